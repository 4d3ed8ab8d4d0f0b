/*
 * Receives a token request's outcome: the token and secret with a fromCache flag, or the failing
 * result, optionally with a URL.
 */
package com.lanretix.android.ast.ASTaCore.interfaces;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;

import java.net.URL;

public interface authTokenCallback {
    void onSuccess(aSTCoreResult result, String authToken, String authTokenSecret, boolean fromCache);

    void onFailure(aSTCoreResult result);

    void onFailure(aSTCoreResult result, URL resolveUrl);
}

/*
 * Receives the token and secret on success, the result on failure, and a URL string through
 * onOpenURL.
 */
package com.lanretix.android.ast.ASTaCore.interfaces;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;

public interface authTokenWebViewCallback {
    void onSuccess(aSTCoreResult result, String authToken, String authTokenSecret);

    void onFailure(aSTCoreResult result);

    void onOpenURL(String url);
}

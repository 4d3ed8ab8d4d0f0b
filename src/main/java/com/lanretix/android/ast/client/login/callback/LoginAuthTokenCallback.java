/*
 * Adapts a LoginManager.AuthTokenCallback to three doCallback overloads. A core result with token,
 * secret and cache flag goes to onResult, a LoginResult with extras goes to onError, and an action
 * name with extras goes to onNeedsSecondaryAction.
 */
package com.lanretix.android.ast.client.login.callback;

import android.os.Bundle;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.client.login.LoginManager;
import com.lanretix.android.ast.client.login.LoginResult;

/** Hands a token request's outcome to the login screen's AuthTokenCallback. */
public class LoginAuthTokenCallback {
    private final LoginManager.AuthTokenCallback mCallback;

    public LoginAuthTokenCallback(LoginManager.AuthTokenCallback callback) {
        mCallback = callback;
    }

    public void doCallback(aSTCoreResult result, String accessToken, String accessTokenSecret, boolean useCache) {
        mCallback.onResult(result, accessToken, accessTokenSecret, useCache);
    }

    public void doCallback(LoginResult result, Bundle extras) {
        mCallback.onError(result, extras);
    }

    public void doCallback(String action, Bundle extras) {
        mCallback.onNeedsSecondaryAction(action, extras);
    }
}

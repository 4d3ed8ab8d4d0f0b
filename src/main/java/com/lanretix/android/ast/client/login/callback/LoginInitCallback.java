package com.lanretix.android.ast.client.login.callback;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.client.login.LoginManager;

/** Hands the outcome of LoginManager.init to the login screen's InitCallback. */
public class LoginInitCallback {
    public enum CallbackResult {
        SUCCESS,
        ERROR
    }

    private final LoginManager.InitCallback mCallback;

    public LoginInitCallback(LoginManager.InitCallback callback) {
        mCallback = callback;
    }

    /** fromCore: the outcome came back from a core callback rather than from init itself. */
    public void doCallback(CallbackResult callbackResult, aSTCoreResult result, LoginManager.InitResultInfo info,
                           boolean fromCore) {
        if (callbackResult == CallbackResult.SUCCESS) {
            mCallback.onResult(result, info);
        } else {
            mCallback.onError(result);
        }
    }
}

package com.lanretix.android.ast.client.login;

import android.os.Bundle;

/** The end of one login request: who asked, the request, its result and the result's data. */
public class LoginRequestResult {
    final String clientPackageName;
    final int requestId;
    final String loginRequest;
    final LoginResult result;
    final boolean finishActivity;
    final Bundle info;

    public LoginRequestResult(String clientPackageName, int requestId, String loginRequest, LoginResult result,
                              boolean finishActivity, Bundle info) {
        this.clientPackageName = clientPackageName;
        this.requestId = requestId;
        this.loginRequest = loginRequest;
        this.result = result;
        this.finishActivity = finishActivity;
        this.info = info;
    }

    /** SUCCESS and the core's OK are successes; everything else is reported as an error. */
    boolean isSuccess() {
        return result == LoginResult.SUCCESS || result == LoginResult.AST_CORE_OK;
    }
}

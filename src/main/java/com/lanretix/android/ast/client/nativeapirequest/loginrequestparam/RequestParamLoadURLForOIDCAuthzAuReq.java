/*
 * Carries the activity for an OIDC authorization request. The worker fails that request without
 * reading it.
 */
package com.lanretix.android.ast.client.nativeapirequest.loginrequestparam;

import android.app.Activity;

public class RequestParamLoadURLForOIDCAuthzAuReq extends LoginRequestParam {
    public final Activity activity;

    public RequestParamLoadURLForOIDCAuthzAuReq(Activity activity) {
        this.activity = activity;
    }
}

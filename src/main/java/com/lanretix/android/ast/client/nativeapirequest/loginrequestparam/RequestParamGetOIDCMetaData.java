/*
 * Carries the activity for a getOIDCMetaData request. The worker answers that request without
 * reading it.
 */
package com.lanretix.android.ast.client.nativeapirequest.loginrequestparam;

import android.app.Activity;

public class RequestParamGetOIDCMetaData extends LoginRequestParam {
    public final Activity activity;

    public RequestParamGetOIDCMetaData(Activity activity) {
        this.activity = activity;
    }
}

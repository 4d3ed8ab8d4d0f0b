/*
 * Carries the activity, SMS send type and cached-MDN choice for requestMDNAuth. The worker's core
 * call takes none of them, and both choices are kept as strings.
 */
package com.lanretix.android.ast.client.nativeapirequest.loginrequestparam;

import android.app.Activity;

public class RequestParamRequestMDNAuth extends LoginRequestParam {
    public final Activity activity;
    public final String sendSmsType;
    public final String useCachedMdn;

    public RequestParamRequestMDNAuth(Activity activity, String sendSmsType, String useCachedMdn) {
        this.activity = activity;
        this.sendSmsType = sendSmsType;
        this.useCachedMdn = useCachedMdn;
    }
}

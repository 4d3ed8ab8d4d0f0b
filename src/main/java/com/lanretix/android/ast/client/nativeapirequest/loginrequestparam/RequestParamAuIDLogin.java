/*
 * Carries the two web views, the login page's and the core's, that the login screen hands along
 * with an auIDLogin request.
 */
package com.lanretix.android.ast.client.nativeapirequest.loginrequestparam;

import android.webkit.WebView;

public class RequestParamAuIDLogin extends LoginRequestParam {
    public final WebView loginWebView;
    public final WebView coreWebView;

    public RequestParamAuIDLogin(WebView loginWebView, WebView coreWebView) {
        this.loginWebView = loginWebView;
        this.coreWebView = coreWebView;
    }
}

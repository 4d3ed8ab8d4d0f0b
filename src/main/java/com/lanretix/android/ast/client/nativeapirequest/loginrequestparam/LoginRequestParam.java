package com.lanretix.android.ast.client.nativeapirequest.loginrequestparam;

/** What the login screen hands to a page request besides the page's own parameters. */
public class LoginRequestParam {
}

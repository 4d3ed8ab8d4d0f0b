package com.lanretix.android.ast.client.nativeapirequest.response;

/** Data a page request hands to the login screen besides the script's answer. */
public class NativeAPIRequestResponse {
}

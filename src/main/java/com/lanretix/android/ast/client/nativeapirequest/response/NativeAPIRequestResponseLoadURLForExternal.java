package com.lanretix.android.ast.client.nativeapirequest.response;

/** loadURLForExternal: the page to open, the page to return to, and the ID and password to fill in. */
public class NativeAPIRequestResponseLoadURLForExternal extends NativeAPIRequestResponse {
    private final String mURL;
    private final String mNextURL;
    private final String mLoginID;
    private final String mLoginPassword;

    public NativeAPIRequestResponseLoadURLForExternal(String url, String nextURL, String loginID, String loginPassword) {
        mURL = url;
        mNextURL = nextURL;
        mLoginID = loginID;
        mLoginPassword = loginPassword;
    }

    public String getURL() {
        return mURL;
    }

    public String getNextURL() {
        return mNextURL;
    }

    public String getLoginID() {
        return mLoginID;
    }

    public String getLoginPassword() {
        return mLoginPassword;
    }
}

/*
 * Immutable answer passed to Role.ILoginCallback.onFinish: all four fields are final and set only
 * by the constructors, so a receiver can keep and share it without copying.
 */
package com.lanretix.android.ast.client.role;

import com.lanretix.android.ast.auIdLogin.ASTResult;

/** A role's answer to a request: the result and, for token requests, the token. */
public class RoleCallbackData {
    private final ASTResult mResult;
    private final String mAccessToken;
    private final String mAccessTokenSecret;
    private final boolean mFromCache;

    /**
     * Result-only form: token and secret are null and fromCache is false, so read getResult before
     * trusting any token getter.
     */
    public RoleCallbackData(ASTResult result) {
        this(result, null, null, false);
    }

    public RoleCallbackData(ASTResult result, String accessToken, String accessTokenSecret, boolean fromCache) {
        mResult = result;
        mAccessToken = accessToken;
        mAccessTokenSecret = accessTokenSecret;
        mFromCache = fromCache;
    }

    public ASTResult getResult() {
        return mResult;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAccessTokenSecret() {
        return mAccessTokenSecret;
    }

    public boolean isFromCache() {
        return mFromCache;
    }
}

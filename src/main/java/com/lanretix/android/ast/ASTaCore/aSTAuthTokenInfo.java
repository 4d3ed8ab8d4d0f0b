package com.lanretix.android.ast.ASTaCore;

/** One stored token: the cpid and type it was issued for, the token and its secret. */
public class aSTAuthTokenInfo {
    public String cpid;
    public String authTokenType;
    public String token;
    public String secret;

    public aSTAuthTokenInfo(String cpid, String authTokenType, String token, String secret) {
        this.cpid = cpid;
        this.authTokenType = authTokenType;
        this.token = token;
        this.secret = secret;
    }
}

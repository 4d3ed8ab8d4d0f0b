/*
 * Mutable pair holding the cpid and the auth token type that the SDK's token calls need together.
 */
package com.lanretix.onezoo.model.astcore;

/**
 * ASTia-SDKを使うのに2つが必要
 */
public class CpIdAndAuthTokenType {

    public String cpid;
    public String authType;

    public CpIdAndAuthTokenType(String cpid, String type) {
        this.cpid = cpid;
        this.authType = type;
    }
}

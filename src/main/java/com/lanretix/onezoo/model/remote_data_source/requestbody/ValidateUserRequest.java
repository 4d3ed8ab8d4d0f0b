/*
 * Checks whether an SSO id is still valid by sending the access token under "access", the same key
 * that LoginUserRequest uses.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * SSO ID の有効status 取得Request
 */
public class ValidateUserRequest {
    // アクセストークン
    @SerializedName("access")
    private String accessToken;

    public ValidateUserRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

/*
 * Login body holding one access token, sent under the short JSON key "access" instead of the field
 * name.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * ログインRequest
 */

public class LoginUserRequest {
    // アクセストークン
    @SerializedName("access")
    private String accessToken;

    public LoginUserRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

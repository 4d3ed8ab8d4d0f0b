/*
 * Login body carrying smartPassUserId under that JSON key. getAccessToken returns this same id, so
 * callers can treat it as the login token.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * Au スマートパスAPI利用のログインRequest
 */

public class LoginSmartPassUserRequest {
    @SerializedName("smartPassUserId")
    private String smartPassUserId;

    public LoginSmartPassUserRequest(String smartPassUserId) {
        this.smartPassUserId = smartPassUserId;
    }

    //smartPass UserId をsso トークンとして利用する
    public String getAccessToken() {
        return smartPassUserId;
    }
}

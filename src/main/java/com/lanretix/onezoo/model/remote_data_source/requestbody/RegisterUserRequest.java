/*
 * Body for creating a new user, combining the user id and access token with the chosen display
 * name and icon. The id and token go out under the short keys "id" and "access", while name and
 * icon keep their field names. There are no setters, so all values are fixed at construction.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 *　新規ユーザー作成Request
 */
public class RegisterUserRequest {

    // ユーザーID(sso ID)
    @SerializedName("id")
    private String userId;
    // アクセストークン
    @SerializedName("access")
    private String accessToken;
    // ユーザーネーム
    @SerializedName("userName")
    private String userName;
    // ユーザーアイコン
    @SerializedName("userIcon")
    private String userIcon;

    public RegisterUserRequest(String userId, String accessToken, String userName, String userIcon) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }
    public String getUserIcon() {
        return userIcon;
    }
    public String getUserId() {
        return userId;
    }
    public String getAccessToken() {
        return accessToken;
    }
}

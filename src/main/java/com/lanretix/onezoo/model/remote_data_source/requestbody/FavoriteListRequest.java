/*
 * Asks for one user's favorites list, sending that user's id under the JSON key "id".
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 *　お気に入りのユーザー一覧取得Request
 */

public class FavoriteListRequest {
    // ユーザーID(sso ID)
    @SerializedName("id")
    private String userId;

    public FavoriteListRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

/*
 * Single user id for the friend list request, sent under the key "id", which matches the field
 * name.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 友達一覧取得Request
 */

public class FriendListRequest {

    @SerializedName("id")
    private String id;

    public FriendListRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

/*
 * Immutable body for reading animal friend status. It has the same two fields and JSON keys, "id"
 * and "animalNameId", as the register request, so both serialize to objects of the same shape.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 動物の友達ステータス取得Request
 */

public class AnimalFriendVerifyRequest {
    // ユーザーID(sso ID)
    @SerializedName("id")
    private String userId;
    // 動物名ID
    @SerializedName("animalNameId")
    private String animalNameId;

    public AnimalFriendVerifyRequest(String userId, String animalNameId) {
        this.userId = userId;
        this.animalNameId = animalNameId;
    }

    public String getUserId() {
        return userId;
    }
    public String getAnimalNameId() {
        return animalNameId;
    }
}

/*
 * Immutable body for turning on the animal friend flag. It pairs a user id with an animal name id,
 * and Gson writes the user id under the short JSON key "id".
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 動物の友達フラグON Request
  */
public class AnimalFriendRegisterRequest {

    // ユーザーID(sso ID)
    @SerializedName("id")
    private String userId;
    // 動物名ID
    @SerializedName("animalNameId")
    private String animalNameId;

    public AnimalFriendRegisterRequest(String userId, String animalNameId) {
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

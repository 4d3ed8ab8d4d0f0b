/*
 * Single-field body that names one animal by its animalNameId, used to fetch details for an entry
 * in the friend list.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 概要：お友達一覧の動物詳細取得
 */
public class AnimalInfoDetailRequest {

    // 動物名ID
    @SerializedName("animalNameId")
    private String animalNameId;

    public AnimalInfoDetailRequest(String animalNameId) {
        this.animalNameId = animalNameId;
    }

    public String getAnimalNameId() {
        return animalNameId;
    }
}

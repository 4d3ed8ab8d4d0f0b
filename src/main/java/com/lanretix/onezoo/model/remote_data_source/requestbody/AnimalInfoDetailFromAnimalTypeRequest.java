/*
 * Carries one animal type id, serialized as "animalTypeId", for fetching the list of animals that
 * belong to that type.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 出現動物から一覧取得に必要なリクエスト
 */

public class AnimalInfoDetailFromAnimalTypeRequest {

    @SerializedName("animalTypeId")
    private String animalTypeId;

    public AnimalInfoDetailFromAnimalTypeRequest(String animalTypeId) {
        this.animalTypeId = animalTypeId;
    }

    public String getAnimalTypeId() {
        return animalTypeId;
    }
}

/*
 * Immutable body carrying one animal type id under the JSON key "animalTypeId", used to fetch that
 * type's details.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

public class AnimalTypeDetailRequest {
    @SerializedName("animalTypeId")
    private String animalTypeId;

    public AnimalTypeDetailRequest(String animalTypeId) {
        this.animalTypeId = animalTypeId;
    }

    public String getAnimalTypeId() {
        return animalTypeId;
    }
}

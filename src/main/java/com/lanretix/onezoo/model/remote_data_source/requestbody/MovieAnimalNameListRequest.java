/*
 * Requests the movies linked to one animal, identified by its animalNameId, which is the only
 * field and the only JSON key.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 概要：動物名を参照した動画一覧取得
 */

public class MovieAnimalNameListRequest {
    // 動物名ID
    @SerializedName("animalNameId")
    private String animalNameId;

    public MovieAnimalNameListRequest(String animalNameId) {
        this.animalNameId = animalNameId;
    }

    public String getAnimalNameId() {
        return animalNameId;
    }
}

/*
 * Identifies the zoo for the identification request by spot id and name, with the zooName field
 * written under the plain key "name".
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 個体識別APIリクエストに送る動物園情報
 */

public class AnimalIndividualSpot {
    @SerializedName("spotId")
    private String spotId;

    @SerializedName("name")
    private String zooName;

    public AnimalIndividualSpot(String spotId, String zooName) {
        this.spotId = spotId;
        this.zooName = zooName;
    }
}

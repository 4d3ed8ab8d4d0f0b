/*
 * Request body that Gson writes under the JSON keys set by @SerializedName. It is built in one of
 * two shapes: zoo name plus animal type, or beacon id alone.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

public class VoiceGuideDetailRequest {

    @SerializedName("zooName")
    private String zooName;
    @SerializedName("animalType")
    private String animalType;

    /**
     * Leaves beaconId null. Under Gson's default settings, null fields are left out of the JSON.
     */
    public VoiceGuideDetailRequest(String zooName, String animalType) {
        this.zooName = zooName;
        this.animalType = animalType;
    }

    public String getZooName() {
        return zooName;
    }

    public String getAnimalType() {
        return animalType;
    }

    @SerializedName("beaconId")
    private String beaconId;
    /**
     * Leaves zooName and animalType null, so by default only beaconId is sent.
     */
    public VoiceGuideDetailRequest(String beaconId) {
        this.beaconId = beaconId;
    }

    public String getBeaconId() {
        return beaconId;
    }
}

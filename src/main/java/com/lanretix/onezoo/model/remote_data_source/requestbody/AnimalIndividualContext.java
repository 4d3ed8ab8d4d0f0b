/*
 * Groups the extra data sent with an individual identification request: position, zoo spot and
 * client id. Gson alone reads these fields, so the class has no getters.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 個体識別APIの付属情報
 */

public class AnimalIndividualContext {
    @SerializedName("latLong")
    private AnimalIndividualLatLong latLong;

    @SerializedName("spot")
    private AnimalIndividualSpot spot;

    @SerializedName("clientId")
    private String clientId;

    /**
     * Null arguments are kept as null, and by default Gson then leaves those keys out of the JSON.
     */
    public AnimalIndividualContext(AnimalIndividualLatLong latLong, AnimalIndividualSpot spot, String clientId) {
        this.latLong = latLong;
        this.spot = spot;
        this.clientId = clientId;
    }
}

/*
 * Coordinates for the identification context, held as boxed Double so either may be null, which
 * default Gson leaves out of the JSON.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

public class AnimalIndividualLatLong {
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    public AnimalIndividualLatLong(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

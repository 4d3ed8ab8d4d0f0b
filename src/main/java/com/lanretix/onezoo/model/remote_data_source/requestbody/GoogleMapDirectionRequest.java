/*
 * Turns two map points into the "lat,lng" strings used as the Directions origin and destination.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * GoogleMap Directionsリクエストパラメータ
 */

public class GoogleMapDirectionRequest {
    @SerializedName("origin")
    private String origin;

    @SerializedName("destination")
    private String destination;

    public GoogleMapDirectionRequest(LatLng originLatLng, LatLng destinationLatLng) {
        // The doubles are joined as text, so (35.6, 139.7) becomes "35.6,139.7", and a null LatLng
        // throws a NullPointerException here.
        this.origin = originLatLng.latitude + "," + originLatLng.longitude;
        this.destination = destinationLatLng.latitude + "," + destinationLatLng.longitude;
    }
}

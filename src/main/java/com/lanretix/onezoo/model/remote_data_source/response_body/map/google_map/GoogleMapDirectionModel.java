/*
 * Holds a directions result: a Status value, one LegModel, and a list of LatLngModel points that
 * Gson fills from the "overview_polylines" key. getPolylineLatLngs converts those points into
 * Google Maps LatLng objects.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMapDirectionModel {

    //------------------------------------------------------------------------
    // Field
    //------------------------------------------------------------------------
    Status status;
    private LegModel legs;

    /**
     * Gson reads the JSON key named here, so the Java field can be renamed without changing which
     * key fills it.
     */
    @SerializedName("overview_polylines")
    private List<LatLngModel> overviewPolylines;

    //------------------------------------------------------------------------
    // Getter and setter
    //------------------------------------------------------------------------

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public LegModel getLegs() {
        return legs;
    }

    public void setLegs(LegModel legs) {
        this.legs = legs;
    }

    public List<LatLngModel> getOverviewPolylines() {
        return overviewPolylines;
    }

    public void setOverviewPolylines(List<LatLngModel> overviewPolylines) {
        this.overviewPolylines = overviewPolylines;
    }

    /**
     * Builds a new list on every call, copying each point's lat and lng into a new LatLng in input
     * order, so three points give three LatLngs. Null or empty input returns the immutable
     * Collections.emptyList(), so callers must not add to the result in that case.
     */
    public List<LatLng> getPolylineLatLngs() {
        if (overviewPolylines == null || overviewPolylines.size() == 0) {
            return Collections.emptyList();
        }
        List<LatLng> latLngList = new ArrayList<>();
        for (LatLngModel model : overviewPolylines) {
            latLngList.add(new LatLng(model.getLat(), model.getLng()));
        }
        return latLngList;
    }

    public enum Status {
        NG, OK;
    }
}

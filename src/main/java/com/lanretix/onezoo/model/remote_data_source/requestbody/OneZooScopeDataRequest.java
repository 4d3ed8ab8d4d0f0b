/*
 * Body of the scope data request, naming a zoo location, an animal type and name, and a session
 * id. All four are strings written straight into JSON keys of the same names, and the class has no
 * getters because only Gson reads them.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 概要：OneZooでのスコープデータリクエストAPI
 */

public class OneZooScopeDataRequest {
    // 動物園ID
    @SerializedName("locationId")
    private String locationId;
    // 動物種別名
    @SerializedName("animalType")
    private String animalType;
    // 動物名
    @SerializedName("animalName")
    private String animalName;
    // セッションID
    @SerializedName("sessionId")
    private String sessionId;

    public OneZooScopeDataRequest(String locationId, String animalType, String animalName, String sessionId) {
        this.locationId = locationId;
        this.animalType = animalType;
        this.animalName = animalName;
        this.sessionId = sessionId;
    }
}

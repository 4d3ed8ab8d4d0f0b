/*
 * Request body holding one zoo name under the JSON key "zooName". The value is fixed at
 * construction because there is no setter.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

public class ZooTopAnimalListRequest {
    @SerializedName("zooName")
    private String zooName;

    public String getZooName() {
        return zooName;
    }

    public ZooTopAnimalListRequest(String zooName) {
        this.zooName = zooName;
    }
}

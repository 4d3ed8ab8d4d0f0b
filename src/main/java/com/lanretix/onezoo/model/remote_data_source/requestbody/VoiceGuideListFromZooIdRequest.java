/*
 * Request body carrying a single zoo id, which Gson writes under the JSON key "zooId".
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

public class VoiceGuideListFromZooIdRequest {
    @SerializedName("zooId")
    private String zooId;

    public VoiceGuideListFromZooIdRequest(String zooId) {
        this.zooId = zooId;
    }

    public String getZooId() {
        return zooId;
    }
}

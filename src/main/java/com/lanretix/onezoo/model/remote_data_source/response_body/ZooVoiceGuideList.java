/*
 * Gson fills these fields from JSON by the keys in @SerializedName: "voiceGuideList" for the outer
 * list and "typeId" for each item's animalTypeIdList.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZooVoiceGuideList {

    @SerializedName("voiceGuideList")
    private List<VoiceGuideList> voiceGuideList;

    public List<VoiceGuideList> getVoiceGuideList() {
        return voiceGuideList;
    }
    /**
     * Static, so Gson can build items on their own; a key missing from the JSON leaves that field,
     * and its getter, null.
     */
    public static class VoiceGuideList {

        @SerializedName("zooId")
        private String zooId;
        @SerializedName("typeId")
        private List<String> animalTypeIdList;

        public VoiceGuideList() {
        }

        public String getZooId() {
            return this.zooId;
        }

        public List<String> getAnimalTypeIdList() {
            return this.animalTypeIdList;
        }
    }
}

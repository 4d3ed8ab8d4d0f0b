/*
 * Gson fills these fields from JSON using the keys in @SerializedName, such as "typeId" for
 * animalTypeNameList.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZooStampAnimalList {

    @SerializedName("stampList")
    private List<StampAnimalList> stampAnimalLists;

    public List<StampAnimalList> getStampAnimalLists() {
        return stampAnimalLists;
    }
    /**
     * Static, so Gson can build items on their own; a key missing from the JSON leaves that list
     * null.
     */
    public static class StampAnimalList {

        @SerializedName("zooId")
        private String zooId;
        @SerializedName("typeId")
        private List<String> animalTypeNameList;

        public StampAnimalList() {
        }

        public String getZooId() {
            return this.zooId;
        }

        public List<String> getAnimalTypeNameList() {
            return this.animalTypeNameList;
        }
    }
}

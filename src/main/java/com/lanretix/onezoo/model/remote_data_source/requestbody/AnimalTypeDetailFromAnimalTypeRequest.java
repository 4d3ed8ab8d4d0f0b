/*
 * Looks up animal type detail by zoo name and animal type text instead of by id. Unlike
 * AnimalTypeDetailRequest, it sends two keys, "zooName" and "animalType".
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 出現動物から一覧取得に必要なリクエスト
 */

public class AnimalTypeDetailFromAnimalTypeRequest {

    @SerializedName("zooName")
    private String zooName;
    @SerializedName("animalType")
    private String animalType;

    public AnimalTypeDetailFromAnimalTypeRequest(String zooName, String animalType) {
        this.zooName = zooName;
        this.animalType = animalType;
    }

    public String getZooName() {
        return zooName;
    }

    public String getAnimalType() {
        return animalType;
    }
}

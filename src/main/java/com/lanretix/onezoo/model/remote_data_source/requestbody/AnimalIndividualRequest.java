/*
 * Top-level body of the animal individual identification request, nesting the image, the context
 * and the tuning options. Gson writes each field under its annotated key, for example maxResult as
 * "maxResults" and zooContext as "context".
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 動物の個体識別要求
 */

public class AnimalIndividualRequest {

    @SerializedName("image")
    private AnimalIndividualImage animalImage;

    @SerializedName("maxResults")
    private int maxResult;

    @SerializedName("model")
    private String model;

    @SerializedName("languageCode")
    private String languageCode;

    @SerializedName("context")
    private AnimalIndividualContext zooContext;

    /**
     * Because this is a primitive boolean, it is serialized on every request and is sent as false
     * when not wanted.
     */
    @SerializedName("individualOnly")
    private boolean individualOnly;



    public AnimalIndividualRequest(AnimalIndividualImage animalImage, int maxResult, String model, String languageCode, AnimalIndividualContext zooContext, boolean individualOnly) {
        this.animalImage = animalImage;
        this.maxResult = maxResult;
        this.model = model;
        this.languageCode = languageCode;
        this.zooContext = zooContext;
        this.individualOnly = individualOnly;
    }
}

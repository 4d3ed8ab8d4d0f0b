/*
 * Wraps the animal image payload as one string under the JSON key "content" for the identification
 * request.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 個体識別APIに送る動物画像情報
 */

public class AnimalIndividualImage {
    @SerializedName("content")
    private String content;

    public AnimalIndividualImage(String content) {
        this.content = content;
    }
}

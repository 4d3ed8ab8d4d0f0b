/*
 * Body for registering a like on a movie, sending the movie id with the animal name id and the
 * animal type id. Fields are set once in the constructor and exposed only through getters, so the
 * object does not change after creation.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 概要：いいね登録API
 */

public class RegisterNiceCounterRequest {

    // 動物名称ID
    @SerializedName("animalNameId")
    private String animalNameId;
    // 動画ID
    @SerializedName("movieId")
    private String movieId;
    // 動物タイプID
    @SerializedName("animalTypeId")
    private String animalTypeId;

    public RegisterNiceCounterRequest(String animalNameId, String movieId, String animalTypeId) {
        this.animalNameId = animalNameId;
        this.movieId = movieId;
        this.animalTypeId = animalTypeId;
    }

    public String getAnimalNameId() {
        return animalNameId;
    }
    public String getMovieId() {
        return movieId;
    }
    public String getAnimalTypeId() {
        return animalTypeId;
    }
}

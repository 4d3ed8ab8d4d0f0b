/*
 * Requests details for one movie, carrying its id under the JSON key "movieId" and nothing else.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 概要：動画詳細取得
 */
public class SingleMovieRequest {

    // 動画ID
    @SerializedName("movieId")
    private String movieId;

    public SingleMovieRequest(String movieId) {
        this.movieId = movieId;
    }

    public String getMovieId() {
        return movieId;
    }
}

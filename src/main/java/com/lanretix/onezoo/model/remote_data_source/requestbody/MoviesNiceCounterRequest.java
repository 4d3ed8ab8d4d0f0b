/*
 * Batches several movie ids into one JSON array under "movies", so their info comes back in a
 * single request.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 概要：動画情報をまとめて取得
 */

public class MoviesNiceCounterRequest {
    // 動画リスト
    @SerializedName("movies")
    private List<String> movies;

    public MoviesNiceCounterRequest(List<String> movies) {
        this.movies = movies;
    }
}

/*
 * Log entry sent when movie playback starts or ends, holding the user id, movie id, status and
 * play time, all as strings. There are no getters, only setters, so a caller can change any field
 * after construction and before the object is serialized under its annotated keys.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

/**
 * 動画視聴開始・終了ログ送信Request
 */

public class UserPlayMovieLogRequest {
    // ユーザーID
    @SerializedName("id")
    private String id;
    // 動画ID
    @SerializedName("movieId")
    private String movieId;
    // ステータス
    @SerializedName("status")
    private String status;
    // 動画の再生時間
    @SerializedName("playTime")
    private String playTime;

    public UserPlayMovieLogRequest(String id, String movieId, String status, String playTime) {
        this.id = id;
        this.movieId = movieId;
        this.status = status;
        this.playTime = playTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }
}

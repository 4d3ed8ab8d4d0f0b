/*
 * Sends the search keywords as one JSON array under "keywords". The list reference is stored as
 * given and is not copied.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
概要：動画のキーワード検索
 */
public class MovieSearchRequest {
    // 検索キーワードリスト
    @SerializedName("keywords")
    List<String> keywords;

    public MovieSearchRequest(List<String> keywords) {
        this.keywords = keywords;
    }
}

/*
 * Gson request body with one user ID under the key "id" and one movie ID under "movieId", both set
 * by the constructor and only read after that.
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

public class RegisterFavoriteMovieRequest {
    @SerializedName("id")
    private String userId;
    @SerializedName("movieId")
    private String movieId;

    public RegisterFavoriteMovieRequest(String userId, String movieId) {
        this.userId = userId;
        this.movieId = movieId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMovieId() {
        return movieId;
    }
}

/*
 * Gson request body that pairs one user ID, written under the key "id", with a list of movie IDs,
 * written under "movies".
 */
package com.lanretix.onezoo.model.remote_data_source.requestbody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoriteStatusRequest {
    @SerializedName("id")
    private String userId;
    @SerializedName("movies")
    private List<String> movieIds;

    public FavoriteStatusRequest(String userId, List<String> movieIds) {
        this.userId = userId;
        // The list is kept as passed, not copied.
        this.movieIds = movieIds;
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getMovieIds() {
        return movieIds;
    }
}

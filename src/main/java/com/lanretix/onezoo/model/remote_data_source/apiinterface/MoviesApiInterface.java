/*
 * Retrofit declarations for movie endpoints: a recommended list fetched by GET with no body, plus
 * POST calls that list a user's friend and favorite movies and register a favorite. The POST
 * responses are session models rather than bare lists, and each method returns an unsent Call.
 */
package com.lanretix.onezoo.model.remote_data_source.apiinterface;

import com.lanretix.onezoo.model.remote_data_source.requestbody.FavoriteListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FriendListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.RegisterFavoriteMovieRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteListModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteRegisterModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFriendListModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

@Deprecated
public interface MoviesApiInterface {
    @GET("movies/recommend/list")
    Call<List<MovieModel>> getRecommendList();

    /**
     * Shares FriendListRequest with AnimalApiInterface.getFriendList but posts to
     * movies/friendnew/list and returns a different model.
     */
    @POST("movies/friendnew/list")
    Call<SessionFriendListModel> getFriendList(final @Body FriendListRequest friendListRequest);

    @POST("movies/favoritenew/register")
    Call<SessionFavoriteRegisterModel> registerFavorite(final @Body RegisterFavoriteMovieRequest registerFavoriteMovieRequest);

    @POST("movies/favoritenew/list")
    Call<SessionFavoriteListModel> getFavoriteList(final @Body FavoriteListRequest favoriteListRequest);
}

/*
 * Singleton that sends movie recommendation, favorite and friend-list requests through its own
 * Retrofit service. The recommendation list uses SimpleApiClientCallback. The favorite and friend
 * calls use SessionApiClientCallback, so their Activity argument decides whether a failed-login
 * reply can log the user out and show the timeout dialog. Listeners may be null, and then results
 * are dropped.
 */
package com.lanretix.onezoo.model.remote_data_source.client;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.lanretix.onezoo.model.remote_data_source.apiinterface.MoviesApiInterface;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FavoriteListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FriendListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.RegisterFavoriteMovieRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteListModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteRegisterModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFriendListModel;

import java.util.List;

@Deprecated
public class MoviesApiClient extends ApiClient {

    private static MoviesApiClient instance = new MoviesApiClient();
    private final MoviesApiInterface moviesApiInterface;

    public static MoviesApiClient getInstance() {
        return instance;
    }

    private MoviesApiClient() {
        super();
        moviesApiInterface = setupRetrofit().create(MoviesApiInterface.class);
    }

    @Deprecated
    public void getRecommendList(@Nullable ApiClientListener<List<MovieModel>> listener) {
        moviesApiInterface.getRecommendList().enqueue(new SimpleApiClientCallback<>(listener));
    }

    /**
     * The phone number is the only field of the request body. A Success result is a session reply
     * type, so it carries the server's session fields as well as the list.
     */
    @Deprecated
    public void getFavoriteList(String phoneNumber, @Nullable ApiClientListener<SessionFavoriteListModel> listener, Activity activity) {
        moviesApiInterface.getFavoriteList(new FavoriteListRequest(phoneNumber))
                .enqueue(new SessionApiClientCallback<>(listener, activity));
    }

    @Deprecated
    public void registerFavoriteMovie(String phoneNumber, String movieId, @Nullable ApiClientListener<SessionFavoriteRegisterModel> listener, Activity activity) {
        moviesApiInterface.registerFavorite(new RegisterFavoriteMovieRequest(phoneNumber, movieId))
                .enqueue(new SessionApiClientCallback<>(listener, activity));
    }

    /**
     * Builds the same FriendListRequest that AnimalApiClient.getFriendList fills with a user id,
     * but fills it with a phone number and sends it to this interface's own endpoint.
     */
    @Deprecated
    public void getFriendList(String phoneNumber, @Nullable ApiClientListener<SessionFriendListModel> listener, Activity activity) {
        moviesApiInterface.getFriendList(new FriendListRequest(phoneNumber))
                .enqueue(new SessionApiClientCallback<>(listener, activity));
    }

}

/*
 * Wraps the animal, friend and movie-counter endpoints in one singleton that is built eagerly.
 * Each method turns its arguments into a request body and enqueues the call. Answers arrive later
 * through an ApiClientListener. The friend calls go through SessionApiClientCallback, which needs
 * the calling Activity so it can log the user out when the server reports a failed login. The
 * other calls use SimpleApiClientCallback. A listener may be null, and then the request is still
 * sent but its result is dropped.
 */
package com.lanretix.onezoo.model.remote_data_source.client;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.lanretix.onezoo.model.remote_data_source.apiinterface.AnimalApiInterface;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendRegisterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendVerifyRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalTypeDetailFromAnimalTypeRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FriendListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.MoviesNiceCounterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.RegisterNiceCounterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.SingleMovieRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.ZooTopAnimalListRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendRegisterModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendVerifyModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.animal_friend.SessionAnimalFriendModel;

import java.util.List;
import java.util.Map;

@Deprecated
public class AnimalApiClient extends ApiClient {

    /**
     * Built once in the constructor from this client's own Retrofit instance, so every call here
     * shares one HTTP client, converter chain and base URL.
     */
    private final AnimalApiInterface animalApiInterface;
    /**
     * Created when the class is first loaded, which builds the whole Retrofit stack at that
     * moment, so getInstance never returns null.
     */
    private static AnimalApiClient instance = new AnimalApiClient();

    public static AnimalApiClient getInstance() {
        return instance;
    }

    private AnimalApiClient() {
        super();
        animalApiInterface = setupRetrofit().create(AnimalApiInterface.class);
    }

    /**
     * The Activity matters when the reply is a failed login. If it is a BaseActivity and a user id
     * is stored, the user is logged out and the timeout dialog is shown. In every failed-login
     * case the listener gets SessionTimedOut instead of data.
     */
    @Deprecated
    public void getFriendList(String userId, @Nullable ApiClientListener<SessionAnimalFriendModel> listener, Activity activity) {
        animalApiInterface.getFriendList(new FriendListRequest(userId))
                .enqueue(new SessionApiClientCallback<>(listener, activity));
    }

    @Deprecated
    public void registerFriend(String userId, String friendCode, @Nullable ApiClientListener<SessionFriendRegisterModel> listener, Activity activity) {
        animalApiInterface.registerFriend(new AnimalFriendRegisterRequest(userId, friendCode))
                .enqueue(new SessionApiClientCallback<>(listener, activity));
    }

    @Deprecated
    public void verifyFriend(String userId, String friendCode, @Nullable ApiClientListener<SessionFriendVerifyModel> listener, Activity activity) {
        animalApiInterface.verifyFriend(new AnimalFriendVerifyRequest(userId, friendCode))
                .enqueue(new SessionApiClientCallback<>(listener, activity));
    }

    /**
     * Sends no request body. The listener gets the decoded list, or null with NoData when a 200
     * reply has an empty body.
     */
    @Deprecated
    public void getAnimalTypeList(@Nullable ApiClientListener<List<AnimalTypeModel>> listener) {
        animalApiInterface.getAnimalTypeList().enqueue(new SimpleApiClientCallback<>(listener));
    }

    @Deprecated
    public void getAnimalSearchByNameList(@Nullable ApiClientListener<List<AnimalInfoDetailModel>> listener) {
        animalApiInterface.getAnimalSearchByNameList().enqueue(new SimpleApiClientCallback<>(listener));
    }

    /**
     * Both ids travel in one request body, and the reply is decoded as a single AnimalModel rather
     * than a list.
     */
    @Deprecated
    public void getAnimalTypeDetail(String animalTypeId, String id, @Nullable ApiClientListener<AnimalModel> listener) {
        animalApiInterface.getAnimalTypeDetailFromAnimalType(new AnimalTypeDetailFromAnimalTypeRequest(animalTypeId, id))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }

    @Deprecated
    public void getZooTopAnimalList(String zooId, @Nullable ApiClientListener<List<AnimalModel>> listener) {
        animalApiInterface.getZooTopAnimalList(new ZooTopAnimalListRequest(zooId))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }

    /**
     * Void has no instances, so the listener always gets null data here. A 200 or 201 reply
     * reaches it as NoData, not Success, and only DecodingFailed and Offline signal that the
     * counter was not registered.
     */
    @Deprecated
    public void registerNiceCounter(String userId, String movieId, String animalId, @Nullable ApiClientListener<Void> listener) {
        animalApiInterface.registerNiceCounter(new RegisterNiceCounterRequest(userId, movieId, animalId))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }

    /**
     * Sends every id in one request and hands the decoded map to the listener unchanged. An empty
     * reply body gives NoData rather than an empty map.
     */
    @Deprecated
    public void getMoviesNiceCounter(List<String> movieIds, @Nullable ApiClientListener<Map<String, Integer>> listener) {
        animalApiInterface.getMoviesNiceCounter(new MoviesNiceCounterRequest(movieIds))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }

    /**
     * The single id is wrapped in its own request object, and the reply is decoded as one
     * MovieModel.
     */
    @Deprecated
    public void getSingleMovie(String movieId, @Nullable ApiClientListener<MovieModel> listener) {
        animalApiInterface.getSingleMovie(new SingleMovieRequest(movieId))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }
}

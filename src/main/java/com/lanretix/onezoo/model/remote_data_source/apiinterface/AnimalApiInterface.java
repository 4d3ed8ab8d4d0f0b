/*
 * Retrofit declarations for the animal endpoints: animal types and names, per-zoo animal lists,
 * single movie data, friend registration, verification and listing, and like ("nice") counters.
 * Paths are relative and resolve against the base URL of the Retrofit instance that builds the
 * proxy. Each method only creates a Call, and nothing is sent until that Call is executed or
 * enqueued. The GET methods take no body, while each POST method serializes its request object as
 * the JSON body.
 */
package com.lanretix.onezoo.model.remote_data_source.apiinterface;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

@Deprecated
public interface AnimalApiInterface {
    /**
     * Fetches the animal type list with no request parameters.
     */
    @GET("animal/list")
    Call<List<AnimalTypeModel>> getAnimalTypeList();

    @POST("animal/type/zoo")
    Call<List<AnimalModel>> getZooTopAnimalList(final @Body ZooTopAnimalListRequest zooTopAnimalListRequest);

    @POST("animal/type/type")
    Call<AnimalModel> getAnimalTypeDetailFromAnimalType(final @Body AnimalTypeDetailFromAnimalTypeRequest animalTypeDetailFromAnimalTypeRequest);

    @POST("animal/friendnew/register")
    Call<SessionFriendRegisterModel> registerFriend(final @Body AnimalFriendRegisterRequest animalFriendRegisterRequest);

    @POST("animal/friendnew/verify")
    Call<SessionFriendVerifyModel> verifyFriend(final @Body AnimalFriendVerifyRequest animalFriendVerifyRequest);

    /**
     * Declared as Call<Void>, so only the HTTP status is used and any response body is discarded.
     */
    @POST("animal/nice/counter")
    Call<Void> registerNiceCounter(final @Body RegisterNiceCounterRequest registerNiceCounterRequest);

    /**
     * The response is a JSON object read as a map from string keys to integer counts; which keys
     * appear is decided by the server.
     */
    @POST("animal/nice/batch")
    Call<Map<String, Integer>> getMoviesNiceCounter(final @Body MoviesNiceCounterRequest moviesNiceCounterRequest);

    @GET("animal/name/list")
    Call<List<AnimalInfoDetailModel>> getAnimalSearchByNameList();

    @POST("animal/movie/data")
    Call<MovieModel> getSingleMovie(final @Body SingleMovieRequest singleMovieRequest);

    /**
     * Uses the same request type as MoviesApiInterface.getFriendList but a different path and a
     * session response model.
     */
    @POST("animal/friendnew/list")
    Call<SessionAnimalFriendModel> getFriendList(final @Body FriendListRequest friendListRequest);
}

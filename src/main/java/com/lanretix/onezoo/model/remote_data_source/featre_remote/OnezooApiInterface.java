package com.lanretix.onezoo.model.remote_data_source.featre_remote;

import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendRegisterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendVerifyRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalInfoDetailFromAnimalTypeRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalInfoDetailRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalTypeDetailFromAnimalTypeRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalTypeDetailRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.CommentSelectListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FavoriteListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FavoriteStatusRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FetchUserInfoRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FriendListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.GoogleMapDirectionRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.LoginUserRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.MovieAnimalNameListRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.MovieSearchRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.MoviesNiceCounterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.OneZooScopeDataRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.RegisterFavoriteMovieRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.RegisterNiceCounterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.RegisterUserRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.SingleMovieRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.UserPaymentRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.UserPlayMovieLogRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.ValidateUserRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.VoiceGuideDetailRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.VoiceGuideListFromZooIdRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.ZooTopAnimalListRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.BeaconModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.OneZooScopeDataModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.PlayTimeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.PlayValidateModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendRegisterModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendVerifyModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.StartUpNewsModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.TimeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserPaymentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserStatusModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.VoiceGuideModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map.GoogleMapDirectionModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteListModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteRegisterModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteStatusModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFriendListModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserLoginModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserRegisterModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.animal_friend.SessionAnimalFriendModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Endpoints of the content back end (and, for getAnimalIndividual, of the recognition back end),
 * relative to the base URLs of OnezooClient. The paths the legacy interfaces in apiinterface/
 * also name are the same here.
 */
public interface OnezooApiInterface {

    /**
     * Shares FriendListRequest with getFriendMovies; only the path decides whether animals or
     * movies come back.
     */
    @POST("animal/friendnew/list")
    Call<SessionAnimalFriendModel> getAnimalFriends(@Body FriendListRequest request);

    @POST("animal/friendnew/register")
    Call<SessionFriendRegisterModel> registerFriend(@Body AnimalFriendRegisterRequest request);

    @POST("animal/friendnew/verify")
    Call<SessionFriendVerifyModel> verifyFriend(@Body AnimalFriendVerifyRequest request);

    /**
     * A JSON array decodes to a list. An empty array gives an empty list, which is not null, so
     * SimpleApiClientCallback passes it to onSuccess rather than reporting NoData.
     */
    @GET("animal/list")
    Call<List<AnimalTypeModel>> getAnimalTypeList();

    /**
     * A body of JSON null decodes to null, which SimpleApiClientCallback reports as NoData.
     */
    @GET("animal/name/list")
    Call<List<AnimalInfoDetailModel>> getAnimalSearchByNameList();

    /**
     * Returns one AnimalInfoDetailModel, whereas animal/name/list returns a list of the same type.
     */
    @POST("animal/info/detail")
    Call<AnimalInfoDetailModel> getAnimalInfoDetail(@Body AnimalInfoDetailRequest request);

    /**
     * Shares the animal/info prefix with the detail call, but answers with a list of
     * AnimalIntroModel.
     */
    @POST("animal/info/type")
    Call<List<AnimalIntroModel>> getAnimalInfoDetailFromAnimalType(@Body AnimalInfoDetailFromAnimalTypeRequest request);

    @POST("animal/type/detail")
    Call<AnimalModel> getAnimalTypeDetail(@Body AnimalTypeDetailRequest request);

    /**
     * Has the same response type as animal/type/detail; the path and the request class pick the
     * lookup.
     */
    @POST("animal/type/type")
    Call<AnimalModel> getAnimalTypeDetailFromAnimalType(@Body AnimalTypeDetailFromAnimalTypeRequest request);

    @POST("animal/type/zoo")
    Call<List<AnimalModel>> getZooTopAnimalList(@Body ZooTopAnimalListRequest request);

    /**
     * With Void, Retrofit discards the response body and yields null, so only the status code
     * carries the result.
     */
    @POST("animal/nice/counter")
    Call<Void> registerNiceCounter(@Body RegisterNiceCounterRequest request);

    /**
     * Gson decodes a JSON object into String keys and Integer values. A value that is not an int
     * makes decoding fail, and Retrofit then reports a failure instead of a response.
     */
    @POST("animal/nice/batch")
    Call<Map<String, Integer>> getMoviesNiceCounter(@Body MoviesNiceCounterRequest request);

    /**
     * Returns one movie per call.
     */
    @POST("animal/movie/data")
    Call<MovieModel> getSingleMovie(@Body SingleMovieRequest request);

    @GET("movies/category/list")
    Call<List<CategoryModel>> getCategoryTab();

    @POST("comment/select/list")
    Call<List<CommentModel>> getComment(@Body CommentSelectListRequest request);

    @POST("movies/search/list")
    Call<List<MovieModel>> getSearchList(@Body MovieSearchRequest request);

    @GET("movies/recommend/list")
    Call<List<MovieModel>> getRecommendList();

    /**
     * The favoritenew and friendnew paths answer with Session models. SessionApiClientCallback,
     * which requires a SessionBaseModel, reports a false result carrying LOGIN_FAILED as
     * SessionTimedOut.
     */
    @POST("movies/favoritenew/list")
    Call<SessionFavoriteListModel> getFavoriteList(@Body FavoriteListRequest request);

    @POST("movies/favoritenew/register")
    Call<SessionFavoriteRegisterModel> registerFavorite(@Body RegisterFavoriteMovieRequest request);

    @POST("movies/favoritenew/status")
    Call<SessionFavoriteStatusModel> getFavoriteStatus(@Body FavoriteStatusRequest request);

    @POST("movies/friendnew/list")
    Call<SessionFriendListModel> getFriendMovies(@Body FriendListRequest request);

    @GET("movies/new/list")
    Call<List<MovieModel>> getNewList();

    @POST("movies/animalname/list")
    Call<List<MovieModel>> getAnimalNameList(@Body MovieAnimalNameListRequest request);

    @GET("tag/list")
    Call<List<TagModel>> getTagList();

    @GET("time")
    Call<TimeModel> getNowTime();

    /**
     * Posts to the bare user path, which Retrofit keeps distinct from user/log and user/status; no
     * prefix matching takes place.
     */
    @POST("user")
    Call<PlayTimeModel> fetchUserInfo(@Body FetchUserInfoRequest request);

    @POST("usernew/login")
    Call<SessionUserLoginModel> getUserLoginInfo(@Body LoginUserRequest request);

    /**
     * register/validate and register are separate endpoints, and this one answers with a
     * PlayValidateModel.
     */
    @POST("usernew/register/validate")
    Call<PlayValidateModel> validateUser(@Body ValidateUserRequest request);

    @POST("usernew/register")
    Call<SessionUserRegisterModel> registerUser(@Body RegisterUserRequest request);

    @POST("user/payment/status")
    Call<UserPaymentModel> getUserPayment(@Body UserPaymentRequest request);

    /**
     * Answers with the plain SessionBaseModel, so the caller gets only the result and message that
     * SessionApiClientCallback checks.
     */
    @POST("user/log")
    Call<SessionBaseModel> sendUserPlayTime(@Body UserPlayMovieLogRequest request);

    /**
     * Reuses UserPaymentRequest as its body; only the path and the response type differ from
     * user/payment/status.
     */
    @POST("user/status")
    Call<UserStatusModel> getUserStatus(@Body UserPaymentRequest request);

    @GET("zoo/list")
    Call<List<ZooModel>> getZooList();

    @POST("voiceguide/list")
    Call<List<VoiceGuideModel>> getVoiceGuideListFromZooId(@Body VoiceGuideListFromZooIdRequest request);

    @POST("voiceguide/detail")
    Call<VoiceGuideModel> getVoiceGuideDetail(@Body VoiceGuideDetailRequest request);

    /**
     * Has the same body class and response type as voiceguide/detail; only the path differs.
     */
    @POST("voiceguide/beacon")
    Call<VoiceGuideModel> getVoiceGuideFromBeaconId(@Body VoiceGuideDetailRequest request);

    @GET("beacon/list")
    Call<List<BeaconModel>> getBeaconList();

    @GET("news/startup")
    Call<StartUpNewsModel> getStartUpNews();

    /**
     * Reaches the recognition back end only through a Retrofit instance whose base URL points
     * there. BaseApiClient.getLinneRetrofit gives such an instance a 30 second connect timeout and
     * 60 second read and write timeouts.
     */
    @POST("individual/annotate")
    Call<AnimalIndividualModel> getAnimalIndividual(@Body AnimalIndividualRequest request);

    @POST("scope/data")
    Call<OneZooScopeDataModel> getOneZooScopeData(@Body OneZooScopeDataRequest request);

    @POST("map/directions")
    Call<GoogleMapDirectionModel> getMapDirections(@Body GoogleMapDirectionRequest request);
}

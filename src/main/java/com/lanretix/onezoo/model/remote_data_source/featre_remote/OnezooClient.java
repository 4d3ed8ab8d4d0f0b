/*
 * Wraps each remote endpoint of the app's content service in one asynchronous method. Each method
 * builds a request body from its plain arguments, asks a Retrofit-generated OnezooApiInterface for
 * a fresh Call, and enqueues it with a callback wrapper that passes the outcome to the caller's
 * success or failure listener. Two proxies of the same interface type point at different base
 * URLs, and only the individual-animal lookup uses the second one. Most calls that carry a user id
 * use SessionApiClientCallback, and the rest use SimpleApiClientCallback. No method returns a
 * result directly, and no state beyond the two proxies is kept between calls.
 */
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


/**
 * Inherits getRetrofit and getLinneRetrofit from BaseApiClient, and the constructor depends on
 * both of them. Every public method here follows the same three steps: build a body, obtain a Call
 * from one of the two proxies, then enqueue it. To add an endpoint, declare it on
 * OnezooApiInterface first, then add a wrapper method here that picks the proxy and the callback
 * wrapper that fit the response type.
 */
public class OnezooClient extends BaseApiClient {

    /**
     * Root that the relative endpoint paths of the main proxy resolve against. Every method except
     * getAnimalIndividual sends its request here, so changing this value redirects almost the
     * whole client. The trailing slash is kept so that relative paths append to the full path
     * instead of replacing its last segment.
     */
    private static final String API_BASE_URL = "https://content-api.example/production/";

    /**
     * Root for the second proxy only, which is built through getLinneRetrofit instead of
     * getRetrofit. Of all the methods below, only getAnimalIndividual resolves against it.
     */
    private static final String LINNE_API_BASE_URL = "https://individual-api.example/";

    /**
     * Proxy bound to API_BASE_URL. It is assigned once in the constructor and then only read, so
     * concurrent callers share it without any further setup.
     */
    private final OnezooApiInterface onezooApiInterface;
    /**
     * Same interface type as the field above, but bound to the second base URL. Any method of
     * OnezooApiInterface could be called through it, yet only getAnimalIndividual is routed this
     * way.
     */
    private final OnezooApiInterface onezooLinneApiInterface;

    /**
     * Created eagerly when the class is initialised, so both proxies already exist before
     * getInstance is first called.
     */
    private static OnezooClient onezooClient = new OnezooClient();

    /**
     * Returns the shared instance. The null check only builds a new client if the static field has
     * been cleared, because the field initialiser has already filled it.
     */
    public static OnezooClient getInstance() {
        if (onezooClient == null) {
            onezooClient = new OnezooClient();
        }

        return onezooClient;
    }

    /**
     * The constructor is public, so new OnezooClient() gives a separate client with its own two
     * proxies rather than the shared one. The base class constructor runs first, before either
     * proxy is built, because both proxies are built through inherited helpers.
     */
    public OnezooClient() {
        super();
        // create generates an implementation of OnezooApiInterface whose methods turn into HTTP
        // calls against the main base URL.
        onezooApiInterface = getRetrofit(API_BASE_URL)
                .create(OnezooApiInterface.class);
        // The same interface is generated a second time against the second base URL, so which host
        // a request reaches depends on which field it is called through.
        onezooLinneApiInterface = getLinneRetrofit(LINNE_API_BASE_URL)
                .create(OnezooApiInterface.class);
    }

    /**
     * Fetches the user's animal friends. The body is FriendListRequest(userId), the same body type
     * that getFriendMovies sends to a different endpoint.
     */
    public void getAnimalFriends(String userId,
                                 ApiClientListener.SuccessApiClientListener<SessionAnimalFriendModel> successListener,
                                 ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionAnimalFriendModel> call = onezooApiInterface.getAnimalFriends(new FriendListRequest(userId));
        // Each Retrofit Call can be executed only once, so every method builds a new Call per
        // invocation, and callers may repeat a request simply by calling the method again. enqueue
        // returns at once, and the wrapper later invokes exactly one of the two listeners.
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Registers animalId as a friend of userId. Both ids go into the body in that order, and the
     * session wrapper reports the outcome.
     */
    public void registerFriend(String userId,
                               String animalId,
                               ApiClientListener.SuccessApiClientListener<SessionFriendRegisterModel> successListener,
                               ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionFriendRegisterModel> call = onezooApiInterface.registerFriend(new AnimalFriendRegisterRequest(userId, animalId));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Sends a verification code for userId. The code string is forwarded unchanged, so trimming or
     * format checks must happen before the call.
     */
    public void verifyFriend(String userId,
                             String verificationCode,
                             ApiClientListener.SuccessApiClientListener<SessionFriendVerifyModel> successListener,
                             ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionFriendVerifyModel> call = onezooApiInterface.verifyFriend(new AnimalFriendVerifyRequest(userId, verificationCode));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Takes no arguments, so it sends no request body. The response is decoded as a list of
     * AnimalTypeModel.
     */
    public void getAnimalTypeList(ApiClientListener.SuccessApiClientListener<List<AnimalTypeModel>> successListener,
                                  ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<AnimalTypeModel>> call = onezooApiInterface.getAnimalTypeList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Although the name mentions search by name, this call takes no search term. It fetches a
     * complete list, and any filtering happens on the caller's side.
     */
    public void getAnimalSearchByNameList(ApiClientListener.SuccessApiClientListener<List<AnimalInfoDetailModel>> successListener,
                                          ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<AnimalInfoDetailModel>> call = onezooApiInterface.getAnimalSearchByNameList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Fetches detail for a single animal id and returns one AnimalInfoDetailModel, not a list.
     */
    public void getAnimalInfoDetail(String animalId,
                                    ApiClientListener.SuccessApiClientListener<AnimalInfoDetailModel> successListener,
                                    ApiClientListener.FailureApiClientListener failureListener) {
        Call<AnimalInfoDetailModel> call = onezooApiInterface.getAnimalInfoDetail(new AnimalInfoDetailRequest(animalId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Takes an animal type id but returns a list of AnimalIntroModel, one entry per animal the
     * server returns for that type.
     */
    public void getAnimalInfoDetailFromAnimalType(String animalTypeId,
                                                  ApiClientListener.SuccessApiClientListener<List<AnimalIntroModel>> successListener,
                                                  ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<AnimalIntroModel>> call = onezooApiInterface.getAnimalInfoDetailFromAnimalType(new AnimalInfoDetailFromAnimalTypeRequest(animalTypeId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Single-id form of getAnimalTypeDetail, which calls the getAnimalTypeDetail endpoint with
     * only the type id.
     */
    public void getAnimalTypeDetail(String animalTypeId,
                                    ApiClientListener.SuccessApiClientListener<AnimalModel> successListener,
                                    ApiClientListener.FailureApiClientListener failureListener) {
        Call<AnimalModel> call = onezooApiInterface.getAnimalTypeDetail(new AnimalTypeDetailRequest(animalTypeId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Overload that adds animalId. It switches to the getAnimalTypeDetailFromAnimalType endpoint,
     * but the result type stays AnimalModel, so both forms feed the same listener type. For
     * example, passing ("t1", "a9") sends AnimalTypeDetailFromAnimalTypeRequest("t1", "a9")
     * instead of AnimalTypeDetailRequest("t1").
     */
    public void getAnimalTypeDetail(String animalTypeId,
                                    String animalId,
                                    ApiClientListener.SuccessApiClientListener<AnimalModel> successListener,
                                    ApiClientListener.FailureApiClientListener failureListener) {
        Call<AnimalModel> call = onezooApiInterface.getAnimalTypeDetailFromAnimalType(
                new AnimalTypeDetailFromAnimalTypeRequest(animalTypeId, animalId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Returns a list of AnimalModel for one zoo id.
     */
    public void getZooTopAnimalList(String zooId,
                                    ApiClientListener.SuccessApiClientListener<List<AnimalModel>> successListener,
                                    ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<AnimalModel>> call = onezooApiInterface.getZooTopAnimalList(new ZooTopAnimalListRequest(zooId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * The response is declared as Void, so Retrofit decodes no body, and the success listener only
     * signals completion with a null value. status is forwarded as a string without any check on
     * its value.
     */
    public void registerNiceCounter(String userId,
                                    String movieId,
                                    String status,
                                    ApiClientListener.SuccessApiClientListener<Void> successListener,
                                    ApiClientListener.FailureApiClientListener failureListener) {
        Call<Void> call = onezooApiInterface.registerNiceCounter(new RegisterNiceCounterRequest(userId, movieId, status));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Sends every movie id in one request and receives a map from strings to integers. An empty
     * list is still sent as-is, because no guard exists here.
     */
    public void getMoviesNiceCounter(List<String> movieIds,
                                     ApiClientListener.SuccessApiClientListener<Map<String, Integer>> successListener,
                                     ApiClientListener.FailureApiClientListener failureListener) {
        Call<Map<String, Integer>> call = onezooApiInterface.getMoviesNiceCounter(new MoviesNiceCounterRequest(movieIds));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Looks up one movie by id and returns a single MovieModel.
     */
    public void getSingleMovie(String movieId,
                               ApiClientListener.SuccessApiClientListener<MovieModel> successListener,
                               ApiClientListener.FailureApiClientListener failureListener) {
        Call<MovieModel> call = onezooApiInterface.getSingleMovie(new SingleMovieRequest(movieId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Fetches the category tabs. It takes no input and returns a list of CategoryModel.
     */
    public void getCategoryTab(ApiClientListener.SuccessApiClientListener<List<CategoryModel>> successListener,
                               ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<CategoryModel>> call = onezooApiInterface.getCategoryTab();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Maps the boolean sort flag to the integer the request body carries: true becomes 1 and false
     * becomes 0. For example, getComment(2, true, ...) sends CommentSelectListRequest(2, 1). The
     * page number is passed through unchanged, with no lower bound.
     */
    public void getComment(int page,
                           boolean order,
                           ApiClientListener.SuccessApiClientListener<List<CommentModel>> successListener,
                           ApiClientListener.FailureApiClientListener failureListener) {
        int orderInt = order ? 1 : 0;
        Call<List<CommentModel>> call = onezooApiInterface.getComment(new CommentSelectListRequest(page, orderInt));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * The keyword list is wrapped in MovieSearchRequest and sent to the getSearchList endpoint, so
     * this method's name differs from the interface method it calls.
     */
    public void searchMovies(List<String> keywords,
                             ApiClientListener.SuccessApiClientListener<List<MovieModel>> successListener,
                             ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<MovieModel>> call = onezooApiInterface.getSearchList(new MovieSearchRequest(keywords));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Marked deprecated, but it still sends a live request the same way as getNewList.
     */
    @Deprecated
    public void getRecommendList(ApiClientListener.SuccessApiClientListener<List<MovieModel>> successListener,
                                 ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<MovieModel>> call = onezooApiInterface.getRecommendList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Fetches the favourite list for userId through the session wrapper.
     */
    public void getFavoriteList(String userId,
                                ApiClientListener.SuccessApiClientListener<SessionFavoriteListModel> successListener,
                                ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionFavoriteListModel> call = onezooApiInterface.getFavoriteList(new FavoriteListRequest(userId));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Registers one movie as a favourite. The interface method is registerFavorite, which differs
     * from this method's name.
     */
    public void registerFavoriteMovie(String userId,
                                      String movieId,
                                      ApiClientListener.SuccessApiClientListener<SessionFavoriteRegisterModel> successListener,
                                      ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionFavoriteRegisterModel> call = onezooApiInterface.registerFavorite(new RegisterFavoriteMovieRequest(userId, movieId));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Asks for the favourite state of several movies in one call. The body carries the user id
     * together with the whole id list, unchanged.
     */
    public void getFavoriteStatus(String userId,
                                  List<String> movieIdList,
                                  ApiClientListener.SuccessApiClientListener<SessionFavoriteStatusModel> successListener,
                                  ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionFavoriteStatusModel> call = onezooApiInterface.getFavoriteStatus(new FavoriteStatusRequest(userId, movieIdList));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Uses the same FriendListRequest(userId) body as getAnimalFriends, but targets the
     * getFriendMovies endpoint and decodes SessionFriendListModel instead.
     */
    public void getFriendMovies(String userId,
                                ApiClientListener.SuccessApiClientListener<SessionFriendListModel> successListener,
                                ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionFriendListModel> call = onezooApiInterface.getFriendMovies(new FriendListRequest(userId));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Takes no input and returns a list of MovieModel.
     */
    public void getNewList(ApiClientListener.SuccessApiClientListener<List<MovieModel>> successListener,
                           ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<MovieModel>> call = onezooApiInterface.getNewList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Sends the animal name as a plain string inside MovieAnimalNameListRequest, and receives
     * matching movies as a list of MovieModel.
     */
    public void getAnimalNameList(String animalName,
                                  ApiClientListener.SuccessApiClientListener<List<MovieModel>> successListener,
                                  ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<MovieModel>> call = onezooApiInterface.getAnimalNameList(new MovieAnimalNameListRequest(animalName));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Takes no input and returns a list of TagModel.
     */
    public void getTagList(ApiClientListener.SuccessApiClientListener<List<TagModel>> successListener,
                           ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<TagModel>> call = onezooApiInterface.getTagList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Asks the server for its current time, returned as a TimeModel.
     */
    public void getNowTime(ApiClientListener.SuccessApiClientListener<TimeModel> successListener,
                           ApiClientListener.FailureApiClientListener failureListener) {
        Call<TimeModel> call = onezooApiInterface.getNowTime();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Despite the name, the response is decoded as PlayTimeModel. The simple wrapper is used here,
     * not the session wrapper.
     */
    public void fetchUserInfo(String userId,
                              ApiClientListener.SuccessApiClientListener<PlayTimeModel> successListener,
                              ApiClientListener.FailureApiClientListener failureListener) {
        Call<PlayTimeModel> call = onezooApiInterface.fetchUserInfo(new FetchUserInfoRequest(userId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Calls the getUserLoginInfo endpoint and decodes a session model, but goes through
     * SimpleApiClientCallback, unlike the session calls around it.
     */
    public void loginUser(String userId,
                          ApiClientListener.SuccessApiClientListener<SessionUserLoginModel> successListener,
                          ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionUserLoginModel> call = onezooApiInterface.getUserLoginInfo(new LoginUserRequest(userId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Checks userId and decodes the reply as PlayValidateModel through the simple wrapper.
     */
    public void validateUser(String userId,
                             ApiClientListener.SuccessApiClientListener<PlayValidateModel> successListener,
                             ApiClientListener.FailureApiClientListener failureListener) {
        Call<PlayValidateModel> call = onezooApiInterface.validateUser(new ValidateUserRequest(userId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * All four strings, including isAdult, are copied into RegisterUserRequest in the order
     * userId, email, password, isAdult. Swapping two arguments at the call site therefore compiles
     * but sends the wrong fields.
     */
    public void registerUser(String userId,
                             String email,
                             String password,
                             String isAdult,
                             ApiClientListener.SuccessApiClientListener<SessionUserRegisterModel> successListener,
                             ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionUserRegisterModel> call = onezooApiInterface.registerUser(new RegisterUserRequest(userId, email, password, isAdult));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Fetches payment data for userId. It uses the session wrapper even though UserPaymentModel is
     * not in the session package.
     */
    public void getUserPayment(String userId,
                               ApiClientListener.SuccessApiClientListener<UserPaymentModel> successListener,
                               ApiClientListener.FailureApiClientListener failureListener) {
        Call<UserPaymentModel> call = onezooApiInterface.getUserPayment(new UserPaymentRequest(userId));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Every argument is a string and is forwarded in the order userId, movieId, timeStop, login.
     * The result is the base session model, so the listener receives only the common session
     * fields.
     */
    public void sendUserPlayTime(String userId, String movieId, String timeStop, String login,
                                 ApiClientListener.SuccessApiClientListener<SessionBaseModel> successListener,
                                 ApiClientListener.FailureApiClientListener failureListener) {
        Call<SessionBaseModel> call = onezooApiInterface.sendUserPlayTime(new UserPlayMovieLogRequest(userId, movieId, timeStop, login));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Reuses UserPaymentRequest as the body, because this endpoint needs the same single user id.
     * It targets getUserStatus and decodes UserStatusModel.
     */
    public void getUserStatus(String userId,
                              ApiClientListener.SuccessApiClientListener<UserStatusModel> successListener,
                              ApiClientListener.FailureApiClientListener failureListener) {
        Call<UserStatusModel> call = onezooApiInterface.getUserStatus(new UserPaymentRequest(userId));
        call.enqueue(new SessionApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Takes no input and returns the list of zoos as ZooModel entries.
     */
    public void getZooList(ApiClientListener.SuccessApiClientListener<List<ZooModel>> successListener,
                           ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<ZooModel>> call = onezooApiInterface.getZooList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Lists the voice guides for one zoo through the getVoiceGuideListFromZooId endpoint.
     */
    public void getVoiceGuideList(String zooId,
                                  ApiClientListener.SuccessApiClientListener<List<VoiceGuideModel>> successListener,
                                  ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<VoiceGuideModel>> call = onezooApiInterface.getVoiceGuideListFromZooId(new VoiceGuideListFromZooIdRequest(zooId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Fetches one guide. It uses the two-argument VoiceGuideDetailRequest constructor, with the
     * zoo id first and the guide id second.
     */
    public void getVoiceGuideDetail(String zooId,
                                    String voiceGuideId,
                                    ApiClientListener.SuccessApiClientListener<VoiceGuideModel> successListener,
                                    ApiClientListener.FailureApiClientListener failureListener) {
        Call<VoiceGuideModel> call = onezooApiInterface.getVoiceGuideDetail(new VoiceGuideDetailRequest(zooId, voiceGuideId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Reuses VoiceGuideDetailRequest through its one-argument constructor with the beacon id. It
     * targets a separate endpoint, so a beacon id sent to getVoiceGuideDetail would not be looked
     * up this way.
     */
    public void getVoiceGuideFromBeaconId(String beaconId,
                                          ApiClientListener.SuccessApiClientListener<VoiceGuideModel> successListener,
                                          ApiClientListener.FailureApiClientListener failureListener) {
        Call<VoiceGuideModel> call = onezooApiInterface.getVoiceGuideFromBeaconId(new VoiceGuideDetailRequest(beaconId));
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Takes no input and returns a list of BeaconModel.
     */
    public void getBeaconList(ApiClientListener.SuccessApiClientListener<List<BeaconModel>> successListener,
                              ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<BeaconModel>> call = onezooApiInterface.getBeaconList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }


    /**
     * Takes no input and returns a single StartUpNewsModel.
     */
    public void getStartUpNews(ApiClientListener.SuccessApiClientListener<StartUpNewsModel> successListener,
                               ApiClientListener.FailureApiClientListener failureListener) {
        Call<StartUpNewsModel> call = onezooApiInterface.getStartUpNews();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * The only call routed through onezooLinneApiInterface, so it reaches LINNE_API_BASE_URL. The
     * caller builds the body, and this method forwards it unchanged.
     */
    public void getAnimalIndividual(AnimalIndividualRequest body,
                                    ApiClientListener.SuccessApiClientListener<AnimalIndividualModel> successListener,
                                    ApiClientListener.FailureApiClientListener failureListener) {
        Call<AnimalIndividualModel> call = onezooLinneApiInterface.getAnimalIndividual(body);
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Passes a body built by the caller straight to the main proxy, with no checks or changes.
     */
    public void getOneZooScopeData(OneZooScopeDataRequest body,
                                   ApiClientListener.SuccessApiClientListener<OneZooScopeDataModel> successListener,
                                   ApiClientListener.FailureApiClientListener failureListener) {
        Call<OneZooScopeDataModel> call = onezooApiInterface.getOneZooScopeData(body);
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * Also goes through the main proxy and API_BASE_URL, forwarding the caller's
     * GoogleMapDirectionRequest unchanged. The reply is decoded as GoogleMapDirectionModel.
     */
    public void getMapDirections(GoogleMapDirectionRequest body,
                                 ApiClientListener.SuccessApiClientListener<GoogleMapDirectionModel> successListener,
                                 ApiClientListener.FailureApiClientListener failureListener) {
        Call<GoogleMapDirectionModel> call = onezooApiInterface.getMapDirections(body);
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }
}

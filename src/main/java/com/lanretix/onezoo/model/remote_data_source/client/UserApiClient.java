/*
 * Singleton for user login, validation, payment and play-time requests, each enqueued with one
 * callback. Calls that take an Activity use SessionApiClientCallback, so a failed-login reply
 * there can log the user out. The rest use SimpleApiClientCallback, which passes any decoded body
 * through as Success. The listener parameters lack @Nullable, but both callbacks check for null
 * before calling them.
 */
package com.lanretix.onezoo.model.remote_data_source.client;

import android.app.Activity;

import com.lanretix.onezoo.model.remote_data_source.apiinterface.UserApiInterface;
import com.lanretix.onezoo.model.remote_data_source.requestbody.FetchUserInfoRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.LoginSmartPassUserRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.LoginUserRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.UserPaymentRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.UserPlayMovieLogRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.ValidateUserRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.PlayTimeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.PlayValidateModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserPaymentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionBaseModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionSmartPassUserLoginModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserLoginModel;

@Deprecated
public class UserApiClient extends ApiClient {

    public static final String STATUS_PLAY = "play";
    public static final String STATUS_STOP = "stop";

    private final UserApiInterface userApiInterface;
    private static UserApiClient instance = new UserApiClient();

    public static UserApiClient getInstance() {
        return instance;
    }

    private UserApiClient() {
        super();
        userApiInterface = setupRetrofit().create(UserApiInterface.class);
    }

    @Deprecated
    public void fetchUserInfo(String userId, ApiClientListener<PlayTimeModel> listener) {
        userApiInterface.fetchUserInfo(new FetchUserInfoRequest(userId))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }

    /**
     * Because this uses the plain callback, a login reply with a failed result still arrives as
     * Success, and the caller has to read the session fields itself.
     */
    @Deprecated
    public void loginUser(String userId, ApiClientListener<SessionUserLoginModel> listener) {
        userApiInterface.getUserLoginInfo(new LoginUserRequest(userId))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }

    @Deprecated
    public void validateUser(String userId, ApiClientListener<PlayValidateModel> listener) {
        userApiInterface.validateUser(new ValidateUserRequest(userId))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }

    /**
     * Here the Activity comes before the listener, unlike the other session calls.
     * UserPaymentModel must extend SessionBaseModel for this callback to compile.
     */
    @Deprecated
    public void getUserPayment(String msisdn, Activity activity, ApiClientListener<UserPaymentModel> listener) {
        userApiInterface.getUserPayment(new UserPaymentRequest(msisdn))
                .enqueue(new SessionApiClientCallback<>(listener, activity));
    }

    /**
     * Sends the four strings as given in one log request. The reply holds only the base session
     * fields, which are checked for a failed login like other session replies.
     */
    @Deprecated
    public void sendUserPlayTime(String msisdn, String movieId, String status, String currentTime, ApiClientListener<SessionBaseModel> listener, Activity activity) {
        userApiInterface.sendUserPlayTime(new UserPlayMovieLogRequest(msisdn, movieId, status, currentTime))
                .enqueue(new SessionApiClientCallback<>(listener, activity));
    }

    @Deprecated
    public void registerSmartPassUser(String smartPassId, ApiClientListener<SessionSmartPassUserLoginModel> listener) {
        userApiInterface.registerSmartPassUser(new LoginSmartPassUserRequest(smartPassId))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }
}

/*
 * Retrofit declarations for user endpoints: login, a separate registration for smart-pass users,
 * validation, fetching play time, sending play logs and reading payment status. Every method here
 * is a POST whose request object becomes the JSON body, and each returns an unsent Call. Each
 * endpoint has its own response type.
 */
package com.lanretix.onezoo.model.remote_data_source.apiinterface;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Deprecated
public interface UserApiInterface {
    @POST("usernew/login")
    Call<SessionUserLoginModel> getUserLoginInfo(final @Body LoginUserRequest loginUserRequest);

    /**
     * A POST to "user" is read as a PlayTimeModel, not as a general profile model.
     */
    @POST("user")
    Call<PlayTimeModel> fetchUserInfo(final @Body FetchUserInfoRequest fetchUserInfoRequest);

    /**
     * Sends the play log as the body and reads back only a SessionBaseModel.
     */
    @POST("user/log")
    Call<SessionBaseModel> sendUserPlayTime(final @Body UserPlayMovieLogRequest userPlayMovieLogRequest);

    @POST("user/payment/status")
    Call<UserPaymentModel> getUserPayment(final @Body UserPaymentRequest userPaymentRequest);

    @POST("usernew/register/smartpassuser")
    Call<SessionSmartPassUserLoginModel> registerSmartPassUser(final @Body LoginSmartPassUserRequest loginSmartPassUserRequest);

    /**
     * Validation answers with a PlayValidateModel rather than a session model.
     */
    @POST("usernew/register/validate")
    Call<PlayValidateModel> validateUser(final @Body ValidateUserRequest validateUserRequest);

}

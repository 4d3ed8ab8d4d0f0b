/*
 * Login-area data access: getters and setters for the stored user name and icon, read access to
 * login status and access token, and network calls for registering, logging in, fetching comments
 * and checking payment. Every network call reports through a success callback with its typed
 * result or a failure callback with the client's error type.
 */
package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserPaymentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserLoginModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionUserRegisterModel;

import java.util.List;

/**
 * ログイン周りのデータを取得する処理を宣言するinterface
 */
public interface ILoginRepository {
    /**
     * ログイン関連APIコールのsuccessCallbackインタフェース
     */
    interface IApiSuccessCallback<T> {
        void invoke(T result);
    }

    /**
     * ログイン関連APIコールのfailureCallbackインタフェース
     */
    interface IApiFailureCallback {
        void invoke(BaseApiClient.RequestErrorType requestErrorType);
    }

    /**
     * A third outcome with no arguments, offered by connectRegisterUser, connectLoginUser and
     * connectUserPayment. connectCommentList has no such outcome.
     */
    interface IApiUnusedCallback {
        void invoke();
    }

    String getUserName();

    String getUserIcon();

    /**
     * Returns the status as a String, not a boolean.
     */
    String getUserLoggedInStatus();

    /**
     * 無料会員登録API
     *
     * @param comment         登録時に渡す文字列
     * @param successCallback 成功時のcallback
     * @param failureCallback 失敗時のcallback
     */
    void connectRegisterUser(String comment, IApiSuccessCallback<SessionUserRegisterModel> successCallback,
                             IApiFailureCallback failureCallback, IApiUnusedCallback unusedCallback);

    /**
     * Takes no credentials, so any identity it sends comes from state the implementation holds.
     */
    void connectLoginUser(IApiSuccessCallback<SessionUserLoginModel> successCallback,
                          IApiFailureCallback failureCallback, IApiUnusedCallback unusedCallback);

    void connectCommentList(IApiSuccessCallback<List<CommentModel>> successCallback,
                            IApiFailureCallback failureCallback);

    void setUserName(String userName);

    void setUserIcon(String userIcon);

    void connectUserPayment(IApiSuccessCallback<UserPaymentModel> successCallback, IApiFailureCallback failureCallback, IApiUnusedCallback unusedCallback);

    String getAccessToken();
}

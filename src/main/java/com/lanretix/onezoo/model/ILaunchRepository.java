/*
 * Declares the launch step that registers a user from a token and hands back a login session model
 * on success.
 */
package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionSmartPassUserLoginModel;

public interface ILaunchRepository {

    /**
     * ログイン関連APIコールのsuccessCallbackインタフェース
     */
    interface IApiSuccessCallback<T> {
        void invoke(T T);
    }

    /**
     * ログイン関連APIコールのfailureCallbackインタフェース
     */
    interface IApiFailureCallback {
        /**
         * Takes no arguments, so a failure here carries no error type, unlike the failure
         * callbacks of the other repositories.
         */
        void invoke();
    }

    void registerSmartPassUser(String smartPaasToken,
                               ILaunchRepository.IApiSuccessCallback<SessionSmartPassUserLoginModel> successCallback,
                               ILaunchRepository.IApiFailureCallback failureCallback);
}

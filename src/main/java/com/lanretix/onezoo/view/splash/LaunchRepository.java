/*
 * A singleton repository that wraps the user API's au PAW register call and turns each response
 * into one of two callbacks. getInstance creates the single instance on first use and returns it
 * afterwards.
 */
package com.lanretix.onezoo.view.splash;

import com.lanretix.onezoo.model.ILaunchRepository;
import com.lanretix.onezoo.model.remote_data_source.client.ApiClient;
import com.lanretix.onezoo.model.remote_data_source.client.UserApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionSmartPassUserLoginModel;

/**
 * au PAWの起動に関するロジック
 */
public class LaunchRepository implements ILaunchRepository {
    /** Repository */
    private static LaunchRepository repository;

    /**
     * instanceの取得
     * @return Repository
     */
    public static LaunchRepository getInstance() {
        if (repository == null) {
            repository = new LaunchRepository();
        }
        return repository;
    }

    @Override
    public void registerSmartPassUser(String smartPassUserId, IApiSuccessCallback<SessionSmartPassUserLoginModel> successCallback, IApiFailureCallback failureCallback) {
        UserApiClient.getInstance().registerSmartPassUser(smartPassUserId, (model, errorType) -> {
            // Success needs all three: a Success error type, a non-null model and model.result
            // true. Any other combination, including a request failure, calls failureCallback with
            // no details.
            if (errorType == ApiClient.RequestErrorType.Success && model != null) {
                if (model.result) {
                    // 成功時の処理を行う
                    successCallback.invoke(model);
                } else {
                    // 結果がfalseの場合はapiError
                    failureCallback.invoke();
                }
            } else {
                // apiErrorに進む
                failureCallback.invoke();
            }
        });
    }
}

/*
 * The three network calls of the scope feature: fetching scope data, looking up an animal
 * individual, and registering an animal as a friend. Each takes a request body object and answers
 * through one of two callbacks, a typed success result or the client's error type. There is no
 * separate no-data callback, so an empty result reaches the caller through one of those two.
 */
package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendRegisterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.OneZooScopeDataRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.OneZooScopeDataModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendRegisterModel;

public interface IOneZooScopeRepository {

    /**
     * ONE ZOO SCOPE関連APIコールのsuccessCallbackインタフェース
     */
    interface IApiSuccessCallback<T> {
        /**
         * T is fixed per call, for example SessionFriendRegisterModel for registerFriend and
         * OneZooScopeDataModel for getOneZooScopeData.
         */
        void invoke(T result);
    }

    /**
     * ONE ZOO SCOPE関連APIコールのfailureCallbackインタフェース
     */
    interface IApiFailureCallback {
        /**
         * Gets only BaseApiClient's error category; no response body is passed on failure.
         */
        void invoke(BaseApiClient.RequestErrorType requestErrorType);
    }

    /**
     * ONE ZOO SCOPEデータ通信API
     * @param oneZooScopeDataRequest SCOPE通信リクエストボディ
     * @param successCallback コール成功時のcallback
     * @param failureCallback コール失敗時のcallback
     */
    void getOneZooScopeData(OneZooScopeDataRequest oneZooScopeDataRequest,
                            IApiSuccessCallback<OneZooScopeDataModel> successCallback,
                            IApiFailureCallback failureCallback);

    /**
     * 動物紹介API(SCOPE)
     * @param animalIndividualRequest 動物紹介APIリクエストボディ
     * @param successCallback コール成功時のcallback
     * @param failureCallback コール失敗時のcallback
     */
    void getAnimalIndividual(AnimalIndividualRequest animalIndividualRequest,
                             IApiSuccessCallback<AnimalIndividualModel> successCallback,
                             IApiFailureCallback failureCallback);

    /**
     * 動物登録API(SCOPE)
     * @param animalFriendRegisterRequest 動物登録リクエストボディ
     * @param successCallback コール成功時のcallback
     * @param failureCallback コール失敗時のcallback
     */
    void registerFriend(AnimalFriendRegisterRequest animalFriendRegisterRequest,
                        IApiSuccessCallback<SessionFriendRegisterModel> successCallback,
                        IApiFailureCallback failureCallback);

}

/*
 * The four list fetches behind the search top screen: animal types, animals searched by name,
 * search tags and zoos. None takes a parameter. Each hands its whole list to the success callback
 * or an error category to the failure callback. getZooList returns the same ZooModel type that
 * AnimalTypeRepository searches by ID.
 */
package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalTypeModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

public interface ISearchTopRepository {

    /**
     * TOP画面に表示される検索項目のAPI向けのcallback
     */
    interface IApiSuccessCallback<T> {
        /**
         * T is a List in all four calls, for example List<TagModel> for getTagList.
         */
        void invoke(T result);
    }

    /**
     * Receives the error category from BaseApiClient and no partial list.
     */
    interface IApiFailureCallback {
        void invoke(BaseApiClient.RequestErrorType requestErrorType);
    }

    /**
     * 動物種別リスト取得API
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 失敗時のcallback
     */
    void getAnimalTypeList(IApiSuccessCallback<List<AnimalTypeModel>> successCallback,
                           IApiFailureCallback failureCallback);

    /**
     * 動物名検索リスト取得API
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 失敗時のcallback
     */
    void getAnimalSearchByNameList(IApiSuccessCallback<List<AnimalInfoDetailModel>> successCallback,
                                   IApiFailureCallback failureCallback);

    /**
     * 検索タグリスト取得API
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 失敗時のcallback
     */
    void getTagList(IApiSuccessCallback<List<TagModel>> successCallback,
                    IApiFailureCallback failureCallback);

    /**
     * 動物園リスト取得API
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 失敗時のcallback
     */
    void getZooList(IApiSuccessCallback<List<ZooModel>> successCallback,
                    IApiFailureCallback failureCallback);

}

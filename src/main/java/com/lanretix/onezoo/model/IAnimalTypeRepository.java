package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooStampAnimalList;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooVoiceGuideList;

import java.util.List;

/**
 * Data access for animal screens. Results are delivered through the callback interfaces below
 * rather than returned; isLoggedIn is the only synchronous method. Each repository interface
 * declares its own callback types, so they are not interchangeable with those of other
 * repositories.
 */
public interface IAnimalTypeRepository {

    /**
     * 動物関連APIコールのsuccessCallbackインタフェース
     */
    interface IApiSuccessCallback<T> {
        /**
         * Receives the result on success.
         */
        void invoke(T result);
    }

    /**
     * 動物関連APIコールのfailureCallbackインタフェース
     */
    interface IApiFailureCallback {
        /**
         * Receives the error type of a failed request.
         */
        void invoke(BaseApiClient.RequestErrorType requestErrorType);
    }

    /**
     * 該当データが無い場合のcallback
     */
    interface IApiUnusedCallback {
        /**
         * Takes no argument. getZooInfo uses it when no zoo has the given ID, so callers must
         * handle it apart from failure.
         */
        void invoke();
    }

    /**
     * ログイン済みか
     *
     * @return ログイン状態true : false
     */
    boolean isLoggedIn();

    /**
     * 動物園詳細情報取得API
     *
     * @param zooId           動物園ID
     * @param successCallback APIコール成功時のcallback
     * @param failureCallback APIコール失敗時のcallback
     * @param unusedCallback  該当する動物園が無い場合のcallback
     */
    void getZooInfo(String zooId, final IApiSuccessCallback<ZooModel> successCallback,
                    final IApiFailureCallback failureCallback,
                    final IApiUnusedCallback unusedCallback);

    /**
     * 動物種別詳細情報取得API
     *
     * @param animalTypeId     動物種別ID
     * @param animalId         個体ID
     * @param successCallback  APIコール成功時のcallback
     * @param failureCallback  APIコール失敗時のcallback
     */
    void getAnimalTypeDetail(String animalTypeId, final String animalId, IApiSuccessCallback<AnimalModel> successCallback,
                             IApiFailureCallback failureCallback);

    /**
     * 新着動画取得API
     *
     * @param movieIds        新着動画IDリスト
     * @param successCallback APIコール成功時のcallback
     * @param failureCallback APIコール失敗時のcallback
     */
    void getNewMovieList(List<String> movieIds,
                         IApiSuccessCallback<List<MovieModel>> successCallback,
                         IApiFailureCallback failureCallback);

    /**
     * 個体紹介取得API
     *
     * @param animalTypeId    動物種別ID
     * @param successCallback APIコール成功時のcallback
     * @param failureCallback APIコール失敗時のcallback
     */
    void getIntroList(String animalTypeId, IApiSuccessCallback<List<AnimalIntroModel>> successCallback,
                      IApiFailureCallback failureCallback);

    /**
     * スタンプラリー代入動物種別IDリスト取得API
     *
     * @param successCallback APIコール成功時のcallback
     * @param failureCallback APIコール失敗時のcallback
     */
    void getZooStampAnimalList(IApiSuccessCallback<ZooStampAnimalList> successCallback,
                               IApiFailureCallback failureCallback);

    /**
     * ボイスガイド代入動物種別IDリスト取得API
     *
     * @param successCallback APIコール成功時のcallback
     * @param failureCallback APIコール失敗時のcallback
     */
    void getZooVoiceGuideList(IApiSuccessCallback<ZooVoiceGuideList> successCallback,
                              IApiFailureCallback failureCallback);
}

/*
 * Work done at app start, in two kinds. Local steps record the first launch time, set a user
 * profile in an SDK, clear cached share images and expose term-agreement state. Network fetches
 * cover payment status, favorites, zoo locations, categories, user status, beacons, version
 * information, important notices, comments and zoo scope settings. Agreement state is returned as
 * SharedPreferenceSupplier wrappers rather than plain values: a Boolean for agreement and an
 * Integer for the agreed updated-terms version.
 */
package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.local_data_source.shared_preferences.SharedPreferenceSupplier;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AppVersionModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.BeaconModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ImportantInfoModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserPaymentModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.UserStatusModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooScopeSettingsModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteListModel;

import java.util.List;

/**
 * Each network method returns void and delivers its outcome only through the callbacks passed in.
 */
public interface ISplashRepository {

    /**
     * Webサーバ向けのcallback
     */
    interface IApiSuccessCallback<T> {
        /**
         * For each list fetch T is a List, such as List<BeaconModel> for connectBeaconModels. The
         * other calls pass a single model such as AppVersionModel.
         */
        void invoke(T result);
    }

    /* 通信失敗の場合のcallback
     */
    interface IApiFailureCallback {
        /**
         * Only the error category arrives; there is no response body on failure.
         */
        void invoke(BaseApiClient.RequestErrorType requestErrorType);
    }

    /**
     * A third outcome with no arguments, accepted only by connectUserPayment, connectFavoriteList
     * and connectUserStatusApi. Every other network call here has only success and failure.
     */
    interface IApiUnusedCallback {
        void invoke();
    }

    /**
     * Repro-SDKのユーザープロファイルを設定する
     */
    void setReproUserProfile();


    /**
     * １回目の利用日時を保存
     */

    void saveFirstLaunchDateTime();

    /* 有料会員になっているかを取得する
     *
     * @param successCallback 取得成功時のcallback
     * @param failureCallback 取得失敗時のcallback
     */
    void connectUserPayment(IApiSuccessCallback<UserPaymentModel> successCallback,
                            IApiFailureCallback failureCallback, IApiUnusedCallback unusedCallback);


    /**
     * お気に入り動物一覧を取得する
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 失敗時のcallback
     */
    void connectFavoriteList(IApiSuccessCallback<SessionFavoriteListModel> successCallback,
                             IApiFailureCallback failureCallback, IApiUnusedCallback unusedCallback);

    /**
     * 動物園の位置情報一覧を取得する
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 取得失敗時のcallback
     */
    void connectZooGeoCodeApi(IApiSuccessCallback<List<ZooGeocode>> successCallback,
                              IApiFailureCallback failureCallback);


    /**
     * カテゴリーの取得を行う
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 失敗時のcallback
     */
    void connectCategoriesApi(IApiSuccessCallback<List<CategoryModel>> successCallback,
                              IApiFailureCallback failureCallback);


    /**
     * 利用規約への同意の有無を返す
     */
    SharedPreferenceSupplier<Boolean> isAgreeTerms();

    /**
     * 同意した更新後の利用規約バージョンを返す
     *
     */
    SharedPreferenceSupplier<Integer> agreeUpdatedTermsVersion();
    /**
     * ユーザーステータスを取得する
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 判定失敗時のcallback
     */
    void connectUserStatusApi(IApiSuccessCallback<UserStatusModel> successCallback,
                              IApiFailureCallback failureCallback, IApiUnusedCallback unusedCallback);

    /* Beaconのリストを取得
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 判定失敗時のcallback
     */
    void connectBeaconModels(IApiSuccessCallback<List<BeaconModel>> successCallback,
                             IApiFailureCallback failureCallback);


    /**
     * ONE ZOOのバージョンアップ情報を取得
     *
     * @param successCallback 取得成功時のcallbackバージョン判定用の情報
     * @param failureCallback 判定失敗時のcallback
     */
    void connectVersionUp(IApiSuccessCallback<AppVersionModel> successCallback,
                          IApiFailureCallback failureCallback);

    /**
     * Same callbacks and AppVersionModel result as connectVersionUp, so one handler can serve both
     * version sources.
     */
    void connectVersionUpForAuMarket(IApiSuccessCallback<AppVersionModel> successCallback,
                                     IApiFailureCallback failureCallback);

    /**
     * 重要なお知らせを取得する
     *
     * @param successCallback 取得成功時のcallback
     * @param failureCallback 判定失敗時のcallback
     */
    void connectImportantInfoApi(IApiSuccessCallback<ImportantInfoModel> successCallback,
                                 IApiFailureCallback failureCallback);

    /* コメントの取得
     *
     * @param successCallback 判定成功時のcallback
     * @param failureCallback 判定失敗時のcallback
     */
    void connectCommentListApi(IApiSuccessCallback<List<CommentModel>> successCallback,
                               IApiFailureCallback failureCallback);

    /**
     * 動物園SCOPE設定リスト取得API
     *
     * @param successCallback 成功時のcallback
     * @param failureCallback 取得失敗時のcallback
     */
    void connectZooScopeSettingsApi(IApiSuccessCallback<List<ZooScopeSettingsModel>> successCallback,
                                    IApiFailureCallback failureCallback);

    /**
     * 共有画像キャッシュ削除
     */
    void removeShareImageCache();
}

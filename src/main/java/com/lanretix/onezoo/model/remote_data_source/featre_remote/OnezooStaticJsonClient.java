/*
 * Fetches static JSON documents from a fixed host path and delivers each parsed model
 * asynchronously to caller-supplied success and failure listeners. One eagerly built instance
 * creates a Retrofit proxy for the nested Api interface in its constructor. Each public method
 * asks that proxy for a fresh Call and enqueues it wrapped in a SimpleApiClientCallback, which
 * routes the outcome to the two listeners. How JSON becomes models depends on the converter set up
 * by the base class's getRetrofit. None of the public methods block, so they return before any
 * data arrives.
 */
package com.lanretix.onezoo.model.remote_data_source.featre_remote;

import android.annotation.SuppressLint;

import com.lanretix.onezoo.model.remote_data_source.response_body.AppVersionModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ImportantInfoModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooScopeSettingsModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooStampAnimalList;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooVoiceGuideList;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.MapModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Cloudfront上のstaticなJSONファイルを取得するためのAPIClient
 */
public class OnezooStaticJsonClient extends BaseApiClient {
    // 基底URL(末尾に/を付与すること)
    private static final String STATIC_JSON_BASE_URL = "https://static-cdn.example/json/";

    // Log name
    @SuppressLint("unused")
    private static final String TAG = OnezooStaticJsonClient.class.getSimpleName();

    /**
     * Built during class initialization, so the proxy is created once and shared, and the private
     * constructor stops other code from making a second client.
     */
    private static OnezooStaticJsonClient instance = new OnezooStaticJsonClient();
    public static OnezooStaticJsonClient getInstance() {
        return instance;
    }

    // API Interface
    public interface Api {
        // お知らせ情報取得API(iOS)
        @GET("info-ios.json")
        Call<ImportantInfoModel> getImportantInfo();
        /**
         * Paths have no leading slash, so they resolve under the json/ directory of the base URL;
         * for example, voice_guide.json is fetched from the json/ path.
         */
        @GET("voice_guide.json")
        Call<ZooVoiceGuideList> getZooVoiceGuideList();
        @GET("stamp_animal.json")
        Call<ZooStampAnimalList> getZooStampAnimalList();
        /**
         * The recommended and new movie documents are both bare JSON arrays, so they map to
         * List<MovieModel> and not to a wrapper object.
         */
        @GET("recommend_movie.json")
        Call<List<MovieModel>> getRecommendList();
        @GET("new_movie.json")
        Call<List<MovieModel>> getNewList();
        @GET("zoo_geocode.json")
        Call<List<ZooGeocode>> getZooGeocode();
        /**
         * Both app update documents parse into the same AppVersionModel, so one parsing path
         * serves either variant, and only the file name differs.
         */
        @GET("news-android.json")
        Call<AppVersionModel> getAppVersionUpInfo();
        @GET("auMarket-info-android.json")
        Call<AppVersionModel> getAppVersionUpInfoForAuMarket();
        @GET("zoo_scope_settings.json")
        Call<List<ZooScopeSettingsModel>> getZooScopeSettings();
        /**
         * The zoo id fills one path segment, and Retrofit URL-encodes it, so a slash inside the id
         * is escaped and does not create extra directories.
         */
        @GET("zoo_map/{name}/map.json")
        Call<MapModel> getZooMap(@Path("name") String zooNameId);
    }

    // API実行用Interface
    private final Api apiInterface;

    private OnezooStaticJsonClient() {
        // APIinterfaceオブジェクト生成
        Retrofit retrofit = getRetrofit(STATIC_JSON_BASE_URL);
        // create() only builds a dynamic proxy, and no request goes out until a method's Call is
        // enqueued.
        apiInterface = retrofit.create(Api.class);
    }

    /**
     * お知らせ情報の取得(非同期通信)
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getImportantInfo(ApiClientListener.SuccessApiClientListener<ImportantInfoModel> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        // A fresh Call is taken for every request because a Retrofit Call can be executed or
        // enqueued only once.
        Call<ImportantInfoModel> call = apiInterface.getImportantInfo();
        // enqueue returns at once. The callback runs later on Retrofit's callback executor, which
        // on Android is the main thread by default, so listeners should not do long work.
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * 音声ガイド情報の取得(非同期通信)
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getZooVoiceGuideList(ApiClientListener.SuccessApiClientListener<ZooVoiceGuideList> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<ZooVoiceGuideList> call = apiInterface.getZooVoiceGuideList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * スタンプ動物情報の取得(非同期通信)
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getZooStampAnimalList(ApiClientListener.SuccessApiClientListener<ZooStampAnimalList> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<ZooStampAnimalList> call = apiInterface.getZooStampAnimalList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * おすすめ動画リスト情報の取得(非同期通信)
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getRecommendList(ApiClientListener.SuccessApiClientListener<List<MovieModel>> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<MovieModel>> call = apiInterface.getRecommendList();
        // The diamond infers the callback's type argument from the Call and the success listener,
        // so the listener's generic type must match the Call's body type exactly.
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * 新着動画リスト情報の取得(非同期通信)
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getNewList(ApiClientListener.SuccessApiClientListener<List<MovieModel>> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<MovieModel>> call = apiInterface.getNewList();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * ジオ設定情報取得(非同期通信)
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getZooGeocode(ApiClientListener.SuccessApiClientListener<List<ZooGeocode>> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<ZooGeocode>> call = apiInterface.getZooGeocode();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * アプリ更新情報取得(非同期通信)
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getAppVersionUpInfo(ApiClientListener.SuccessApiClientListener<AppVersionModel> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<AppVersionModel> call = apiInterface.getAppVersionUpInfo();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * アプリ更新情報取得(非同期通信) ※auマーケット版ユーザー用
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getAppVersionUpInfoForAuMarket(ApiClientListener.SuccessApiClientListener<AppVersionModel> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<AppVersionModel> call = apiInterface.getAppVersionUpInfoForAuMarket();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * スコープ設定情報の取得(非同期通信)
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getZooScopeSettings(ApiClientListener.SuccessApiClientListener<List<ZooScopeSettingsModel>> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<List<ZooScopeSettingsModel>> call = apiInterface.getZooScopeSettings();
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }

    /**
     * マップ情報取得(非同期通信)
     * @param zooNameId : 動物園NameId
     * @param successListener : 成功時コールバック
     * @param failureListener : 失敗時コールバック
     */
    public void getZooMap(String zooNameId, ApiClientListener.SuccessApiClientListener<MapModel> successListener, ApiClientListener.FailureApiClientListener failureListener) {
        Call<MapModel> call = apiInterface.getZooMap(zooNameId);
        // Each zoo map is a separate document, so calls for different zoos run independently and
        // their callbacks may arrive in any order.
        call.enqueue(new SimpleApiClientCallback<>(successListener, failureListener));
    }
}

package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.requestbody.GoogleMapDirectionRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.MapModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map.GoogleMapDirectionModel;

/**
 * getTile returns its data directly rather than through a callback. The other methods report
 * through the callbacks below.
 */
public interface IGoogleMapRepository {

    /**
     * マップ関連APIコールのsuccessCallbackインタフェース。
     */
    interface IApiSuccessCallback<T> {
        /**
         * Receives the parsed response on success.
         */
        void invoke(T result);
    }

    /**
     * マップ関連APIコールのfailureCallbackインタフェース。
     */
    interface IApiFailureCallback {
        /**
         * Receives the error type of a failed map request.
         */
        void invoke(BaseApiClient.RequestErrorType requestErrorType);
    }


    /**
     * タイル画像取得API。
     *
     * @param url タイル画像取得APIのurl
     * @param x   タイル画像表示位置のx座標
     * @param y   タイル画像表示位置のy座標
     * @param z   タイル画像ズームレベル
     * @return タイル画像データ
     */
    byte[] getTile(String url, int x, int y, int z);

    /**
     * 動物園マップの取得API
     *
     * @param zooId           動物園ID
     * @param successCallback APIコール成功時のcallback
     * @param failureCallback APIコール失敗時のcallback
     */
    void getZooMap(String zooId, IApiSuccessCallback<MapModel> successCallback,
                   IApiFailureCallback failureCallback);

    /**
     * Googleマップの出発駅から動物園までの道のり取得API
     *
     * @param googleMapDirectionRequest リクエストボディ。出発駅の緯度と経度
     * @param successCallback           APIコール成功時のcallback
     * @param failureCallback           APIコール失敗時のcallback
     */
    void getMapDirections(GoogleMapDirectionRequest googleMapDirectionRequest,
                          IApiSuccessCallback<GoogleMapDirectionModel> successCallback,
                          IApiFailureCallback failureCallback);

}

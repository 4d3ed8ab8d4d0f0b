/*
 * The callback contract a map screen implements to receive results from GoogleMapPresenter. It has
 * one success and one failure method for each of the directions request and the zoo-map request,
 * and each failure carries a BaseApiClient.RequestErrorType.
 */
package com.lanretix.onezoo.view.zoo.map;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.MapModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map.GoogleMapDirectionModel;

public interface GoogleMapView {
    void onDirectionApiSuccess(GoogleMapDirectionModel response);
    void onDirectionApiFailure(BaseApiClient.RequestErrorType error);
    void onZooMapApiSuccess(MapModel response);
    void onZooMapApiFailure(BaseApiClient.RequestErrorType error);

}

/*
 * Connects a GoogleMapView to an IGoogleMapRepository. Direction and zoo-map requests go to the
 * repository with the view's success and failure methods bound as callbacks, so their results
 * reach the view later. Tile bytes are instead returned straight to the caller.
 */
package com.lanretix.onezoo.view.zoo.map;

import com.google.android.gms.maps.model.LatLng;
import com.lanretix.onezoo.model.IGoogleMapRepository;
import com.lanretix.onezoo.model.remote_data_source.requestbody.GoogleMapDirectionRequest;

public class GoogleMapPresenter {
    private final IGoogleMapRepository repository;
    private final GoogleMapView view;

    GoogleMapPresenter(GoogleMapView view, IGoogleMapRepository repository){
        this.repository = repository;
        this.view = view;

    }
    /**
     * 経路案内APIをリクエストする
     * @param origin 現在値
     * @param destination 目的地
     */
    public void getMapDirections(LatLng origin, LatLng destination){
        // The two points are wrapped in one request body. Binding view::... on a null view would
        // throw a NullPointerException here, before the repository is called.
        repository.getMapDirections(new GoogleMapDirectionRequest(origin,destination),view::onDirectionApiSuccess,view::onDirectionApiFailure);
    }

    public void getZooMap(String zooId){
        repository.getZooMap(zooId, view::onZooMapApiSuccess, view::onZooMapApiFailure);
    }

    /**
     * Unlike the two request methods, this returns its result directly and does not go through the
     * view.
     */
    public byte[] getTile(String mapId, int x, int y, int zoom){
        return repository.getTile(mapId, x, y, zoom);
    }
}

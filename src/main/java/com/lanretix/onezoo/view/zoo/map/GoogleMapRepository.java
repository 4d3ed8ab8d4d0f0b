/*
 * A lazily created singleton that implements IGoogleMapRepository by handing each call to a
 * separate shared client. Directions go to OnezooClient, the zoo map JSON to
 * OnezooStaticJsonClient and tile images to OnezooStaticImageClient. The success and failure
 * callbacks are adapted to each client's own callback types through invoke method references.
 */
package com.lanretix.onezoo.view.zoo.map;

import com.lanretix.onezoo.model.IGoogleMapRepository;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooStaticImageClient;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooStaticJsonClient;
import com.lanretix.onezoo.model.remote_data_source.requestbody.GoogleMapDirectionRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.MapModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map.GoogleMapDirectionModel;

public class GoogleMapRepository implements IGoogleMapRepository {
    private static GoogleMapRepository repository;
    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static GoogleMapRepository getInstance(){
        if(repository == null){
            repository = new GoogleMapRepository();
        }
        return repository;
    }
    @Override
    public void getMapDirections(GoogleMapDirectionRequest request, IApiSuccessCallback<GoogleMapDirectionModel> onSuccess, IApiFailureCallback onFailure){
        // onSuccess::invoke and onFailure::invoke turn the repository-level callbacks into the
        // client's callback types without changing what is passed through.
        OnezooClient.getInstance().getMapDirections(request,onSuccess::invoke,onFailure::invoke);
    }

    @Override
    public void getZooMap(String zooId,IApiSuccessCallback<MapModel> onSuccess, IApiFailureCallback onFailure){
        OnezooStaticJsonClient.getInstance().getZooMap(zooId,onSuccess::invoke,onFailure::invoke);
    }

    @Override
    public byte[] getTile(String mapId, int x, int y, int zoom){
        // The call blocks until the image client returns the bytes for the tile at x, y and zoom
        // of the given map.
        return OnezooStaticImageClient.getInstance().getTile(mapId,x,y,zoom);
    }
}

/*
 * Singleton that fetches the zoo list through its own Retrofit service. It reports the decoded
 * list, or null with an error type, to an optional listener through SimpleApiClientCallback.
 */
package com.lanretix.onezoo.model.remote_data_source.client;

import androidx.annotation.Nullable;

import com.lanretix.onezoo.model.remote_data_source.apiinterface.ZooApiInterface;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

@Deprecated
public class ZooApiClient extends ApiClient {

    private final ZooApiInterface zooApiInterface;
    private static ZooApiClient instance = new ZooApiClient();

    public static ZooApiClient getInstance() {
        return instance;
    }

    private ZooApiClient() {
        super();
        zooApiInterface = setupRetrofit().create(ZooApiInterface.class);
    }

    /**
     * An empty 200 reply gives NoData rather than an empty list, so callers can tell no data apart
     * from a list that arrived.
     */
    @Deprecated
    public void getZooList(@Nullable ApiClientListener<List<ZooModel>> listener) {
        zooApiInterface.getZooList().enqueue(new SimpleApiClientCallback<>(listener));
    }

}

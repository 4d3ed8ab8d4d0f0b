package com.lanretix.onezoo.view.zoo.map.google_map_helper;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads the map's marker images (from the server setting's host when it is set, as the API
 * clients do). The callback runs on an OkHttp worker thread.
 */
public class ImageClient {

    private static final ImageClient instance = new ImageClient();

    public static ImageClient getInstance() {
        return instance;
    }

    private final OkHttpClient client = new OkHttpClient();

    private ImageClient() {
    }

    // Thumbnail of an animal or a shop
    public void getIcon(String url, Callback callback) {
        get(url, callback);
    }

    // Icon of a facility
    public void getFacilityIcon(String url, Callback callback) {
        get(url, callback);
    }

    private void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(BaseApiClient.resolveBaseUrl(url)).build()).enqueue(callback);
    }
}

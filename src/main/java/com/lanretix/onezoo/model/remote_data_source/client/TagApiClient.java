/*
 * Singleton that fetches the tag list in one request. It passes the decoded list, or null with an
 * error type, to an optional listener through SimpleApiClientCallback.
 */
package com.lanretix.onezoo.model.remote_data_source.client;

import androidx.annotation.Nullable;

import com.lanretix.onezoo.model.remote_data_source.apiinterface.TagApiInterface;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;

import java.util.List;

@Deprecated
public class TagApiClient extends ApiClient {

    private static TagApiClient instance = new TagApiClient();
    private final TagApiInterface tagApiInterface;

    public static TagApiClient getInstance() {
        return instance;
    }

    /**
     * The Retrofit service is built in this private constructor, so it is created once, when the
     * class is first loaded.
     */
    private TagApiClient() {
        super();
        tagApiInterface = setupRetrofit().create(TagApiInterface.class);
    }

    public void getTagList(@Nullable ApiClientListener<List<TagModel>> listener) {
        tagApiInterface.getTagList().enqueue(new SimpleApiClientCallback<>(listener));
    }
}

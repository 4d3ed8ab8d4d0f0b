/*
 * Singleton wrapper around the comment endpoint. getComment turns a page offset and an image flag
 * into a request body, then reports the decoded comment list, or null with an error type, through
 * SimpleApiClientCallback.
 */
package com.lanretix.onezoo.model.remote_data_source.client;

import androidx.annotation.Nullable;

import com.lanretix.onezoo.model.remote_data_source.apiinterface.CommentApiInterface;
import com.lanretix.onezoo.model.remote_data_source.requestbody.CommentSelectListRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;

import java.util.List;

@Deprecated
public class CommentApiClient extends ApiClient {

    private final CommentApiInterface commentApiInterface;
    private static CommentApiClient instance = new CommentApiClient();

    public static CommentApiClient getInstance() {
        return instance;
    }

    private CommentApiClient() {
        super();
        commentApiInterface = setupRetrofit().create(CommentApiInterface.class);
    }

    /**
     * The boolean is sent as 1 or 0 and the offset is passed through unchanged. An empty 200 reply
     * reaches the listener as NoData, not as an empty list.
     */
    @Deprecated
    public void getComment(int offset, boolean isLoadingImage,@Nullable ApiClientListener<List<CommentModel>> listener) {
        commentApiInterface.getComment(new CommentSelectListRequest(offset, isLoadingImage ? 1 : 0))
                .enqueue(new SimpleApiClientCallback<>(listener));
    }
}

/*
 * Retrofit declaration of a single deprecated POST to comment/select/list, which sends the request
 * object as the JSON body and returns the comments as a list.
 */
package com.lanretix.onezoo.model.remote_data_source.apiinterface;

import com.lanretix.onezoo.model.remote_data_source.requestbody.CommentSelectListRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Deprecated
public interface CommentApiInterface {
    @POST("comment/select/list")
    Call<List<CommentModel>> getComment(final @Body CommentSelectListRequest commentSelectListRequest);
}

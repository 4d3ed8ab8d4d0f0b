/*
 * Retrofit declaration of a GET to tag/list, with no body, that returns the tags as a list.
 */
package com.lanretix.onezoo.model.remote_data_source.apiinterface;

import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

@Deprecated
public interface TagApiInterface {
    @GET("tag/list")
    Call<List<TagModel>> getTagList();
}

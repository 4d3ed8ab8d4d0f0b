/*
 * Retrofit declaration of a GET to zoo/list, with no body, that returns the zoos as a list of
 * ZooModel.
 */
package com.lanretix.onezoo.model.remote_data_source.apiinterface;

import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

@Deprecated
public interface ZooApiInterface {
    @GET("zoo/list")
    Call<List<ZooModel>> getZooList();
}

/*
 * A single search fetch that sends a list of movie IDs and returns the matching movies or an error
 * type.
 */
package com.lanretix.onezoo.model;

import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;

import java.util.List;

/**
 * 検索結果画面のデータを取得する処理を宣言するinterface
 */
public interface ISearchResultPageRepository {

    /**
     * 検索結果API向けのcallback
     */
    interface IApiSuccessCallback<T> {
        void invoke(T result);
    }

    /**
     * On failure, gets only BaseApiClient's error category, as in the search top repository.
     */
    interface IApiFailureCallback {
        void invoke(BaseApiClient.RequestErrorType requestErrorType);
    }

    /**
     * 検索結果API
     *
     * @param movieIds        検索条件のリスト
     * @param successCallback コール成功時のcallback
     * @param failureCallback コール失敗時のcallback
     */
    void searchMovies(List<String> movieIds, IApiSuccessCallback<List<MovieModel>> successCallback, IApiFailureCallback failureCallback);

}

/*
 * A single shared instance that forwards a keyword search to the shared OnezooClient. It adapts
 * the presenter's callbacks by method reference so that the client's own callback types call them
 * with the same result or error.
 */
package com.lanretix.onezoo.view.search_result;

import com.lanretix.onezoo.model.ISearchResultPageRepository;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;

import java.util.List;

public class SearchResultPageRepository implements ISearchResultPageRepository {
    private static SearchResultPageRepository repository;

    /**
     * Created on the first call and reused afterwards; the instance holds no state of its own.
     */
    public static SearchResultPageRepository getInstance() {
        if (repository == null) {
            repository = new SearchResultPageRepository();
        }

        return repository;
    }

    @Override
    public void searchMovies(List<String> keywordList,
                             IApiSuccessCallback<List<MovieModel>> successCallback,
                             IApiFailureCallback failureCallback) {
        OnezooClient.getInstance().searchMovies(keywordList, successCallback::invoke, failureCallback::invoke);
    }
}

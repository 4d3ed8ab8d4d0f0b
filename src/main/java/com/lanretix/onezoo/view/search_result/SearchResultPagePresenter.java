/*
 * Splits the raw keyword into search terms, asks the repository to search, and turns the outcome
 * into SearchResultPageView calls. Progress is hidden first on every path, then the view gets the
 * list, the no-results dialog, or an error code.
 */
package com.lanretix.onezoo.view.search_result;

import com.lanretix.onezoo.model.ISearchResultPageRepository;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;

import java.util.Arrays;
import java.util.List;

class SearchResultPagePresenter {
    private SearchResultPageView view;
    private ISearchResultPageRepository repository;

    SearchResultPagePresenter(SearchResultPageView view, ISearchResultPageRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    void searchMovies(String keyword) {
        List<String> keywordList = Arrays.asList(keyword.replaceFirst("^[ \u3000]+", "").split("[ \u3000]+"));
        repository.searchMovies(keywordList, list -> {
            view.invisibleProgress();

            // A null list and an empty list both lead to the no-results dialog.
            if (list == null) {
                view.showNoSearchResultsDialog(keyword);
                return;
            }
            if (list.size() != 0) {
                view.setMovieList(list);
            } else {
                view.showNoSearchResultsDialog(keyword);
            }
        }, errorType -> {
            view.invisibleProgress();

            // DecodingFailed maps to one error code, and every other failure type maps to the
            // other.
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                view.showErrorDialog("260");
            } else {
                view.showErrorDialog("160");
            }
        });
    }
}

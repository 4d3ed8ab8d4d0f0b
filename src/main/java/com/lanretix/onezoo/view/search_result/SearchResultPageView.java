/*
 * Callbacks through which the presenter and the item adapter drive one result page;
 * SearchResultPageFragment implements them.
 */
package com.lanretix.onezoo.view.search_result;

import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;

import java.util.List;

public interface SearchResultPageView {
    void onClickItem(List<MovieModel> list, int position);
    void invisibleProgress();
    void setMovieList(List<MovieModel> list);

    void showNoSearchResultsDialog(String keyword);
    void showErrorDialog(String errorCode);
}

/*
 * Shows one page of search results. It reads its page type and keyword from the fragment
 * arguments, shows a progress bar, asks a presenter to search, and receives the outcome through
 * the SearchResultPageView callbacks. Results are sorted by a comparator chosen by page type and
 * shown in a two-column grid. Empty or null results go to the host activity's dialog, failures go
 * to an error-code dialog, and a tap writes the whole list to a private file for the next screen.
 */
package com.lanretix.onezoo.view.search_result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanretix.onezoo.databinding.FragmentSearchResultPageBinding;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.LikeMovieComparator;
import com.lanretix.onezoo.util.NewMovieComparator;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;

public class SearchResultPageFragment extends Fragment implements SearchResultPageView {
    private FragmentSearchResultPageBinding binding;
    private SearchResultPagePresenter presenter;
    private SearchResultPagerAdapter.SearchResultPage pageType;
    private SearchResultPageAdapter adapter;
    private String keyword;

    private static final String KEY_PAGE_TYPE = "KEY_PAGE_TYPE";
    private static final String KEY_KEYWORD = "KEY_KEYWORD";

    /**
     * Page type and keyword travel in the arguments Bundle so that the fragment can be rebuilt
     * from them.
     */
    public static SearchResultPageFragment newInstance(SearchResultPagerAdapter.SearchResultPage pageType, String keyword) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PAGE_TYPE, pageType);
        args.putString(KEY_KEYWORD, keyword);

        SearchResultPageFragment fragment = new SearchResultPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read here, before the presenter is created; without them pageType and
        // keyword stay null.
        if (getArguments() != null) {
            pageType = (SearchResultPagerAdapter.SearchResultPage) getArguments().get(KEY_PAGE_TYPE);
            keyword = getArguments().getString(KEY_KEYWORD);
        }

        // A new presenter is created each time the view is created, and every presenter shares the
        // one repository instance.
        presenter = new SearchResultPagePresenter(this, SearchResultPageRepository.getInstance());
        binding = FragmentSearchResultPageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before the search starts, because setMovieList passes results to
        // it.
        initRecyclerView();

        getSearchResultByKeyWord();
    }

    private void initRecyclerView() {
        adapter = new SearchResultPageAdapter(this);
        binding.recyclerView.setAdapter(adapter);
        // Lays out two cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SearchResultPageFragment.this.getContext(), 2);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void getSearchResultByKeyWord() {
        // The progress bar stays visible until the presenter calls invisibleProgress, which it
        // does on both success and failure.
        binding.searchResultProgressBar.setVisibility(View.VISIBLE);
        presenter.searchMovies(keyword);
    }

    /**
     * The next screen receives the list through the private file "movie-list.file", written with
     * Java serialization, and only the tapped position goes in the "position" extra. writeObject
     * needs the list and every MovieModel to be Serializable. The activity does not start after an
     * IOException.
     */
    @Override
    public void onClickItem(List<MovieModel> list, int position) {
        Intent intent = new Intent(getContext(), SearchResultMovieActivity.class);
        intent.putExtra("position", position);

        // MODE_PRIVATE replaces the file on each tap, so it always holds the list from the latest
        // tap.
        try (FileOutputStream fos = getActivity().openFileOutput("movie-list.file", Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(fos)) {
            out.writeObject(list);
        } catch (IOException e) {
            return;
        }

        startActivity(intent);
    }

    @Override
    public void invisibleProgress() {
        binding.searchResultProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setMovieList(List<MovieModel> list) {
        // Sorts the presenter's list in place, so the adapter and the list saved on a tap both use
        // this order: LATEST sorts with NewMovieComparator and TREND with LikeMovieComparator.
        switch (pageType) {
            case LATEST:
                Collections.sort(list, new NewMovieComparator());
                break;
            case TREND:
                Collections.sort(list, new LikeMovieComparator());
                break;
        }
        adapter.setUpdateList(list);
    }

    @Override
    public void showNoSearchResultsDialog(String keyword) {
        // Does nothing once the fragment is detached; otherwise it expects its host to be
        // SearchResultActivity.
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        ((SearchResultActivity) activity).showNoSearchResultsDialog(keyword);
    }

    @Override
    public void showErrorDialog(String errorCode) {
        // The presenter supplies the error code, and CommonUtil shows it using this fragment's
        // fragment manager.
        CommonUtil.showErrorCodeDialog(getFragmentManager(), errorCode);
    }
}

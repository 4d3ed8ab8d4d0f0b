/*
 * Hosts a vertical ViewPager of movie pages together with a page indicator. onCreateView starts
 * the adapter with no data, so the pager has zero pages until a list arrives. fetchMovieList
 * copies the host activity's list and passes it through onUpdateMovieList to
 * updateVerticalViewPager. That method loads the adapter, recounts the indicator, jumps to the
 * host's start index and rebuilds the pages. When a page is selected, its fragment is told to
 * start its video and the indicator is moved to that page. A host that does not implement
 * Interface supplies no list, and the pager stays empty.
 */
package com.lanretix.onezoo.view.search_result_movie;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.view.base.BaseMovieTabFragment;
import com.lanretix.onezoo.view.common.view_movie.ViewPagerIndicator;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultMovieTabFragment extends BaseMovieTabFragment implements ViewPager.OnPageChangeListener {

    private ViewPagerIndicator viewPagerIndicator;
    private VerticalViewPager verticalViewPager;
    private SearchResultVerticalMovieAdapter verticalViewPagerAdapter;

    public static SearchResultMovieTabFragment newInstance() {
        return new SearchResultMovieTabFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result_tab, container, false);

        // ViewPagerのコンテンツ設定
        // getFragmentManager()ではなくgetChildFragmentManager()にする
        verticalViewPagerAdapter = new SearchResultVerticalMovieAdapter(getChildFragmentManager());
        // A null list makes getCount return 0, so the pager is attached before any movies are
        // known without building pages.
        verticalViewPagerAdapter.setFragmentData(null);
        verticalViewPager = view.findViewById(R.id.video_container_vertical_pager);
        verticalViewPager.setOnPageChangeListener(this);
        verticalViewPager.setAdapter(verticalViewPagerAdapter);

        // VewPagerのインジケーターを設定
        viewPagerIndicator = view.findViewById(R.id.viewPagerIndicator);
        // Counted here against the empty pager; updateVerticalViewPager counts it again once the
        // list is loaded.
        viewPagerIndicator.setPageCount(verticalViewPager);

        // 動画リストを取得して更新
        refreshMovieList();

        return view;
    }

    @Override
    protected void fetchMovieList() {
        FragmentActivity activity = getActivity();
        if (activity instanceof Interface) {
            // The copy gives the adapter its own list, apart from the activity's field; a host
            // that is not an Interface leaves the pager untouched.
            onUpdateMovieList(new ArrayList<MovieModel>(((Interface) activity).getMovieList()));
        }
    }

    @Override
    protected void onUpdateMovieList(ArrayList<MovieModel> movieList) {
        updateVerticalViewPager(movieList);
    }

    @Override
    public boolean scrollToPage(int distance) {
        // The target is distance + 1, and it wraps to the first page when it equals the page
        // count. With 3 pages, distance 1 targets page 2 and distance 2 targets 3, which becomes
        // 0. The result is true only when the pager actually moves, and false when it already
        // shows the target.
        int nextPage = distance + 1;
        if (nextPage == verticalViewPagerAdapter.getCount()) {
            nextPage = 0;
        }
        if (nextPage != verticalViewPager.getCurrentItem()) {
            verticalViewPager.setCurrentItem(nextPage, true);
            return true;
        }
        return false;
    }

    @Override
    public void setVisibilityViewPagerIndicator(int visibility) {
        viewPagerIndicator.setVisibility(visibility);
    }

    private void updateVerticalViewPager(ArrayList<MovieModel> movieList) {
        verticalViewPagerAdapter.setFragmentData(movieList);
        // Recounted after the new list is set, so the indicator matches the new page count.
        viewPagerIndicator.setPageCount(verticalViewPager);

        // プロモーション動画でない場合は指定された初期ポジションに移動
        FragmentActivity activity = getActivity();
        if (!isPromotionMovie() && activity instanceof Interface) {
            // The jump happens before notifyDataSetChanged. Because the adapter reports
            // POSITION_NONE for every page, that call then rebuilds every page of the new list.
            verticalViewPager.setCurrentItem(((Interface) activity).getInitialPosition());
        }

        verticalViewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (verticalViewPagerAdapter != null) {
            // 選択されたページの動画に再生開始を通知
            SearchResultMovieFragment selectedFragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, position);
            selectedFragment.notifyStartVideo(position);
            if (viewPagerIndicator != null) {
                // The indicator is updated only after the page's video has been notified.
                viewPagerIndicator.updateSelectedPage(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String getGATabName() {
        return "動画リスト";
    }

    /**
     *  インタフェース
     */
    public interface Interface {
        List<MovieModel> getMovieList();

        int getInitialPosition();
    }
}

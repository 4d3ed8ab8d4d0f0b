/*
 * Shows the new-movies tab as a vertical pager of movies from OnezooStaticJsonClient, with
 * pull-to-refresh, a page indicator and playback control of the MovieFragment on the current page.
 * onCreateView builds the refresh layout and pager, and initVerticalViewPager(View) triggers the
 * first load through the inherited refreshMovieList. fetchMovieList routes loads to getNewMovie,
 * which shuffles the result and hands it to the inherited getMovieNiceCounter. onUpdateMovieList
 * rebuilds the adapter pages and the indicator from a given list. Visibility hints are kept in
 * isVisibleToUser, which onResume and isParentVisibleToUser read.
 */
package com.lanretix.onezoo.view.top.tab_latest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.define.CurrentTabConst;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooStaticJsonClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.base.BaseMovieTabFragment;
import com.lanretix.onezoo.view.common.PlayerControlListener;
import com.lanretix.onezoo.view.common.view_movie.VerticalViewPagerAdapter;
import com.lanretix.onezoo.view.common.view_movie.ViewPagerIndicator;
import com.lanretix.onezoo.view.side_menu.SideMenuFragment;
import com.lanretix.onezoo.view.top.MovieFragment;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LatestMovieTabFragment extends BaseMovieTabFragment implements ViewPager.OnPageChangeListener
        , PlayerControlListener, MovieFragment.ParentFragmentVisibleListener {

    private final static String TAG = "LatestMovieTabFragment";

    // 新着タブのスクロールViewPager
    private VerticalViewPager verticalViewPager;
    /**
     * Package-private and created in initVerticalViewPager(View); notifyStopVideo and
     * notifyStartVideo return early while it is null.
     */
    VerticalViewPagerAdapter verticalViewPagerAdapter;
    /**
     * Set both when a download succeeds and in onUpdateMovieList; scrollToPage wraps around at its
     * size.
     */
    private ArrayList<MovieModel> newMovieList;

    /**
     * Last value passed to setUserVisibleHint; onResume copies it into the current MovieFragment
     * and isParentVisibleToUser returns it.
     */
    public boolean isVisibleToUser;

    // ViewpagerのPage数を表すIndicator
    private ViewPagerIndicator viewPagerIndicator;

    // Creating instance
    public static LatestMovieTabFragment newInstance() {
        return new LatestMovieTabFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_new_movie_tab, container, false) ;
        // Assigns the inherited swipeRefreshLayout before the first load, because both the load
        // paths and onUpdateMovieList stop its spinner.
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_container);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // pull to refreshのアクションをつけます
            refreshMovieList();
        });
        if (getContext() != null) {
            // pull to refreshのアイコン部分の色指定を行う
            swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.colorPrimary));
        }
        initVerticalViewPager(v) ;

        return v;
    }

    private void initVerticalViewPager(View v) {
        verticalViewPagerAdapter = new VerticalViewPagerAdapter(getChildFragmentManager());
        // The adapter starts empty with the generic OTHER empty page; updateNoNewMovieData
        // switches it to NEW when the user is not logged in.
        verticalViewPagerAdapter.setFragmentData(null);
        verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.OTHER);
        verticalViewPager = v.findViewById(R.id.video_container_vertical_pager);
        // Page changes reach onPageSelected, which starts playback, toggles pull-to-refresh and
        // updates the indicator.
        verticalViewPager.setOnPageChangeListener(this);
        verticalViewPager.setAdapter(verticalViewPagerAdapter);
        // ページ数表示のIndicator 処理
        viewPagerIndicator = v.findViewById(R.id.viewPagerIndicator);
        viewPagerIndicator.setPageCount(verticalViewPager);
        // The first fetch runs only after the adapter, pager and indicator exist, because results
        // are written to them.
        refreshMovieList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager is null until onCreateView has run, so there is no current page to update.
        if (verticalViewPager == null) {
            return;
        }

        int clickedPosition = verticalViewPager.getCurrentItem();
        Fragment f = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, clickedPosition);
        if (f instanceof MovieFragment) {
            // 本Fragment上にSideMenuFragmentの表示状態を確認し、表示されている場合、isVisibleToUserのパラメータをfalseにする
            if (isVisibleSideMenuFragment()) {
                ((MovieFragment) f).isVisibleToUser = false;
            } else {
                ((MovieFragment) f).isVisibleToUser = isVisibleToUser;
            }
        }
    }

    /**
     * Searches this fragment's FragmentManager, not the child manager; the first SideMenuFragment
     * found decides the result, and the result is false when there is no manager or no such
     * fragment.
     */
    public boolean isVisibleSideMenuFragment() {
        if (getFragmentManager() == null) {
            return false;
        }
        List<Fragment> listFragment = getFragmentManager().getFragments();
        for (Fragment fragment : listFragment) {
            if (fragment instanceof SideMenuFragment) {
                return fragment.isVisible();
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the view check so hints that arrive before onCreateView are kept.
        this.isVisibleToUser = isVisibleToUser;

        // Repro タグ
        if (isVisibleToUser) {
            Repro.track("【画面】TOP_新着");

            // PR動画を表示のタグ
            if (isNeedPromotionMoviePlay()) {
                Repro.track("【画面】PR動画を再生した");
            }
        }

        // Hints can arrive before the view exists; tracking has already run, but there is no pager
        // to refresh or stop.
        if (verticalViewPager == null) {
            return;
        }

        int clickedPosition = verticalViewPager.getCurrentItem();
        // Visible reloads the list; hidden stops the movie on the current page and asks that
        // MovieFragment to release its movie source.
        if (isVisibleToUser) {
            // Userがタブに戻る時に、動画リストを再取得する
            refreshMovieList();
        } else {
            notifyStopVideo(clickedPosition, null);
            Fragment f = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, clickedPosition);
            if (f instanceof MovieFragment) {
                ((MovieFragment) f).releaseMovieSource();
            }
        }
    }

    // 新着タブの動画をnetworkから取得
    private void getNewMovie() {
        // When not logged in, the NEW empty page is shown without a request, and the spinner is
        // stopped here since no callback follows.
        if (!UserInfoSharedPreference.getInstance(getContext()).isLoggedIn()) {
            updateNoNewMovieData(null);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        OnezooStaticJsonClient.getInstance().getNewList(newMovieData -> {
            // Copies the downloaded movies into a fresh list before shuffling, so the in-place
            // shuffle changes only this tab's copy and newMovieList is set before the next step.
            newMovieList = new ArrayList<>();
            newMovieList.addAll(newMovieData);
            Collections.shuffle(newMovieList);
            // Passes the shuffled list on to the inherited getMovieNiceCounter.
            getMovieNiceCounter(newMovieList);
        }, errorType -> {
            // DecodingFailed shows error code "200" and every other error shows "100"; both
            // branches stop the spinner themselves.
            if (errorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                CommonUtil.showErrorCodeDialog(getFragmentManager(),"200");
                swipeRefreshLayout.setRefreshing(false);
            } else {
                CommonUtil.showErrorCodeDialog(getFragmentManager(),"100");
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces the adapter data with the given list and recounts the indicator pages; the
     * empty-page type is left as it is.
     */
    private void initVerticalViewPager(ArrayList<MovieModel> dataList) {
        verticalViewPagerAdapter.updateFragmentData(dataList);
        // ページ数表示のIndicator 処理
        viewPagerIndicator.setPageCount(verticalViewPager);
    }

    // 新着の動画が一件もない場合の表示
    private void updateNoNewMovieData(ArrayList<MovieModel> dataList) {
        // Switches to the NEW empty page before passing on the null list, so the adapter has the
        // type when it updates; the indicator is then recounted.
        verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.NEW);
        verticalViewPagerAdapter.updateFragmentData(dataList);
        // ページ数表示のIndicator 処理
        viewPagerIndicator.setPageCount(verticalViewPager);
    }


    @Override
    public boolean scrollToPage(int clickedPosition) {
        // Advances one page and wraps to 0 past the last movie: with 3 movies, position 2 gives 3,
        // which equals the size and becomes 0. It returns false when the target page is already
        // current.
        int nextPosition = clickedPosition + 1;
        // 最後のページまでスクロールしている場合は、最初のページまでスクロールする
        if (nextPosition == newMovieList.size()) {
            nextPosition = 0;
        }
        if (nextPosition != verticalViewPager.getCurrentItem()) {
            verticalViewPager.setCurrentItem(nextPosition, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void notifyStopVideo(int clickedPosition, String stopCondition) {
        if (verticalViewPagerAdapter == null) {
            return;
        }
        Fragment f = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, clickedPosition);
        if (f instanceof MovieFragment) {
            ((MovieFragment) f).notifyStopVideo(clickedPosition, stopCondition);
        }
    }

    @Override
    public void notifyStartVideo(int clickedPosition) {
        if (verticalViewPagerAdapter == null) {
            return;
        }
        Fragment f = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, clickedPosition);
        if (f instanceof MovieFragment) {
            ((MovieFragment) f).notifyStartVideo(clickedPosition);
        }
    }

    public void notifyStopFromActivity() {
        // Stops the current page's movie and passes a fixed stop-condition label.
        notifyStopVideo(verticalViewPager.getCurrentItem(), "動画再生停止時");
    }

    public void notifyStartFromActivity() {
        if (verticalViewPager != null) {
            // Routes through onPageSelected, so the pull-to-refresh state and the indicator are
            // set again along with the movie start.
            onPageSelected(verticalViewPager.getCurrentItem() );
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageSelected(int position) {
        // Pull-to-refresh works only on page 0, leaving downward drags on later pages to the
        // vertical pager.
        boolean bEnable = (position == 0);
        swipeRefreshLayout.setEnabled(bEnable);

        notifyStartVideo(position);

        // Indicatorの選択ページ表示を更新する
        viewPagerIndicator.updateSelectedPage(position);
    }

    @Override
    protected void fetchMovieList() {
        getNewMovie();
    }

    @Override
    protected void onUpdateMovieList(ArrayList<MovieModel> resultMovies) {
        // Stops the spinner, stores the list that scrollToPage uses, rebuilds the pages and then
        // marks the indicator at the pager's current item.
        swipeRefreshLayout.setRefreshing(false);
        // UI更新
        newMovieList = resultMovies;
        initVerticalViewPager(resultMovies);
        viewPagerIndicator.updateSelectedPage(verticalViewPager.getCurrentItem() );
    }

    @Override
    public boolean isParentVisibleToUser() {
        // Implements MovieFragment.ParentFragmentVisibleListener with the last visibility hint.
        return isVisibleToUser;
    }

    @Override
    public void setVisibilityViewPagerIndicator(int visible) {
        // Applies a View visibility constant such as View.VISIBLE or View.GONE to the indicator.
        viewPagerIndicator.setVisibility(visible);
    }

    @Override
    public String getGATabName() {
        return "新着タブ";
    }
}

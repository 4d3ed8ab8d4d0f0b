/*
 * Shows the logged-in user's favorite movies in a vertical pager, one movie per page, for the
 * favorites tab of the top screen. Data goes from the favorites API through getFavoriteMovie into
 * onUpdateMovieList, which rebuilds the adapter pages and the page indicator. A logged-out user or
 * an empty result switches the adapter to a FAVORITE placeholder page instead. Becoming visible
 * refetches the list, and becoming hidden stops and releases the current page's movie. The tab's
 * visibility flag is shared with the child MovieFragment pages through isParentVisibleToUser and
 * onResume.
 */
package com.lanretix.onezoo.view.top.tab_favorite;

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
import com.lanretix.onezoo.model.remote_data_source.client.MoviesApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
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

/**
 * トップ画面のお気に入りタブ
 */
public class FavoriteTabFragment extends BaseMovieTabFragment implements
        ViewPager.OnPageChangeListener,
        PlayerControlListener,
        MovieFragment.ParentFragmentVisibleListener {
    private static final String TAG = FavoriteTabFragment.class.getSimpleName();
    private VerticalViewPager verticalViewPager;
    /**
     * Builds one child page per movie, or a single placeholder page whose look is set by
     * setNoMoviePageFlag.
     */
    VerticalViewPagerAdapter verticalViewPagerAdapter;
    private ViewPagerIndicator viewPagerIndicator;
    /**
     * Holds the last list handed to onUpdateMovieList; scrollToPage uses its size to wrap back to
     * the first page.
     */
    private ArrayList<MovieModel> favoriteMovieList;
    /**
     * Last value received in setUserVisibleHint; it is copied into the current movie page on
     * resume and reported to children through isParentVisibleToUser.
     */
    public boolean isVisibleToUser;

    /**
     * FavoriteTabFragmentクラスのインスタンスを生成
     *
     * @return FavoriteTabFragment
     */
    public static FavoriteTabFragment newInstance() {

        return new FavoriteTabFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_tab, container, false);

        // Swipe menu
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_container);
        // A pull-to-refresh runs the same reload that initVerticalViewPager starts when the view
        // is created.
        swipeRefreshLayout.setOnRefreshListener(this::refreshMovieList);
        if (getContext() != null) {
            swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.colorPrimary));
        }

        initVerticalViewPager(view);

        return view;
    }

    private void initVerticalViewPager(View containerView) {
        // The child fragment manager makes the page fragments belong to this tab, so they are
        // removed along with it.
        verticalViewPagerAdapter = new VerticalViewPagerAdapter(getChildFragmentManager());
        // The pager starts with no movie data and an OTHER (blank black) placeholder, so something
        // is shown until the first fetch answers.
        verticalViewPagerAdapter.setFragmentData(null);
        verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.OTHER);

        verticalViewPager = containerView.findViewById(R.id.video_container_vertical_pager);
        verticalViewPager.setOnPageChangeListener(this);
        verticalViewPager.setAdapter(verticalViewPagerAdapter);

        viewPagerIndicator = containerView.findViewById(R.id.viewPagerIndicator);
        // The indicator takes its page count from the pager, so it must be set after setAdapter.
        viewPagerIndicator.setPageCount(verticalViewPager);

        refreshMovieList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before onCreateView has built the pager; in that case there is no
        // current page to update.
        if (verticalViewPager == null) return;

        int currentItem = verticalViewPager.getCurrentItem();
        Fragment fragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, currentItem);

        if (fragment instanceof MovieFragment) {
            // While the side menu is showing, the current movie page is marked not visible even if
            // this tab is visible.
            if (isVisibleSideMenuFragment()) {
                ((MovieFragment) fragment).isVisibleToUser = false;
            } else {
                ((MovieFragment) fragment).isVisibleToUser = this.isVisibleToUser;
            }
        }
    }

    /**
     * Scans the fragments of this fragment's own manager and returns the visibility of the first
     * SideMenuFragment it finds. It returns false when there is no manager or no such fragment.
     */
    public boolean isVisibleSideMenuFragment() {
        if (getFragmentManager() == null) {
            return false;
        }

        List<Fragment> fragmentList = getFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof SideMenuFragment) {
                return fragment.isVisible();
            }
        }

        return false;
    }

    /*
     * Receives a call when this tab appears in front
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        // A screen-view event is tracked each time the tab becomes visible. A second event is
        // tracked only when isNeedPromotionMoviePlay reports that a promotion movie should play.
        if (isVisibleToUser) {
            // 画面表示を計測
            Repro.track("【画面】TOP_お気に入り");
            if (isNeedPromotionMoviePlay()) {
                // PR動画を再生
                Repro.track("【画面】PR動画を再生した");
            }
        }

        // This hint can arrive before the view exists; tracking still runs, but pager work is
        // skipped.
        if (verticalViewPager == null) {
            return;
        }
        int currentItem = verticalViewPager.getCurrentItem();

        // Becoming visible reloads the favorites. Becoming hidden first stops the current page's
        // video and then releases its movie source.
        if (isVisibleToUser) {
            refreshMovieList();
        } else {
            notifyStopVideo(currentItem, null);
            if (verticalViewPagerAdapter == null) {
                return;
            }
            Fragment fragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, currentItem);
            if (fragment instanceof MovieFragment) {
                ((MovieFragment) fragment).releaseMovieSource();
            }
        }
    }

    /**
     * サーバーからお気に入りの動画情報一覧を取得する
     */
    private void getFavoriteMovie() {
        UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getContext());
        // A logged-out user sends no request. The pager shows the FAVORITE placeholder at once and
        // the refresh spinner is stopped.
        if (!userInfo.isLoggedIn()) {
            updateNoFavoriteMovieData(null);
            swipeRefreshLayout.setRefreshing(false);

            return;
        }

        String userId = userInfo.readUserId();
        MoviesApiClient.getInstance().getFavoriteList(
                userId,
                (resultModel, status) -> {
                    // The reply can arrive after the fragment has been detached; getContext is
                    // then null and the result is dropped.
                    if (getContext() == null) {
                        return;
                    }

            switch (status) {
                case Success:
                    // A null model or an empty list both go to onUpdateMovieList(null), which
                    // leads to the FAVORITE placeholder.
                    if (resultModel == null || resultModel.getMovies().size() == 0) {
                        onUpdateMovieList(null);
                    }
                    else {
                        ArrayList<MovieModel> movies = (ArrayList<MovieModel>) resultModel.getMovies();
                        // The shuffle reorders the returned list in place, so each fetch shows the
                        // favorites in a new random order; for example, [A, B, C] may become [C,
                        // A, B].
                        Collections.shuffle(movies);
                        onUpdateMovieList(movies);
                        favoriteMovieList = movies;
                    }
                    break;
                // A decoding failure and every other non-success status show different error
                // codes. Only the spinner is stopped; the pages already shown stay as they were.
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(getFragmentManager(),
                            "200");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    CommonUtil.showErrorCodeDialog(getFragmentManager(),
                            "100");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }, (BaseActivity) getActivity());
    }

    /**
     * 取得したデータでViewPagerの中身を差し替える
     *
     * @param movies 動画情報一覧
     */
    private void initVerticalViewPager(ArrayList<MovieModel> movies) {
        // An empty or null list is handed to updateNoFavoriteMovieData, so the tab shows the
        // FAVORITE placeholder instead of movie pages.
        if (movies == null || movies.size() == 0) {
            updateNoFavoriteMovieData(movies);
            return;
        }
        // The flag is reset to OTHER because an earlier empty fetch may have left it set to
        // FAVORITE.
        verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.OTHER);
        verticalViewPagerAdapter.updateFragmentData(movies);
        viewPagerIndicator.setPageCount(verticalViewPager);
    }

    /**
     * お気に入り動画がない時のViewPagerを設定する
     *
     * @param movies 動画情報一覧
     */
    private void updateNoFavoriteMovieData(ArrayList<MovieModel> movies) {
        // The FAVORITE type makes the placeholder page show the no-favorites title and a prompt to
        // register favorites.
        verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.FAVORITE);
        verticalViewPagerAdapter.notifyDataSetChanged();
        verticalViewPagerAdapter.updateFragmentData(movies);
        viewPagerIndicator.setPageCount(verticalViewPager);
    }
    /**
     * 次の位置にスクロールする
     *
     * @param currentPos int
     * @return boolean|true:次の位置にスクロールした|false:次の位置にスクロールしなかった
     */
    @Override
    public boolean scrollToPage(int currentPos) {
        int nextPos = currentPos + 1;
        // With 3 movies, currentPos 2 gives nextPos 3, which equals the size and wraps to 0. With
        // 1 movie, currentPos 0 also wraps to 0, which equals the current item, so the method
        // returns false and does not scroll.
        if (nextPos == favoriteMovieList.size()) {
            nextPos = 0;
        }

        if (nextPos != verticalViewPager.getCurrentItem()) {
            verticalViewPager.setCurrentItem(nextPos, true);

            return true;
        }

        return false;
    }

    @Override
    public void notifyStopVideo(int position, String reason) {
        // Both notify methods do nothing until initVerticalViewPager has created the adapter.
        // Otherwise they forward the call only if the page at that position is a MovieFragment.
        if (verticalViewPagerAdapter == null) {
            return;
        }
        Fragment fragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager,
                position);
        if (fragment instanceof MovieFragment) {
            ((MovieFragment) fragment).notifyStopVideo(position, reason);
        }
    }

    @Override
    public void notifyStartVideo(int position) {
        if (verticalViewPagerAdapter == null) {
            return;
        }
        Fragment fragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager,
                position);

        if (fragment instanceof MovieFragment) {
            ((MovieFragment) fragment).notifyStartVideo(position);
        }
    }

    public void notifyStopFromActivity() {
        int currentItem = verticalViewPager.getCurrentItem();
        // The reason text is passed on to the current page's notifyStopVideo.
        notifyStopVideo(currentItem, "動画再生停止時");
    }

    public void notifyStartFromActivity() {
        if (verticalViewPager != null) {
            // Playback resumes by replaying the page-selection path, which starts the current
            // video and updates the indicator.
            onPageSelected(verticalViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        boolean hasNoVideo = (position == 0);

        // Swipe-to-refresh is enabled only on the first page, so the list can be refreshed only
        // from the top page.
        swipeRefreshLayout.setEnabled(hasNoVideo);

        notifyStartVideo(position);
        viewPagerIndicator.updateSelectedPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void fetchMovieList() {
        getFavoriteMovie();
    }

    @Override
    protected void onUpdateMovieList(ArrayList<MovieModel> movieModels) {
        // Stops the spinner, stores the list for scrollToPage, rebuilds the pages and moves the
        // indicator to the current item.
        swipeRefreshLayout.setRefreshing(false);
        favoriteMovieList = movieModels;
        initVerticalViewPager(movieModels);
        viewPagerIndicator.updateSelectedPage(verticalViewPager.getCurrentItem());
    }

    @Override
    public boolean isParentVisibleToUser() {
        // Child MovieFragment pages call this to check whether the tab itself is on screen.
        return isVisibleToUser;
    }

    @Override
    public void setVisibilityViewPagerIndicator(int isVisible) {
        // Takes a View visibility constant such as View.GONE and passes it to the indicator.
        viewPagerIndicator.setVisibility(isVisible);
    }

    /**
     * GAで送信するタブ名を取得
     *
     * @return タブ名
     */
    @Override
    public String getGATabName() {
        // This fixed name is the tab name used in analytics events for this tab.
        return "お気に入りタブ";
    }
}

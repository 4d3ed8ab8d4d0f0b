/*
 * Shows the friend tab as a vertical pager of movie pages with pull-to-refresh, a page indicator
 * and playback control of the MovieFragment on the current page. onCreateView builds the refresh
 * layout and pager, and initVerticalViewPager(View) then starts the first load through the
 * inherited refreshMovieList. fetchMovieList routes loads to getFriendMovie, whose callback feeds
 * onUpdateMovieList, which rebuilds the adapter pages and the indicator. Tab visibility arrives
 * through setUserVisibleHint and is kept in isVisibleToUser, which onResume copies into the
 * current child and isParentVisibleToUser returns. Playback calls find the child fragment by pager
 * position through findFragmentByPosition.
 */
package com.lanretix.onezoo.view.top.tab_friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.define.CurrentTabConst;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.MoviesApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.base.BaseMovieTabFragment;
import com.lanretix.onezoo.view.common.PlayerControlListener;
import com.lanretix.onezoo.view.common.view_movie.VerticalViewPagerAdapter;
import com.lanretix.onezoo.view.common.view_movie.ViewPagerIndicator;
import com.lanretix.onezoo.view.side_menu.SideMenuFragment;
import com.lanretix.onezoo.view.top.MovieFragment;
import com.lanretix.onezoo.view.top.tab_favorite.FavoriteTabFragment;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendTabFragment extends BaseMovieTabFragment implements ViewPager.OnPageChangeListener, PlayerControlListener, MovieFragment.ParentFragmentVisibleListener {

    private static final String TAG = FavoriteTabFragment.class.getSimpleName();

    // ともだちタブのスクロールViewPager
    private VerticalViewPager verticalViewPager;
    /**
     * Package-private and created in initVerticalViewPager(View), so it stays null until
     * onCreateView runs; notifyStopVideo and notifyStartVideo return early in that case.
     */
    VerticalViewPagerAdapter verticalViewPagerAdapter;
    /**
     * Last list shown; scrollToPage reads its size to wrap around, so a load must have set it
     * before paging forward is requested.
     */
    private ArrayList<MovieModel> friendMovieList;

    /**
     * Last value passed to setUserVisibleHint; onResume copies it into the current MovieFragment
     * and isParentVisibleToUser returns it.
     */
    public boolean isVisibleToUser;

    // ViewpagerのPage数を表すIndicator
    private ViewPagerIndicator viewPagerIndicator;

    // Creating instance
    public static FriendTabFragment newInstance() {
        return new FriendTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_friend_tab, container, false) ;
        // Assigns the inherited swipeRefreshLayout, which getFriendMovie and onUpdateMovieList
        // later stop; it must be set before initVerticalViewPager starts the first load.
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
        // The adapter starts with no data and the generic OTHER empty page; the friend-specific
        // empty page is chosen only in updateNoFriendMovieData, after a load finds nothing or the
        // user is not logged in.
        verticalViewPagerAdapter.setFragmentData(null);
        verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.OTHER);
        verticalViewPager = v.findViewById(R.id.video_container_vertical_pager);
        // This fragment receives page changes, so onPageSelected starts playback, toggles
        // pull-to-refresh and updates the indicator selection.
        verticalViewPager.setOnPageChangeListener(this);
        verticalViewPager.setAdapter(verticalViewPagerAdapter);
        // ページ数表示のIndicator 処理
        viewPagerIndicator = v.findViewById(R.id.viewPagerIndicator);
        viewPagerIndicator.setPageCount(verticalViewPager);
        // The first fetch starts only after the adapter, pager and indicator all exist, because
        // the load result writes to all three.
        refreshMovieList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager is null until onCreateView has run, so there is no current page to update yet.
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
     * Searches this fragment's own FragmentManager, not the child manager, and returns the
     * visibility of the first SideMenuFragment found; false when there is no manager or no such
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
        // Stored before the view check so the value is kept even for hints that arrive before
        // onCreateView.
        this.isVisibleToUser = isVisibleToUser;

        // Repro タグ
        if (isVisibleToUser) {
            Repro.track("【画面】TOP_ともだち");

            // PR動画を表示のタグ
            if (isNeedPromotionMoviePlay()) {
                Repro.track("【画面】PR動画を再生した");
            }
        }

        // Hints can arrive before the view exists; the tracking above still runs, but there is no
        // pager to refresh or stop yet.
        if (verticalViewPager == null) {
            return;
        }

        int clickedPosition = verticalViewPager.getCurrentItem();
        // Becoming visible reloads the list; becoming hidden stops the movie on the current page
        // and then asks that MovieFragment to release its movie source.
        if (isVisibleToUser) {
            // Userがタブに戻る時に、動画リストを再取得する
            refreshMovieList();
        } else {
            notifyStopVideo(clickedPosition, null);
            if (verticalViewPagerAdapter != null) {
                Fragment f = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, clickedPosition);
                if (f instanceof MovieFragment) {
                    ((MovieFragment) f).releaseMovieSource();
                }
            }
        }
    }

    // ともだちタブの動画をnetworkから取得
    private void getFriendMovie() {
        // When not logged in, the friend empty page is shown without any request, and the spinner
        // is stopped here because no callback will run to stop it.
        UserInfoSharedPreference instance = UserInfoSharedPreference.getInstance(getContext());
        if (!instance.isLoggedIn()) {
            updateNoFriendMovieData(null);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        String userId = instance.readUserId();
        // The request needs the stored user id. In the callback, a null getContext means the
        // fragment is detached, and the result is dropped before any dialog or view call.
        MoviesApiClient.getInstance().getFriendList(userId, (response, errorType) -> {
            // Fragmentがdetachされている場合は何もしない
            if (getContext() == null) {
                return;
            }
            switch (errorType) {
                case Success:
                    // A null response or zero movies both go to onUpdateMovieList(null), which
                    // reaches updateNoFriendMovieData through initVerticalViewPager(ArrayList).
                    if (response == null || response.getMovies().size() == 0) {
                        onUpdateMovieList(null);
                    } else {
                        // The cast requires getMovies to return an ArrayList; shuffle reorders
                        // that same list in place, so each load shows the movies in a new random
                        // order.
                        ArrayList<MovieModel> movies = (ArrayList<MovieModel>) response.getMovies();
                        Collections.shuffle(movies);
                        onUpdateMovieList(movies);
                        friendMovieList = new ArrayList<>();
                        friendMovieList = movies;
                    }
                    break;
                case DecodingFailed:
                    // Decoding failures show error code "200" and every other error shows "100";
                    // both branches stop the spinner themselves because onUpdateMovieList is not
                    // called.
                    CommonUtil.showErrorCodeDialog(getFragmentManager(),"200");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    CommonUtil.showErrorCodeDialog(getFragmentManager(),"100");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }, getActivity());
    }

    /**
     * Rebuilds the pages from loaded data. A non-empty list resets the empty-page type to OTHER
     * before updating, so an earlier FRIEND empty state does not carry over; the indicator is then
     * recounted.
     */
    private void initVerticalViewPager(ArrayList<MovieModel> dataList) {
        // リストがnullまたは一件もない場合、動画なしの表示にする
        if (dataList == null || dataList.size() == 0) {
            updateNoFriendMovieData(dataList);
        } else {
            verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.OTHER);
            verticalViewPagerAdapter.updateFragmentData(dataList);
            // ページ数表示のIndicator 処理
            viewPagerIndicator.setPageCount(verticalViewPager);
        }
    }

    // ともだちの動画が一件もない場合の表示
    private void updateNoFriendMovieData(ArrayList<MovieModel> dataList) {
        // Switches the adapter to the friend-specific empty page, passes on the null or empty
        // list, and recounts the pages for the indicator.
        verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.FRIEND);
        verticalViewPagerAdapter.notifyDataSetChanged();
        verticalViewPagerAdapter.updateFragmentData(dataList);
        viewPagerIndicator.setPageCount(verticalViewPager);
    }

    @Override
    public boolean scrollToPage(int clickedPosition) {
        // Advances one page and wraps past the last movie: with 5 movies, position 4 gives 5,
        // which equals the size and becomes 0. It returns false when the target is already
        // showing; with one movie, 0 gives 1, which wraps to 0, the current page.
        int nextPosition = clickedPosition + 1;
        // 最後のページまでスクロールしている場合は、最初のページまでスクロールする
        if (nextPosition == friendMovieList.size()) {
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
        // Stops the movie on the current page and passes a fixed stop-condition label.
        notifyStopVideo(verticalViewPager.getCurrentItem(), "動画再生停止時");
    }

    public void notifyStartFromActivity() {
        if (verticalViewPager != null) {
            // Reuses onPageSelected, so a restart also sets the pull-to-refresh state and the
            // indicator selection, not only the movie.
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
        // Pull-to-refresh is enabled only on page 0; on later pages a downward drag goes to the
        // vertical pager, which moves back a page.
        boolean bEnable = (position == 0);
        swipeRefreshLayout.setEnabled(bEnable);

        notifyStartVideo(position);

        // Indicatorの選択ページ表示を更新する
        viewPagerIndicator.updateSelectedPage(position);
    }

    @Override
    protected void fetchMovieList() {
        getFriendMovie();
    }

    @Override
    protected void onUpdateMovieList(ArrayList<MovieModel> resultMovies) {
        // Stops the spinner, stores the list that scrollToPage uses, rebuilds the pages, then
        // marks the indicator at the pager's current item after the page count has been recounted.
        swipeRefreshLayout.setRefreshing(false);
        // UI更新
        friendMovieList = resultMovies;
        initVerticalViewPager(resultMovies);
        viewPagerIndicator.updateSelectedPage(verticalViewPager.getCurrentItem() );
    }

    @Override
    public boolean isParentVisibleToUser() {
        // Implements MovieFragment.ParentFragmentVisibleListener by returning the last visibility
        // hint.
        return isVisibleToUser;
    }

    @Override
    public void setVisibilityViewPagerIndicator(int visible) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
        // indicator.
        viewPagerIndicator.setVisibility(visible);
    }

    @Override
    public String getGATabName() {
        return "ともだちタブ";
    }
}

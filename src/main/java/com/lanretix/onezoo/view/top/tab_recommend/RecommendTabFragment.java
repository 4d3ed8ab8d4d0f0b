/*
 * Recommend tab: a vertical pager of movie pages built from a recommend list fetched from
 * OnezooStaticJsonClient and shuffled on each fetch. refreshMovieList, inherited from
 * BaseMovieTabFragment, runs when the view is created, on pull-to-refresh and each time the tab
 * becomes visible; fetchMovieList routes it to getRecommendMovie, and the list the base class
 * passes back through onUpdateMovieList is bound to the adapter and the page indicator. Playback
 * follows visibility: hiding the tab stops and releases the current movie, and selecting a page
 * starts the movie on it. The isVisibleToUser field is the shared state that child movie pages
 * read through isParentVisibleToUser, and onResume also writes it into the current page.
 */
package com.lanretix.onezoo.view.top.tab_recommend;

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

public class RecommendTabFragment extends BaseMovieTabFragment implements
        ViewPager.OnPageChangeListener,
        PlayerControlListener,
        MovieFragment.ParentFragmentVisibleListener,
        BaseMovieTabFragment.OnUpdateBalloonViewTextListener {

    private static final String TAG = RecommendTabFragment.class.getSimpleName();
    private static final String KEY_RECOMMEND = "Recommend";
    private static final String KEY_TABCOUNT = "TabCount";

    private int tabPagePosition;
    private int tabCount;

    private VerticalViewPager verticalViewPager;
    VerticalViewPagerAdapter verticalViewPagerAdapter;

    private ArrayList<MovieModel> recommendMovieList;
    private ViewPagerIndicator viewPagerIndicator;

    /**
     * The page index and tab count are stored in the arguments Bundle and read back in onCreate,
     * so they survive the fragment being recreated by the system.
     */
    public static RecommendTabFragment newInstance(int page, int tabCount) {
        RecommendTabFragment fragment = new RecommendTabFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_RECOMMEND, page);
        args.putInt(KEY_TABCOUNT, tabCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabPagePosition = getArguments().getInt(KEY_RECOMMEND);
            tabCount = getArguments().getInt(KEY_TABCOUNT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_recommend_tab, container, false);
        // swipeRefreshLayout is inherited from BaseMovieTabFragment; the refresh listener triggers
        // the same fetch path used at startup.
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_container);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // サーバから動画リストを取得するAPIを実行
            refreshMovieList();
        });
        // swipe refresh indicator color
        if (getContext() != null) {
            swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.colorPrimary));
        }

        initVerticalViewPager(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //現状の再生ページ情報取得
        if (verticalViewPager == null) return;
        final int currentNumber = verticalViewPager.getCurrentItem();
        Fragment fragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, currentNumber);
        // The page at the current position may not be a movie page (for example the no-movie
        // page), so only a MovieFragment is updated.
        if (!(fragment instanceof MovieFragment)) return;
        MovieFragment currentFragment = (MovieFragment) fragment;
        //サイドメニュー表示中は非表示として扱う
        if (isVisibleSideMenuFragment()) {
            currentFragment.isVisibleToUser = false;
        } else {
            currentFragment.isVisibleToUser = isVisibleToUser;
        }

    }

    /**
     * Looks through the fragments of the parent FragmentManager and returns the visibility of the
     * first SideMenuFragment found; it returns false when there is no manager or no such fragment.
     */
    public boolean isVisibleSideMenuFragment() {
        //スライドメニュー画面
        if (getFragmentManager() == null) return false;
        for (Fragment fragment : getFragmentManager().getFragments()) {
            //スライドメニュー画面の場合
            if (fragment instanceof SideMenuFragment) {
                return fragment.isVisible();
            }
        }
        return false;
    }

    private void initVerticalViewPager(View view) {
        verticalViewPagerAdapter = new VerticalViewPagerAdapter(getChildFragmentManager());
        // The adapter starts with no movies and the OTHER no-movie page type; the real list
        // arrives later through initVerticalViewPager(list).
        verticalViewPagerAdapter.setFragmentData(null);
        //お勧めタブ
        verticalViewPagerAdapter.setNoMoviePageFlag(CurrentTabConst.NoMoviePageType.OTHER);

        verticalViewPager = view.findViewById(R.id.video_container_vertical_pager);
        verticalViewPager.setOnPageChangeListener(this);
        verticalViewPager.setAdapter(verticalViewPagerAdapter);

        viewPagerIndicator = view.findViewById(R.id.viewPagerIndicator);
        viewPagerIndicator.setPageCount(verticalViewPager);

        // The first fetch starts as soon as the pager and indicator exist, because the success
        // path writes into both.
        refreshMovieList();
    }

    /**
     * Written only by setUserVisibleHint; read by onResume and by child movie pages through
     * isParentVisibleToUser.
     */
    public boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        // The Repro events are sent before the view check, so a hint that arrives before the view
        // exists is still recorded.
        if (isVisibleToUser) {
            // Repro活用（【画面】TOP_おすすめ）
            Repro.track("【画面】TOP_おすすめ");
            // プロモーション動画条件を満たしている場合のみRepro活用（【PR動画を再生した】）
            if (isNeedPromotionMoviePlay()) {
                Repro.track("【画面】PR動画を再生した");
            }
        }

        if (verticalViewPager == null) return;
        final int currentNumber = verticalViewPager.getCurrentItem();

        // Each time the tab becomes visible the list is fetched and shuffled again. Hiding it
        // stops the current movie first and then releases its source.
        if (isVisibleToUser) {
            //お勧めタブを取得に行く
            refreshMovieList();
        } else {
            //即時一時停止
            notifyStopVideo(currentNumber, null);

            //動画ソースを解放
            Fragment fragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, currentNumber);
            if (fragment instanceof MovieFragment) {
                ((MovieFragment) fragment).releaseMovieSource();
            }
        }
    }

    @Override
    public boolean isParentVisibleToUser() {
        return isVisibleToUser;
    }

    public void getRecommendMovie() {
        // On success the received list is copied into a new ArrayList, shuffled in place and
        // passed to getMovieNiceCounter. On failure DecodingFailed shows error code 200 and any
        // other error shows 100. The refresh spinner is stopped here only for errors; on success
        // onUpdateMovieList stops it.
        OnezooStaticJsonClient.getInstance()
                .getRecommendList(
                        recommendMovieList -> {
                            //通信完了
                            this.recommendMovieList = new ArrayList<>();
                            this.recommendMovieList.addAll(recommendMovieList);
                            //動画のランダムシャッフル
                            Collections.shuffle(this.recommendMovieList);
                            // いいねの数を取得しにいく
                            getMovieNiceCounter(this.recommendMovieList);
                        },
                        requestErrorType -> {
                            if (requestErrorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                                // error 200
                                CommonUtil.showErrorCodeDialog(getFragmentManager(), "200");
                            } else {
                                // error 100
                                CommonUtil.showErrorCodeDialog(getFragmentManager(), "100");
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                );
    }

    /**
     * This overload binds a fetched list; the indicator is reset after the data changes so its
     * page count matches the new adapter size.
     */
    private void initVerticalViewPager(ArrayList<MovieModel> list) {
        verticalViewPagerAdapter.updateFragmentData(list);
        viewPagerIndicator.setPageCount(verticalViewPager);
    }

    /**
     * Moves to the next page and wraps to the first. With 5 movies, page 4 gives 5, which equals
     * the size, so the target becomes 0. It returns false when the target is already the current
     * page: with one movie, 0 gives 1, which wraps to 0. recommendMovieList must already be loaded
     * before this is called.
     */
    @Override
    public boolean scrollToPage(int currentNumber) {
        int gotoNumber = currentNumber + 1;
        if (gotoNumber == recommendMovieList.size()) gotoNumber = 0;
        if (gotoNumber != verticalViewPager.getCurrentItem()) {
            verticalViewPager.setCurrentItem(gotoNumber, true);
            return true;
        }
        return false;
    }

    @Override
    public void notifyStopVideo(int stopPosition, String tag) {
        // The adapter is null until onCreateView runs, so stop and start requests that come
        // earlier are ignored.
        if (verticalViewPagerAdapter == null) return;
        Fragment fragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, stopPosition);
        if (fragment instanceof MovieFragment) {
            ((MovieFragment) fragment).notifyStopVideo(stopPosition, tag);
        }
    }

    @Override
    public void notifyStartVideo(int startPosition) {
        if (verticalViewPagerAdapter == null) return;
        Fragment fragment = verticalViewPagerAdapter.findFragmentByPosition(verticalViewPager, startPosition);
        if (fragment instanceof MovieFragment) {
            ((MovieFragment) fragment).notifyStartVideo(startPosition);
        }
    }

    /**
     * The pager is used without a null check, so this must be called only after the view has been
     * created.
     */
    public void notifyStopFromActivity() {
        //バックグランド時
        notifyStopVideo(verticalViewPager.getCurrentItem(), "動画再生停止時");
    }

    /**
     * Reuses onPageSelected, so returning to the foreground restarts the current movie and also
     * resets the swipe-refresh and indicator state.
     */
    public void notifyStartFromActivity() {
        //フォアグランド時
        if (verticalViewPager != null) {
            onPageSelected(verticalViewPager.getCurrentItem());
        }
    }

    /*******************************************************************************
     * Callback
     *******************************************************************************/

    /**
     * ViewPagerListener
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        //none
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //none
    }

    @Override
    public void onPageSelected(int position) {
        // Pull-to-refresh is enabled only on the first page; for example, on page 3 a downward
        // swipe moves the pager instead of refreshing.
        boolean isEnabled = position == 0;
        swipeRefreshLayout.setEnabled(isEnabled);
        notifyStartVideo(position);

        viewPagerIndicator.updateSelectedPage(position);
    }

    /*******************************************************************************
     * BaseMovieTabFragmentListener
     *******************************************************************************/
    @Override
    protected void fetchMovieList() {
        getRecommendMovie();
    }

    @Override
    protected void onUpdateMovieList(ArrayList<MovieModel> movieList) {
        // The list delivered by the base class replaces recommendMovieList, so scrollToPage wraps
        // using the same size the adapter shows.
        swipeRefreshLayout.setRefreshing(false);
        recommendMovieList = movieList;
        initVerticalViewPager(recommendMovieList);
        viewPagerIndicator.updateSelectedPage(verticalViewPager.getCurrentItem());
    }

    @Override
    public void setVisibilityViewPagerIndicator(int visibility) {
        viewPagerIndicator.setVisibility(visibility);
    }


    /*******************************************************************************
     * OnUpdateBalloonViewTextListener
     *******************************************************************************/
    @Override
    public void onUpdateBalloonViewText() {
        // The balloon text update is forwarded only when the current page is a MovieFragment.
        Fragment fragment = verticalViewPagerAdapter.getItem(verticalViewPager.getCurrentItem());
        if (fragment instanceof MovieFragment) {
            ((MovieFragment) fragment).updateBalloonViewText();
        }
    }

    /***
     * GA画面ログ用.
     */
    @Override
    public String getGATabName() {
        return "おすすめタブ";
    }
}

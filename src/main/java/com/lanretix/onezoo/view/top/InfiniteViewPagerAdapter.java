/*
 * Pager adapter that makes a finite list of category tabs look endless by reporting
 * NUMBER_OF_LOOPS copies of it and mapping each page position back with position modulo the list
 * size. setTabItem supplies the list, and getItem builds a fragment from the mapped index: the
 * first five indices get fixed tab fragments and any further index gets a NoMovieFragment.
 * initializePagerCount gives the middle page as the start so users can swipe far either way, and
 * setPagePosition finds the nearest page showing a given tab.
 */
package com.lanretix.onezoo.view.top;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanretix.onezoo.define.CurrentTabConst;
import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;
import com.lanretix.onezoo.view.top.no_movie.NoMovieFragment;
import com.lanretix.onezoo.view.top.tab_favorite.FavoriteTabFragment;
import com.lanretix.onezoo.view.top.tab_friend.FriendTabFragment;
import com.lanretix.onezoo.view.top.tab_latest.LatestMovieTabFragment;
import com.lanretix.onezoo.view.top.tab_news.NewsTabFragment;
import com.lanretix.onezoo.view.top.tab_recommend.RecommendTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右無限にスクロールするトップ画面上部（カテゴリータブ）のページャーのアダプタクラス
 */

public class InfiniteViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = InfiniteViewPagerAdapter.class.getSimpleName();

    /**
     * Tab fragment types are chosen by index in the category list, not by any field of
     * CategoryModel.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_NEWS = 1;
    public static final int TAB_FAVORITE = 2;
    public static final int TAB_FRIEND = 3;
    public static final int TAB_NEW_MOVIE = 4;

    /**
     * Copies of the category list in the page count; with 5 categories the pager has 5000 pages.
     */
    public static final int NUMBER_OF_LOOPS = 1000;

    // タブ内容
    private List<CategoryModel> categoryModels = new ArrayList<>();

    public InfiniteViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        int pos = position % categoryModels.size();
        switch (pos) {
            case TAB_RECOMMEND:
                // Only the recommend tab receives its absolute page position and the category
                // count.
                return RecommendTabFragment.newInstance(position, getTabItemCount());
            case TAB_NEWS:
                return NewsTabFragment.newInstance();
            case TAB_FAVORITE:
                return FavoriteTabFragment.newInstance();
            case TAB_FRIEND:
                return FriendTabFragment.newInstance();
            case TAB_NEW_MOVIE:
                return LatestMovieTabFragment.newInstance();
            default:
                return NoMovieFragment.newInstance(CurrentTabConst.NoMoviePageType.OTHER);
        }
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages.
        if(categoryModels == null){
            return 0;
        }
        return categoryModels.size() * NUMBER_OF_LOOPS;
    }

    // タブ内容をセットする
    public void setTabItem(List<CategoryModel> categoryModelList) {
        categoryModels = categoryModelList;
    }

    public int getTabItemCount() {
        if(categoryModels == null){
            return 0;
        }
        return categoryModels.size();
    }

    public CharSequence getTabItem(int position) {
        return categoryModels.get(position % getTabItemCount()).getName();
    }

    // ビューページャーの初期位置を取得
    public int initializePagerCount() {
        // The result is size * 500, a multiple of the list size, so the start page always shows
        // category 0; with 5 categories it is 2500.
        return getCount() / 2;  // 中間位置がアイテムの初期位置となる
    }

    // Fragmentを位置から取得する
    public Fragment findFragmentByPosition(HorizontalViewPager page, int position) {
        // Goes through instantiateItem, which returns the fragment already held for that page when
        // there is one.
        return (Fragment) instantiateItem(page, position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        final int pos = position % categoryModels.size();
        return categoryModels.get(pos).getName();
    }

    // カーレントの位置に応じて次のアイテムを取得する
    public int setPagePosition(int position, int currentPosition) {
        // Returns the page nearest to position that shows tab index currentPosition, going back
        // when the forward distance exceeds half the list. With 5 tabs and position 12 (tab 2):
        // target tab 0 gives distance -2 + 5 = 3, above 2, so it returns 12 - (5 - 3) = 10; target
        // tab 4 gives distance 2 and returns 14.
        int beforeDivider = position % (categoryModels.size());
        int currentPage = (currentPosition - beforeDivider);
        int halfDivided = categoryModels.size() / 2;
        if(currentPage < 0) {
            currentPage += categoryModels.size();
        }
        if (currentPage > halfDivided) {
            return position - (categoryModels.size() - currentPage);
        } else {
            return position + currentPage;
        }
    }

}

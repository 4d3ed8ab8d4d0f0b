/*
 * Supplies the fragments for a vertical pager of movies, one MovieFragment per entry in the list.
 * When the list is null or empty, it shows a single NoMovieFragment whose kind comes from
 * setNoMoviePageFlag. Each data change triggers notifyDataSetChanged, and returning POSITION_NONE
 * makes the pager rebuild every page.
 */
package com.lanretix.onezoo.view.common.view_movie;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanretix.onezoo.define.CurrentTabConst;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.view.top.MovieFragment;
import com.lanretix.onezoo.view.top.no_movie.NoMovieFragment;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;

/**
 * ViewPagerAdapter
 */
public class VerticalViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "VerticalViewPagerAdapter";
    private ArrayList<MovieModel> movieList;
    private CurrentTabConst.NoMoviePageType noMoviePageType;

    public VerticalViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (movieList == null || movieList.size() == 0) {
            // The no-movie type should be set before the data changes, because the placeholder
            // page is built from whatever value the field holds at that time.
            return NoMovieFragment.newInstance(noMoviePageType);
        }
        return MovieFragment.newInstance(position, movieList);
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one page, so the pager always has the placeholder to
        // show.
        return (movieList == null || movieList.size() == 0) ? 1 : movieList.size();
    }

    public void setFragmentData(ArrayList<MovieModel> movieList) {
        this.movieList = movieList;
        this.notifyDataSetChanged();
    }

    public void setNoMoviePageFlag(CurrentTabConst.NoMoviePageType noMoviePageType) {
        this.noMoviePageType = noMoviePageType;
    }

    public void updateFragmentData(@Nullable ArrayList<MovieModel> movieList) {
        this.movieList = movieList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every item as gone makes notifyDataSetChanged destroy and recreate all pages,
        // so new lists are shown instead of stale fragments.
        return POSITION_NONE;
    }

    public Fragment findFragmentByPosition(VerticalViewPager viewPager, int position) {
        // instantiateItem returns the fragment already held for that position, or creates one if
        // it is absent.
        return (Fragment) instantiateItem(viewPager, position);
    }
}

/*
 * Pager adapter that builds one SearchResultMovieFragment per movie, giving each page its index
 * and the whole list. The list is swapped through setFragmentData, and null means zero pages.
 * findFragmentByPosition lets the tab fragment reach the fragment shown at a given page.
 */
package com.lanretix.onezoo.view.search_result_movie;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;

public class SearchResultVerticalMovieAdapter extends FragmentStatePagerAdapter {
    private ArrayList<MovieModel> movieList;

    public SearchResultVerticalMovieAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets the full list along with its own index, not only its own movie.
        return SearchResultMovieFragment.newInstance(position, movieList);
    }

    @Override
    public int getCount() {
        if(movieList == null){
            // Null before setFragmentData receives a list, so the pager shows nothing.
            return 0;
        }else {
            return movieList.size();
        }
    }

    // Every page counts as changed, so notifyDataSetChanged builds the pages of the new list.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFragmentData(ArrayList<MovieModel> parameters) {
        this.movieList = new ArrayList<>();
        // Stores the reference passed in, null included; the caller's list becomes the adapter's
        // data.
        this.movieList = parameters;
    }

    public SearchResultMovieFragment findFragmentByPosition(VerticalViewPager viewPager, int position) {
        // The cast holds because getItem only ever creates SearchResultMovieFragment pages.
        return (SearchResultMovieFragment) instantiateItem(viewPager, position);
    }
}

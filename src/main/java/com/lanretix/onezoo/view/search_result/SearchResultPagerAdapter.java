/*
 * Supplies the result pages to the activity's ViewPager. Each position maps to the
 * SearchResultPage constant at that ordinal, which chooses both the page fragment's sort order and
 * the tab title, and every page gets the same keyword.
 */
package com.lanretix.onezoo.view.search_result;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SearchResultPagerAdapter extends FragmentPagerAdapter {

    /**
     * Declaration order sets each page's position, LATEST at 0 and TREND at 1, and the activity's
     * tab listener relies on TREND being at 1.
     */
    enum SearchResultPage {
        LATEST("\u65b0\u7740"),
        TREND("\u4eba\u6c17");

        SearchResultPage(String text) {
            this.text = text;
        }

        String text;

        String getString() {
            return text;
        }
    }

    private String keyword;

    SearchResultPagerAdapter(FragmentManager fragmentManager, String keyword) {
        super(fragmentManager);
        this.keyword = keyword;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment for a position; the FragmentManager passed in the constructor
        // holds the fragment once it exists.
        return SearchResultPageFragment.newInstance(SearchResultPage.values()[position], keyword);
    }

    @Override
    public int getCount() {
        return SearchResultPage.values().length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return SearchResultPage.values()[position].getString();
    }
}

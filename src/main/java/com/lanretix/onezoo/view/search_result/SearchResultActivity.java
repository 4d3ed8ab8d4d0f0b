/*
 * Hosts the search results for one keyword. The keyword and an origin FromType arrive as intent
 * extras; the keyword becomes the navigation bar title and is handed to a two-page ViewPager,
 * where each page runs its own search, and a TabLayout bound to that pager shows custom tab views.
 * onCreate must set fromType before onResume runs, because both tracking methods read it and do
 * nothing when it is null. The activity is also the back button's click listener and owns the
 * single no-results dialog that its page fragments ask it to show.
 */
package com.lanretix.onezoo.view.search_result;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.tabs.TabLayout;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivitySearchResultBinding;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;

import io.repro.android.Repro;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Origin screen passed in the FROM_ACTIVITY extra; it only chooses which Repro event name is
     * tracked, and SearchTop and SearchTopName match no case in either tracker, so they track
     * nothing.
     */
    public enum FromType {
        SearchTop,
        SearchTopAnimal,
        SearchTopName,
        SearchTopZoo,
        SearchTopTag,
        AnimalList,
        ZooList,
        TagList,
        MovieList
    }

    /**
     * Intent extra keys: KEY_SEARCH_KEYWORD carries the keyword used both as the title and as the
     * search input, and FROM_ACTIVITY carries a serialized FromType.
     */
    public static final String KEY_SEARCH_KEYWORD = "KEY_SEARCH_KEYWORD";
    public static final String FROM_ACTIVITY = "FROM_ACTIVITY";

    private FromType fromType;
    /**
     * Kept so that repeated no-results requests show at most one dialog at a time, for example
     * when both pages search the same keyword and find nothing.
     */
    private AlertDialog noSearchResultsDialog;

    // onResume()が画面復帰でも呼ばれるイベントなので、Reproのイベントトラッキングの二重カウントを防ぐためのフラグ
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActivitySearchResultBinding binding = DataBindingUtil.setContentView(
                this, R.layout.activity_search_result);

        if (getIntent() != null) {
            final String title = getIntent().getStringExtra(KEY_SEARCH_KEYWORD);
            initializeNavigationBar(binding, title);

            // A missing extra yields null here, which both trackers treat as nothing to track.
            fromType = (FromType) getIntent().getSerializableExtra(FROM_ACTIVITY);

            // The pager must have its adapter before the tab layout is set up, because
            // setupWithViewPager builds its tabs from the adapter's pages and titles.
            initializeViewPager(binding, title);

            initializeNewAndFavoriteTabLayout(binding);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isPaused) {
            // onPause()後の画面復帰時
            isPaused = false;
        } else {
            // 初回表示時
            trackReproEventShowDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isPaused = true;
    }

    /**
     * Builds one custom view per tab from item_tab_divider and copies the pager's page title into
     * it. The first tab hides its divider and starts in colorPrimary. The listener then switches
     * the title color on selection changes, and selecting position 1 sends the popularity tracking
     * event.
     */
    private void initializeNewAndFavoriteTabLayout(ActivitySearchResultBinding binding) {
        final TabLayout tabLayout = binding.tabLayout;

        // Set TabLayout from ViewPager
        tabLayout.setupWithViewPager(binding.viewPagerResult);

        // The tab count comes from the pager adapter, which has one tab per SearchResultPage, so
        // two here.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            final TabLayout.Tab tab = tabLayout.getTabAt(i);

            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_tab_divider, tabLayout, false);
            View divider = relativeLayout.findViewById(R.id.divider);
            TextView tv = relativeLayout.findViewById(R.id.tab_title);

            // Hide the Start Tab's divider
            if (i == 0) {
                divider.setVisibility(View.GONE);
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            // This return leaves the whole method, so any later tabs and the selection listener
            // below are not set up.
            if (tab == null) return;

            // Set Title to TextView
            tv.setText(tab.getText());

            // Apply Text View to Tab
            tab.setCustomView(relativeLayout);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final View customView = tab.getCustomView();
                if (customView == null) return;

                TextView titleView = customView.findViewById(R.id.tab_title);
                titleView.setTextColor(getResources().getColor(R.color.search_result_title_color));

                // Position 1 is TREND, the second SearchResultPage constant; selecting position 0
                // tracks nothing.
                switch (tab.getPosition()) {
                    case 1:
                        // Repro EventTrack
                        trackReproEventShowDetailLike();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final View customView = tab.getCustomView();
                if (customView == null) return;

                TextView titleView = customView.findViewById(R.id.tab_title);
                titleView.setTextColor(getResources().getColor(R.color.title_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initializeViewPager(ActivitySearchResultBinding binding, String keyword) {
        final SearchResultPagerAdapter adapter = new SearchResultPagerAdapter(
                getSupportFragmentManager(), keyword);
        binding.viewPagerResult.setAdapter(adapter);
        // The limit equals the page count, so with two pages every page fragment's view is kept
        // alive, and switching tabs does not recreate it and repeat its search.
        binding.viewPagerResult.setOffscreenPageLimit(SearchResultPagerAdapter.SearchResultPage.values().length);
    }

    // Repro EventTrack - 検索_詳細遷移
    private void trackReproEventShowDetail() {
        // Runs once per activity instance, from the first onResume.
        if (fromType == null) return;

        // Origins are grouped so that each group sends one event name; SearchTop and SearchTopName
        // fall through with no event.
        switch (fromType) {
            case SearchTopAnimal:
            case AnimalList:
                Repro.track("\u3010\u753b\u9762\u3011\u691c\u7d22_\u3069\u3046\u3076\u3064\u8a73\u7d30");
                break;
            case ZooList:
            case SearchTopZoo:
                Repro.track("\u3010\u753b\u9762\u3011\u691c\u7d22_\u52d5\u7269\u5712\u8a73\u7d30");
                break;
            case MovieList:
            case SearchTopTag:
            case TagList:
                Repro.track("\u3010\u753b\u9762\u3011\u691c\u7d22_\u30bf\u30b0\u8a73\u7d30");
                break;
        }
    }

    // Repro EventTrack - 検索_詳細遷移(人気)
    private void trackReproEventShowDetailLike() {
        if (fromType == null) return;

        // Uses the same grouping as trackReproEventShowDetail, except that MovieList is not
        // listed, so it tracks nothing when the popularity tab is selected.
        switch (fromType) {
            case SearchTopAnimal:
            case AnimalList:
                Repro.track("\u3010\u30bf\u30c3\u30d7\u3011\u3069\u3046\u3076\u3064\u8a73\u7d30\u4eba\u6c17");
                break;
            case ZooList:
            case SearchTopZoo:
                Repro.track("\u3010\u30bf\u30c3\u30d7\u3011\u52d5\u7269\u5712\u306e\u8a73\u7d30_\u4eba\u6c17");
                break;
            case SearchTopTag:
            case TagList:
                Repro.track("\u3010\u30bf\u30c3\u30d7\u3011\u30bf\u30b0\u8a73\u7d30_\u4eba\u6c17");
                break;
        }
    }

    /**
     * Page fragments reach this by casting their host activity. It returns early while a dialog is
     * still showing. Otherwise it builds a dialog that cannot be cancelled, whose message puts the
     * keyword between two fixed characters ahead of the message resource; only the OK button
     * dismisses it.
     */
    public void showNoSearchResultsDialog(String keyword) {
        if (noSearchResultsDialog != null && noSearchResultsDialog.isShowing()) {
            return;
        }

        noSearchResultsDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.search_result_zero_title))
                .setMessage("\u300c" + keyword + "\u300d" + getString(R.string.search_result_zero_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void initializeNavigationBar(ActivitySearchResultBinding binding, String title) {
        final NavigationBar navigationBar = binding.navigationBar;
        navigationBar.setBackBtn(this);
        navigationBar.setTitle(title);
    }

    /**
     * Registered as the back button listener in initializeNavigationBar, so any click on it closes
     * this screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}

/*
 * Shows the user's animal friends and favorite movies in two tabs that share one grid
 * RecyclerView. onCreate builds custom tab views and the grid. onStart picks the first tab from
 * the intent extra unless a saved value exists, and for a logged-in non-guest user it starts both
 * remote requests plus a background task that waits for both to report before swapping the
 * progress view for the list. Each request callback stores its list in a field and feeds the
 * adapter, and the tab listener later switches the adapter between the stored lists. Tapping a
 * friend opens the animal screen; tapping a movie writes the list to a private file and opens the
 * movie screen.
 */
package com.lanretix.onezoo.view.side_menu.my_page.friend_favorite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.client.MoviesApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.animal_friend.AnimalFriendModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;

import io.repro.android.Repro;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FriendFavoriteActivity extends BaseActivity implements
        FriendFavoriteAdapter.FriendFavoriteAdapterListener, View.OnClickListener {

    /**
     * Blocks a worker thread until countDown has been called twice, once per request, then on the
     * UI thread hides the progress view and reveals the contents unless any call reported failure.
     * The views are held weakly, so the task does not keep them reachable on its own after the
     * activity is gone.
     */
    static class ProgressLatchTask extends AsyncTask<Void, Void, Void> {
        /**
         * The count of 2 matches the two requests started in onStart; with fewer countDown calls
         * the await never returns and onPostExecute never runs.
         */
        private final CountDownLatch latch = new CountDownLatch(2);
        private final WeakReference<View> weakProgressView;
        private final WeakReference<View> weakContentsView;
        /**
         * Sticky: once a failed countDown sets it, later successful calls do not clear it.
         */
        private boolean isError = false;

        ProgressLatchTask(View progressView, View contentsView) {
            weakProgressView = new WeakReference<>(progressView);
            weakContentsView = new WeakReference<>(contentsView);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Waits on the background thread, so the UI thread stays free while the requests
                // run.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            View progressView = weakProgressView.get();
            if (null != progressView) {
                progressView.setVisibility(View.GONE);
            }
            // On error the progress view is hidden but the contents stay INVISIBLE as set in
            // onCreate. For example, friends succeed and favorites return NoData: the count
            // reaches 0, isError is true, the spinner disappears and no list is shown.
            if (isError) {
                return;
            }
            View contentsView = weakContentsView.get();
            if (null != contentsView) {
                contentsView.setVisibility(View.VISIBLE);
            }
        }

        void countDown(boolean isSuccess) {
            latch.countDown();
            if (!isSuccess) {
                isError = true;
            }
        }
    }

    /**
     * Set in onPause and consumed by the next onResume, so the tracking in onResume runs on the
     * first resume after creation but not when returning from a pause.
     */
    private boolean isPaused = false;
    private TabLayout tabLayout;
    private View progressView;
    private RecyclerView recyclerView;
    private FriendFavoriteAdapter adapter;
    private List<AnimalFriendModel> friendList;
    private List<MovieModel> favoriteMovieList;

    /**
     * Column count of the grid; how many columns each item takes comes from the adapter's span
     * size lookup.
     */
    private final static int GRID_SPAN_COUNT = 6;
    private ProgressLatchTask progressLatchTask;
    /**
     * Used both as the intent extra that picks the initial tab and as the saved-state key after
     * recreation.
     */
    public final static String KEY_FRIEND_SELECTED = "KEY_FRIEND_SELECTED";
    /**
     * Null means the initial tab has not been decided yet. Once set, onStart returns early, so the
     * tab choice and the two fetches happen only on the first onStart of an instance that had no
     * saved value.
     */
    private Boolean friendTabSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_favorite_list);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setBackBtn(this);
        navigationBar.setTitle(R.string.title_friend_favorite);
        //タブ
        tabLayout = findViewById(R.id.tabLayout);
        TabLayout.Tab tab1 = tabLayout.newTab().setText(R.string.tab_title_friend);
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab().setText(R.string.tab_title_favorite);
        tabLayout.addTab(tab2);

        // Each tab gets an inflated custom view holding a divider, title and icon. The first tab
        // hides its divider and starts in the highlighted color; the second keeps the layout's
        // default colors.
        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout tabRelativeLayout =
                    (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_tab_divider_image, tabLayout,false);
            View tabDivider = tabRelativeLayout.findViewById(R.id.divider);
            TextView textView = tabRelativeLayout.findViewById(R.id.tab_title);
            ImageView imageView = tabRelativeLayout.findViewById(R.id.tab_image);
            if (i == 0) {
                tabDivider.setVisibility(View.GONE);
                textView.setTextColor(getResources().getColor(R.color.search_result_title_color));
                imageView.setImageResource(R.drawable.tab_friend_icon);
                imageView.setColorFilter(getResources().getColor(R.color.search_result_title_color));
            } else {
                imageView.setImageResource(R.drawable.tab_favorite_icon);
            }
            if (tab == null) {
                textView.setText("");
                return;
            }
            textView.setText(tab.getText());
            tab.setCustomView(tabRelativeLayout);
        }
        // The selected tab's title and icon turn to the primary color and the unselected one turns
        // gray. Selecting a tab points the adapter at that tab's stored list, or switches it to
        // guest mode when that list is null or empty.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (null == customView) {
                    return;
                }

                TextView tabTextView = customView.findViewById(R.id.tab_title);
                tabTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                ImageView imageView = tab.getCustomView().findViewById(R.id.tab_image);
                imageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                switch(tab.getPosition()) {
                    case 0://友だち
                        // An empty or not-yet-loaded list reuses the guest-mode display instead of
                        // showing an empty grid.
                        if (null == friendList || friendList.size() == 0) {
                            adapter.setGuestUser(true);
                        } else {
                            adapter.setGuestUser(false);
                            adapter.loadAnimalModel(friendList);
                        }
                        adapter.setFriendTabSelected(true);
                        adapter.notifyDataSetChanged();
                        Repro.track("【画面】メニュー_ともだち");
                        break;
                    case 1://お気に入り
                        if (null == favoriteMovieList || favoriteMovieList.size() == 0) {
                            adapter.setGuestUser(true);
                        } else {
                            adapter.setGuestUser(false);
                            adapter.loadFavoriteMovieModel(favoriteMovieList);
                        }
                        adapter.setFriendTabSelected(false);
                        adapter.notifyDataSetChanged();
                        Repro.track("【画面】メニュー_お気に入り");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (null == customView) {
                    return;
                }
                TextView tabTextView = customView.findViewById(R.id.tab_title);
                tabTextView.setTextColor(getResources().getColor(R.color.title_gray));
                ImageView imageView = tab.getCustomView().findViewById(R.id.tab_image);
                imageView.setColorFilter(getResources().getColor(R.color.title_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //メイン
        progressView = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.root_recycler_view);
        adapter = new FriendFavoriteAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, GRID_SPAN_COUNT, RecyclerView.VERTICAL, false);
        // Span sizes and spacing both come from the adapter, so items can take different widths
        // within the six columns.
        gridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(adapter.getItemDecoration(GRID_SPAN_COUNT,
                getResources().getDimensionPixelSize(R.dimen.movie_grid_spacing), true));

        // Stays hidden until ProgressLatchTask shows it after a fully successful load, or until a
        // guest path in onStart makes it visible.
        recyclerView.setVisibility(View.INVISIBLE);
        //画面回転判断引数
        if (null != savedInstanceState && savedInstanceState.containsKey(KEY_FRIEND_SELECTED)) {
            friendTabSelected = savedInstanceState.getBoolean(KEY_FRIEND_SELECTED);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != friendTabSelected) {
            return;
        }
        // A missing extra defaults to true, so the friend tab is chosen.
        friendTabSelected = getIntent().getBooleanExtra(KEY_FRIEND_SELECTED,true);
        if (friendTabSelected) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (null ==tab) {
                return;
            }
            tab.select();
        } else {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (null == tab) {
                return;
            }
            tab.select();
        }

        UserInfoSharedPreference userInfoSharedPreference = UserInfoSharedPreference.getInstance(getApplicationContext());
        // A user who is not logged in, or whose stored id is "GUEST", gets no requests: the
        // adapter shows guest mode and the list is shown at once without the progress view.
        if (userInfoSharedPreference.isLoggedIn()) {
            String userId = userInfoSharedPreference.readUserId();
            if (userId.equals("GUEST"))
            {
                adapter.setGuestUser(true);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                adapter.setGuestUser(false);
                //get friend & favorite data
                getFriendList(userId);
                getFavoriteList(userId);
                // show the contents once both requests have finished
                progressLatchTask = new ProgressLatchTask(progressView, recyclerView);
                progressLatchTask.execute();
            }
        } else {
            adapter.setGuestUser(true);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            return;
        }

        // Tracks the friend-screen event only when the adapter reports view type 0 for its first
        // position.
        if (0 == adapter.getItemViewType(0)) {
            Repro.track("【画面】メニュー_ともだち");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The Boolean is unboxed here and written under the same key that onCreate reads back.
        outState.putBoolean(KEY_FRIEND_SELECTED, friendTabSelected);
    }

    /**
     * Resets friendList to an empty list before the request; it is replaced by the response list
     * on success. Every response branch calls progressLatchTask.countDown exactly once, with true
     * only for a non-null successful model.
     */
    private void getFriendList(String userId) {
        progressView.setVisibility(View.VISIBLE);
        friendList = new ArrayList<>();
        AnimalApiClient.getInstance().getFriendList(userId, (model, responseState) -> {
            switch (responseState) {
                case Success:
                    if (model == null) {
                        progressLatchTask.countDown(false);
                        return;
                    }
                    // The list may still be null or empty after a successful response; both cases
                    // are handled below.
                    this.friendList = model.getFriends();
                    // The response may arrive while either tab is showing, so the guest flag
                    // changes only on the friend tab and the adapter is told which tab is current.
                    if (null == this.friendList || this.friendList.size() == 0) {
                        if (tabLayout.getSelectedTabPosition() == 0) {
                            adapter.setGuestUser(true);
                        }
                    } else {
                        if (tabLayout.getSelectedTabPosition() == 0) {
                            adapter.setGuestUser(false);
                        }
                        // The list is loaded into the adapter whichever tab is showing, so it is
                        // ready when the user switches tabs.
                        adapter.loadAnimalModel(this.friendList);
                        adapter.setFriendTabSelected(tabLayout.getSelectedTabPosition() == 0);
                    }
                    progressLatchTask.countDown(true);
                    break;
                case NoData:
                    // NoData and DecodingFailed share one error code; every other state uses a
                    // different code. The favorite request uses its own pair of codes.
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "220");
                    progressLatchTask.countDown(false);
                    break;
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "220");
                    progressLatchTask.countDown(false);
                    break;
                default:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "120");
                    progressLatchTask.countDown(false);
            }
        }, this);
    }

    /**
     * Same flow as getFriendList, but favoriteMovieList is not reset first, so it stays null until
     * a successful response sets it.
     */
    private void getFavoriteList(String userId) {
        progressView.setVisibility(View.VISIBLE);
        MoviesApiClient.getInstance().getFavoriteList(userId, (model, responseState) -> {
            switch (responseState) {
                case Success:
                    if (model == null) {
                        progressLatchTask.countDown(false);
                        return;
                    }
                    this.favoriteMovieList = model.getMovies();
                    if (null == this.favoriteMovieList || this.favoriteMovieList.size() == 0) {
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            adapter.setGuestUser(true);
                        }
                    } else {
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            adapter.setGuestUser(false);
                        }
                        adapter.loadFavoriteMovieModel(this.favoriteMovieList);
                        // Reports the current tab to the adapter, as in the friend callback.
                        adapter.setFriendTabSelected(tabLayout.getSelectedTabPosition() == 0);
                    }
                    progressLatchTask.countDown(true);
                    break;
                case NoData:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "210");
                    progressLatchTask.countDown(false);
                    break;
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "210");
                    progressLatchTask.countDown(false);
                    break;
                default:
                    CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "110");
                    progressLatchTask.countDown(false);
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        // The navigation bar's back button was registered with this listener in onCreate, so a
        // click closes the screen.
        finish();
    }

    @Override
    public void onClickFriendItem(AnimalFriendModel animalFriendModel) {
        // Only the animal's name id is passed, under a string key, to the animal info screen.
        Intent intent = new Intent(getBaseContext(), AnimalInfoActivity.class);
        intent.putExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID", animalFriendModel.getAnimalNameId());
        startActivity(intent);
    }

    @Override
    public void onClickFavoriteItem(List<MovieModel> movieList, int position) {
        // The movie list goes into a private app file named "movie-list.file" rather than into the
        // intent extras; only the tapped position travels in the intent.
        Intent intent = new Intent(getBaseContext(), SearchResultMovieActivity.class);
        intent.putExtra("position", position);
        try (FileOutputStream outStream = openFileOutput("movie-list.file", Context.MODE_PRIVATE);
             ObjectOutputStream outObjStream = new ObjectOutputStream(outStream)) {
            // The list and its elements must be serializable. Otherwise writeObject throws
            // NotSerializableException, which is an IOException and is caught below.
            outObjStream.writeObject(movieList);
            outObjStream.close();
            outStream.close();
        } catch (IOException e) {
            // the next screen is not opened without the list
            return;
        }
        // Reached only when the whole list was written without an IOException.
        startActivity(intent);

    }
}

/*
 * Shows one animal's details, movies, related movies and companion animals in a single grid list
 * fed by AnimalInfoAdapter. onStart reads the animal ID from the intent and asks the presenter for
 * the info, the movie list and the friend state. The presenter answers through the complete*,
 * load* and show* callbacks, which pass the data to the adapter or update the screen. The adapter
 * reports taps back through the onClick* methods and asks for related movies and intros through
 * getRelatedMovieList and getIntroList. Movie taps hand their list to SearchResultMovieActivity
 * through a private file.
 */
package com.lanretix.onezoo.view.animal_info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalInfoDetailModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.SessionTimeoutDialog;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import io.repro.android.Repro;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class AnimalInfoActivity extends BaseActivity implements AnimalInfoView, AnimalInfoAdapter.AnimalInfoAdapterListener, View.OnClickListener {

    public static final String KEY_ANIMAL_INFO_ANIMAL_NAME_ID = "KEY_ANIMAL_INFO_ANIMAL_NAME_ID";
    /**
     * Both movie-tap handlers write to this one private file, so the file holds only the list from
     * the latest tap.
     */
    private static final String FILE_NAME_MOVIE_LIST = "movie-list.file";
    /**
     * The adapter's span-size lookup decides how many of these six columns each row type spans.
     */
    private static final int GRID_SPAN_COUNT = 6;

    private AnimalInfoPresenter presenter;
    private NavigationBar navigationBar;
    private View progress;
    private RecyclerView recyclerView;
    private AnimalInfoAdapter adapter;
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_type);

        // The presenter receives this activity as its view and calls back into it with results.
        presenter = new AnimalInfoPresenter(this, AnimalInfoRepository.getInstance(this));

        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setBackBtn(this);

        recyclerView = findViewById(R.id.root_recycler_view);
        adapter = new AnimalInfoAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_SPAN_COUNT, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        // Item spacing comes from the movie_grid_spacing dimension and uses the same six-column
        // count as the layout manager.
        recyclerView.addItemDecoration(adapter.getItemDecoration(GRID_SPAN_COUNT, getResources().getDimensionPixelSize(R.dimen.movie_grid_spacing), true));

        progress = findViewById(R.id.progressBar);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The loads run in onStart, so they repeat each time the screen becomes visible again.
        // With no ID, nothing is requested, and the progress view stays shown with the list
        // hidden.
        Intent intent = getIntent();
        String animalNameId = intent.getStringExtra(KEY_ANIMAL_INFO_ANIMAL_NAME_ID);
        if (animalNameId == null) {
            return;
        }
        presenter.getAnimalInfo(animalNameId);
        presenter.getAnimalMovieList(animalNameId);
        presenter.verifyFriend(animalNameId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        GATracker.getInstance().sendScreenView("\u52d5\u7269\u500b\u4f53\u8a73\u7d30");

        // The screen view and this login-status event are sent on every resume, before the pause
        // check.
        String loginStatus = UserInfoSharedPreference.getInstance(getApplicationContext()).getLoginStatus();
        GATracker.getInstance().sendEvent(
                "\u3010other\u3011\u52d5\u7269\u500b\u4f53\u8a73\u7d30",
                "\u52d5\u7269\u500b\u4f53\u8a73\u7d30\u8868\u793a\u6642",
                loginStatus);
        // paused is set in onPause and never cleared, so the Repro screen event is tracked only on
        // the first resume.
        if (paused) {
            return;
        }

        Repro.track("\u3010\u753b\u9762\u3011\u52d5\u7269\u500b\u4f53_\u8a73\u7d30");
    }


    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void completeAnimalInfo(AnimalInfoDetailModel data) {
        // Each result goes straight to the adapter, which owns how the rows are built from it.
        adapter.setAnimalInfo(data);

    }

    @Override
    public void completeZooInfo(ZooModel data) {
        adapter.setZooModel(data);
    }

    @Override
    public void completeAnimalMovieList(List<MovieModel> result) {
        adapter.setAnimalMovieList(result);
    }

    @Override
    public void onCompleteRelatedMovieList(List<MovieModel> result) {
        adapter.setRelatedMovieList(result);
    }

    @Override
    public void onCompleteIntroList(List<AnimalIntroModel> list) {
        adapter.setIntroList(list);
    }

    @Override
    public void loadFriend(boolean isFriend) {
        adapter.setFriendData(isFriend);
    }

    @Override
    public void loadComplete(String zooName, String animalName) {
        // Called once loading is done: sets the title from the zoo and animal names, then swaps
        // the spinner for the list.
        navigationBar.setTitle(getString(R.string.format_title_animal_type, zooName, animalName));
        progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFriendDialog() {
        CommonUtil.showFriendDialog(this);
    }

    @Override
    public void showSessionTimedOutDialog() {
        // Logout happens first, so the session is cleared even when the dialog cannot be shown.
        logout();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Once instance state is saved, the dialog is skipped, because showing a fragment then
        // would raise an IllegalStateException.
        if (fragmentManager == null || fragmentManager.isStateSaved()) return;

        SessionTimeoutDialog sessionTimeoutDialog = new SessionTimeoutDialog();
        sessionTimeoutDialog.show(fragmentManager, "SessionTimeoutDialog");
    }

    @Override
    public void showErrorCodeDialog(String errorCode) {
        // The list becomes INVISIBLE rather than GONE, so its space in the layout is kept behind
        // the error dialog.
        progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), errorCode);
    }

    @Override
    public void onClick(View v) {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u52d5\u7269\u500b\u4f53\u8a73\u7d30",
                "\u623b\u308b\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u52d5\u7269\u500b\u4f53\u8a73\u7d30\u753b\u9762\u304b\u3089\u623b\u308b");
        finish();
    }

    @Override
    public void onClickMakeFriend(AnimalInfoDetailModel model, boolean isFriend) {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u52d5\u7269\u500b\u4f53\u8a73\u7d30",
                "\u3068\u3082\u3060\u3061\u306b\u306a\u308b\u3092\u30af\u30ea\u30c3\u30af",
                presenter.getZooName() + "-" + presenter.getAnimalName() + "-" + model.getAnimalType());

        Repro.track("\u3010\u30bf\u30c3\u30d7\u3011\u3068\u3082\u3060\u3061\u306b\u306a\u308b");

        // Passes the animal's ID along with the friend state the adapter reported, and the
        // presenter acts on both.
        presenter.makeFriend(model.getAnimalNameId(), isFriend);
    }

    @Override
    public void onClickZooTop() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u52d5\u7269\u500b\u4f53\u8a73\u7d30",
                "\u52d5\u7269\u5712\u306e\u60c5\u5831\u3092\u30af\u30ea\u30c3\u30af",
                presenter.getZooName());
        // The zoo data comes from the presenter, so this relies on the animal info having loaded.
        ZooActivity.startActivityForTop(this, presenter.getZooData());
    }

    @Override
    public void onClickAnimalMovieItem(List<MovieModel> movieList, int initialPosition, MovieModel movie) {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u52d5\u7269\u500b\u4f53\u8a73\u7d30",
                "\u52d5\u7269\u540d\u30a2\u30a4\u30b3\u30f3\u30af\u30ea\u30c3\u30af",
                movie.getTitle());
        Intent intent = new Intent(AnimalInfoActivity.this, SearchResultMovieActivity.class);
        try {
            // The list reaches SearchResultMovieActivity through a private file instead of the
            // intent. Each tap replaces the file's previous contents. If writing fails, the
            // activity is not started.
            FileOutputStream fos = openFileOutput(FILE_NAME_MOVIE_LIST, MODE_PRIVATE);
            presenter.outputMovieList(fos, movieList);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra("position", initialPosition);
        startActivity(intent);
    }

    @Override
    public void onClickRelatedMovieItem(List<MovieModel> movieList, int initialPosition, MovieModel movie) {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u52d5\u7269\u500b\u4f53\u8a73\u7d30",
                "\u95a2\u9023\u52d5\u753b\u30a2\u30a4\u30b3\u30f3\u30af\u30ea\u30c3\u30af",
                movie.getTitle());
        Intent intent = new Intent(AnimalInfoActivity.this, SearchResultMovieActivity.class);
        try {
            // Same handoff as onClickAnimalMovieItem: the list is written to the shared file, and
            // only the start position goes in the intent.
            FileOutputStream fos = openFileOutput(FILE_NAME_MOVIE_LIST, MODE_PRIVATE);
            presenter.outputMovieList(fos, movieList);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra("position", initialPosition);
        startActivity(intent);
    }

    @Override
    public void onClickAnimalIntroItem(AnimalIntroModel model) {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u52d5\u7269\u500b\u4f53\u8a73\u7d30",
                "\u306a\u304b\u307e\u7d39\u4ecb\u30a2\u30a4\u30b3\u30f3\u30af\u30ea\u30c3\u30af",
                presenter.getZooName() + "-" + model.getAnimalName());
        // Opens another copy of this screen for the tapped animal, stacked above the current one.
        Intent intent = new Intent(AnimalInfoActivity.this, AnimalInfoActivity.class);
        intent.putExtra(KEY_ANIMAL_INFO_ANIMAL_NAME_ID, model.getAnimalNameId());
        startActivity(intent);
    }

    @Override
    public void getRelatedMovieList() {
        // Related movies are requested with a one-element list holding this animal's type.
        presenter.getRelatedMovieList(Collections.singletonList(presenter.getAnimalType()));
    }

    @Override
    public void getIntroList() {
        presenter.getIntroList(presenter.getAnimalTypeId());
    }

    @Override
    public boolean isLoggedIn() {
        // Answered by the presenter, so the adapter can ask for login state without reading
        // preferences itself.
        return presenter.isLoggedIn();
    }

}

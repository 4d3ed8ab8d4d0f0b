/*
 * Shows one animal type at one zoo in a six-column grid, whose items come from AnimalTypeAdapter
 * and whose data comes from AnimalTypePresenter. startActivity puts the zoo name and animal type
 * into the intent. onStart reads them and asks the presenter for the animal detail, which leads in
 * turn to the zoo detail and then to the stamp rally and voice guide checks. The presenter answers
 * through the AnimalTypeView methods, which store animalData and zooData and feed the adapter;
 * only the last of these sets the title and reveals the list. Taps in the adapter come back
 * through the listener methods, which log an event and either open another screen or ask the
 * presenter for the new movie and intro lists.
 */
package com.lanretix.onezoo.view.animal_type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.AnimalTypeRepository;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIntroModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.animal_info.AnimalInfoActivity;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.search_result_movie.SearchResultMovieActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import io.repro.android.Repro;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 【画面】動物種詳細画面
 */

public class AnimalTypeActivity extends BaseActivity implements AnimalTypeAdapter.AnimalTypeAdapterListener, View.OnClickListener, AnimalTypeView {

    /**
     * Intent extra keys written by startActivity and read in onStart; both must be present or no
     * data is requested.
     */
    public static final String KEY_ANIMAL_TYPE_ZOO_NAME = "KEY_ANIMAL_TYPE_ZOO_NAME";
    public static final String KEY_ANIMAL_TYPE_ANIMAL_TYPE = "KEY_ANIMAL_TYPE_ANIMAL_TYPE";

    /**
     * Column count of the grid, also handed to the adapter for spacing, and the item-count
     * threshold used in onClickZooAnimalMovie.
     */
    private static final int GRID_SPAN_COUNT = 6;
    private AnimalTypePresenter presenter;
    private NavigationBar navigationBar;
    private RecyclerView recyclerView;
    private View progress;
    private AnimalTypeAdapter adapter;
    /**
     * Set by completeAnimalTypeApi; it also acts as the loaded flag that stops onStart from
     * requesting the data again.
     */
    private AnimalModel animalData;
    /**
     * Set by completeZooInfoApi before the action-button task is started, so loadComplete and the
     * zoo button handlers can read it.
     */
    private ZooModel zooData;

    /**
     * Overload that takes the zoo name and animal type from an already loaded model.
     */
    public static void startActivity(Context context, AnimalModel animalData) {
        startActivity(context, animalData.getZooName(), animalData.getAnimalType());
    }

    public static void startActivity(Context context, String zooName, String animalType) {
        Intent intent;
        intent = new Intent(context, AnimalTypeActivity.class);
        intent.putExtra(KEY_ANIMAL_TYPE_ZOO_NAME, zooName);
        intent.putExtra(KEY_ANIMAL_TYPE_ANIMAL_TYPE, animalType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_type);
        // The presenter keeps this activity as its view and calls it back from the repository
        // callbacks.
        presenter = new AnimalTypePresenter(this, AnimalTypeRepository.getInstance(getApplicationContext()));
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setBackBtn(this);

        // RecyclerViewの設定
        recyclerView = findViewById(R.id.root_recycler_view);

        // アダプタ生成
        adapter = new AnimalTypeAdapter();
        adapter.setListener(this);

        // リスト設定
        recyclerView.setAdapter(adapter);

        // レイアウトと区切り線の設定
        GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        // The adapter decides how many of the six columns each item spans.
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(adapter.getItemDecoration(GRID_SPAN_COUNT, getResources().getDimensionPixelSize(R.dimen.movie_grid_spacing), true));

        progress = findViewById(R.id.progressBar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen comes back to the foreground, so once animalData
        // is set the data is not fetched again.
        if (animalData != null) return;

        // Intentからデータ取得
        Intent intent = getIntent();
        String zooName;
        String animalType;
        zooName = intent.getStringExtra(KEY_ANIMAL_TYPE_ZOO_NAME);
        animalType = intent.getStringExtra(KEY_ANIMAL_TYPE_ANIMAL_TYPE);
        // If either extra is missing, no request is made and the screen stays in its initial
        // layout state.
        if (zooName == null || animalType == null) {
            return;
        }
        // Starts the chain: animal detail, then zoo detail, then the action-button lookups, each
        // reported back through the AnimalTypeView methods.
        presenter.getAnimalTypeDetail(zooName, animalType);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the screen view and the event are sent again each time the user
        // returns, with the current login status as the event label.
        super.onResume();

        // アクセストラッカー
        GATracker.getInstance().sendScreenView("動物種詳細");
        // SharedPreferencesからログイン状態を取得
        String loginStatus = UserInfoSharedPreference.getInstance(getApplicationContext()).getLoginStatus();
        //イベントトラッキング
        GATracker.getInstance().sendEvent("【other】動物種詳細", "動物種詳細表示時", loginStatus);
        Repro.track("【画面】動物詳細（図鑑）");
    }

    /**
     * 動物種詳細取得完了時に呼ばれるメソッド
     *
     * @param animalData データ
     */
    @Override
    public void completeAnimalTypeApi(AnimalModel animalData) {
        this.animalData = animalData;
        // The adapter gets the animal before the zoo exists; the list stays hidden until
        // loadComplete.
        adapter.loadAnimalModel(animalData);
    }

    /**
     * 動物園詳細情報取得完了時に呼ばれるメソッド
     *
     * @param zooData データ
     */
    @Override
    public void completeZooInfoApi(ZooModel zooData) {
        this.zooData = zooData;
    }

    /**
     * アクションボタン情報の取得完了時に呼ばれるメソッド
     *
     * @param zooData データ
     */
    @Override
    public void loadCompleteZooActionButtonTask(ZooModel zooData, Boolean stampRallyEnable, Boolean voiceGuideEnable) {
        // Last step of the load chain: by now both animalData and zooData are set, which
        // loadComplete needs for the title.
        adapter.loadZooModel(zooData, stampRallyEnable, voiceGuideEnable);
        loadComplete();
    }

    /**
     * ロード完了時にタイトルを設定し、リストを表示する
     */
    private void loadComplete() {
        // The title format takes the animal type first and the zoo name second.
        navigationBar.setTitle(getString(R.string.format_title_animal_type, animalData.getAnimalType(), zooData.getZooName()));
        progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * エラーダイアログ表示
     *
     * @param errorCode エラーコード
     */
    @Override
    public void showErrorCodeDialog(String errorCode) {
        this.progress.setVisibility(View.GONE);
        // INVISIBLE hides any partly loaded content but keeps the list's layout space.
        this.recyclerView.setVisibility(View.INVISIBLE);
        CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), errorCode);
    }

    /**
     * 戻るボタン押下時に呼ばれるメソッド
     *
     * @param v クリックされたビュー
     */
    @Override
    public void onClick(View v) {
        // アクセストラッカー
        GATracker.getInstance().sendEvent("【click】動物種詳細", "戻るボタンクリック", "戻る");
        finish();
    }

    /**
     * どうぶつ動画ボタンを押下したことを通知する
     */
    @Override
    public void onClickZooAnimalMovie() {
        // アクセストラッカー
        GATracker.getInstance().sendEvent("【click】動物種詳細", "どうぶつ動画クリック", "新着動画へスクロール");
        adapter.selectNewMovieTab();
        // Picks the scroll target by item count: with more than six items it scrolls to position
        // 6, otherwise to position 4, so a list of five items scrolls to position 4.
        if (adapter.getItemCount() > GRID_SPAN_COUNT) {
            recyclerView.smoothScrollToPosition(6);
        } else {
            recyclerView.smoothScrollToPosition(4);
        }
    }

    /**
     * スタンプラリーボタンを押下したことを通知する
     */
    @Override
    public void onClickZooStampRally() {
        // アクセストラッカー
        GATracker.getInstance().sendEvent("【click】動物種詳細", "スタンプラリークリック", zooData.getZooStampUrl());
        // 動物園スタンプラリー start
        ZooActivity.startActivityForStampList(this, zooData);
    }

    /**
     * 音声ガイドボタンを押下したことを通知する
     */
    @Override
    public void onClickZooVoiceGuide() {
        // アクセストラッカー
        GATracker.getInstance().sendEvent("【click】動物種詳細", "音声ガイドクリック", zooData.getZooName());
        // 音声ガイド詳細 start
        ZooActivity.startActivityForVoiceGuideDetail(this, animalData);
    }

    /**
     * 動物園の情報ボタンを押下したことを通知する
     */
    @Override
    public void onClickZooTop() {
        // アクセストラッカー
        GATracker.getInstance().sendEvent("【click】動物種詳細", "動物園の情報クリック", zooData.getZooTopUrl());
        // 動物園詳細 start
        ZooActivity.startActivityForTop(this, zooData);
    }

    /**
     * 新着動画のアイテムをクリックしたことを通知する
     * 動画詳細画面を開きます。
     *
     * @param list  リスト
     * @param index リストの位置
     */
    @Override
    public void onClickNewMovieItem(List<MovieModel> list, int index, MovieModel movie) {
        // アクセストラッカー
        GATracker.getInstance().sendEvent("【click】動物種詳細", "新着動画アイコンクリック", movie.getTitle());
        // The movie list is handed over through a private file rather than the intent; only the
        // position travels as an extra.
        Intent intent = new Intent(this, SearchResultMovieActivity.class);
        // MODE_PRIVATE replaces any earlier contents, so the file holds only the list from the
        // latest tap.
        try (FileOutputStream fos = openFileOutput("movie-list.file", MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            // Copied into an ArrayList so that a Serializable list type is written, whatever List
            // implementation the adapter passed; if a MovieModel cannot be serialized, writeObject
            // throws an IOException and the screen is not opened.
            ArrayList<MovieModel> l = new ArrayList<>(list);
            os.writeObject(l);
        } catch (IOException ex) {
            // Without the written list the index has nothing to refer to, so the screen is not opened.
            return;
        }
        // Index into the list just written to the file.
        intent.putExtra("position", index);
        startActivity(intent);
    }

    /**
     * なかま紹介のアイテムをクリックしたことを通知する
     * 動物詳細画面を開く
     *
     * @param animalIntro 動物なかま紹介モデル
     */
    @Override
    public void onClickAnimalIntroItem(AnimalIntroModel animalIntro) {
        // アクセストラッカー
        GATracker.getInstance().sendEvent("【click】動物種詳細", "なかま紹介アイコンクリック", zooData.getZooName() +
                "-" + animalIntro.getAnimalName());

        // 動物詳細画面を開く
        Intent intent = new Intent(this, AnimalInfoActivity.class);
        // The animal detail screen receives only the intro item's name id, under this key.
        intent.putExtra("KEY_ANIMAL_INFO_ANIMAL_NAME_ID", animalIntro.getAnimalNameId());
        startActivity(intent);
    }

    /**
     * 新着動画リストの取得処理をプレゼンターに依頼します。
     */
    @Override
    public void getNewMovieList() {
        // Reads animalData, so this only works after completeAnimalTypeApi has run; the presenter
        // takes a list, which here holds the single current type.
        List<String> animalTypeList = Collections.singletonList(animalData.getAnimalType());
        presenter.getNewMovieList(animalTypeList);
    }

    /**
     * 新着動画リストの取得が完了した時に呼び出されます。
     *
     * @param list リスト
     */
    @Override
    public void completeNewMovieList(List<MovieModel> list) {
        adapter.loadNewMovieList(list);
    }

    /**
     * なかま紹介リストの取得処理をプレゼンターに依頼します。
     */
    @Override
    public void getIntroList() {
        // Uses the animal type id rather than the name, unlike getNewMovieList, and also needs
        // animalData to be set.
        presenter.getIntroList(animalData.getAnimalTypeId());
    }

    /**
     * なかま紹介リストの取得が完了した時に呼び出されます。
     *
     * @param list リスト
     */
    @Override
    public void completeIntroList(List<AnimalIntroModel> list) {
        adapter.loadIntroList(list);
    }
}

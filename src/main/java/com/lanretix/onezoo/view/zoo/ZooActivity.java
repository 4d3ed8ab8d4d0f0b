/*
 * Hosts every zoo screen in one activity. The static starters pack a ViewCategory and zoo data
 * into intent extras. onCreate hands those extras to a ZooPresenter and asks it to load the zoo
 * list; when the load succeeds, the presenter calls back one of the start methods here. Each start
 * method records the category on the presenter and swaps a fragment into R.id.root, adding a back
 * stack entry only when the screen was opened from the side menu. The translucent menu lives
 * separately in R.id.menu, where it is added, shown, hidden or removed, and
 * translucentMenuFragment tracks the instance last added or shown.
 */
package com.lanretix.onezoo.view.zoo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityZooBinding;
import com.lanretix.onezoo.model.ZooRepository;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.base.SideMenuBaseActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.news_detail.NewsDetailFragment;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.zoo.access.AccessFragment;
import com.lanretix.onezoo.view.zoo.animal_list.AnimalListFragment;
import com.lanretix.onezoo.view.zoo.facility_info.FacilityInfoFragment;
import com.lanretix.onezoo.view.zoo.map.GoogleMapFragment;
import com.lanretix.onezoo.view.zoo.map.MapFragment;
import com.lanretix.onezoo.view.zoo.stamp_rally.StampRallyFragment;
import com.lanretix.onezoo.view.zoo.translucent_menu.TranslucentMenuFragment;
import com.lanretix.onezoo.view.zoo.voice_guide.VoiceGuideFragment;
import com.lanretix.onezoo.view.zoo.voice_guide.VoiceGuideListFragment;
import com.lanretix.onezoo.view.zoo.zoo_list.ZooListFragment;
import com.lanretix.onezoo.view.zoo.zoo_news_list.ZooNewsListFragment;

public class ZooActivity extends SideMenuBaseActivity implements IZooView {
    /**
     * Screen chosen by the KEY_CATEGORY extra. After the zoo list loads, the presenter switches on
     * it. Facility, Access, NewsList, NewsDetail and ZooList have no case of their own there, so
     * an intent carrying one of them opens the zoo list.
     */
    public enum ViewCategory {
        Facility, //施設・電話番号
        Access, //アクセス
        Map, //まっぷ
        AnimalList,//動物一覧
        VoiceGuideList, // 音声ガイド一覧
        VoiceGuideDetail,// 音声ガイド詳細
        VoiceGuideBeaconOpen, // 音声ガイド詳細（Beacon経由）
        StampList,// スタンプラリー
        NewsList,// お知らせ
        NewsDetail,//news detail
        ZooTop, // 動物園トップ
        Menu, // 動物園メニュー
        ZooList // 動物園一覧
    }

    /**
     * Extra keys that ZooPresenter's constructor reads back with the same constants, so a renamed
     * key must change on both sides.
     */
    public static final String KEY_CATEGORY = "KEY_CATEGORY";
    public static String KEY_ZOO_NAME = "KEY_ZOO_NAME";
    public static String KEY_ZOO_ID = "KEY_ZOO_ID";
    public static final String KEY_TOP_URL = "KEY_TOP_URL";
    public static final String KEY_MAP_URL = "KEY_MAP_URL";
    public static final String KEY_STAMP_LIST_URL = "KEY_STAMP_LIST_URL";
    public static final String KEY_MENU_URL = "KEY_MENU_URL";
    /**
     * Tags for the translucent menu. startZooMenuByZooName uses the ZOO_NAME tag whenever a zoo
     * name is given, so a named menu and an unnamed menu are looked up and reused separately.
     */
    private static final String TAG_MENU_FRAGMENT = "TAG_MENU_FRAGMENT";
    private static final String TAG_MENU_FRAGMENT_ZOO_NAME = "TAG_MENU_FRAGMENT_ZOO_NAME";

    /**
     * Created in onCreate before the zoo list request starts. Each start method writes its
     * category here, and the zoo-dependent ones read the zoo id, name and URLs from it, so the
     * presenter must exist before any start method runs.
     */
    private ZooPresenter presenter;
    /**
     * Taken from the binding in onCreate. It stays visible until the presenter calls goneProgress
     * after the zoo list request succeeds or fails.
     */
    private ProgressBar progressView;
    /**
     * Menu fragment last added or shown. It is null before any menu opens and after
     * removeZooMenuFragment; while it is null, hideZooMenuFragment and removeZooMenuFragment do
     * nothing.
     */
    private TranslucentMenuFragment translucentMenuFragment;

    public ZooPresenter getPresenter() {
        return presenter;
    }

    //region StartActivity
    public static void startActivityForTop(Context context, MovieModel model) {
        // Opens the zoo top from a movie entry. No map, stamp or menu URL is sent, so those come
        // from the loaded list if the zoo name matches, and otherwise from the getter fallbacks.
        Intent intent = new Intent(context, ZooActivity.class);
        intent.putExtra(KEY_CATEGORY, ViewCategory.ZooTop);
        intent.putExtra(KEY_ZOO_NAME, model.getZooName());
        intent.putExtra(KEY_ZOO_ID, model.getZooId());
        intent.putExtra(KEY_TOP_URL, model.getZooTopUrl());
        context.startActivity(intent);
    }

    /**
     * Sends every URL the zoo model holds. Once the list loads, the presenter still replaces the
     * map, stamp and menu URLs with those of the list entry that matches this zoo name, if there
     * is one.
     */
    public static void startActivityForTop(Context context, ZooModel model) {
        Intent intent = new Intent(context, ZooActivity.class);
        intent.putExtra(KEY_CATEGORY, ViewCategory.ZooTop);

        // fragmentに渡す用
        intent.putExtra(KEY_ZOO_NAME, model.getZooName());
        intent.putExtra(KEY_TOP_URL, model.getZooTopUrl());
        intent.putExtra(KEY_MAP_URL, model.getZooMap());
        intent.putExtra(KEY_STAMP_LIST_URL, model.getZooStampUrl());
        intent.putExtra(KEY_MENU_URL, model.getZooMenuUrl());

        intent.putExtra(KEY_ZOO_ID, model.getZooId());
        context.startActivity(intent);
    }

    /**
     * Opens one animal's voice guide detail. The animal type travels under a literal key that
     * ZooPresenter reads in its VoiceGuideDetail case, so both strings must stay identical.
     */
    public static void startActivityForVoiceGuideDetail(Context context, AnimalModel model) {
        Intent intent = new Intent(context, ZooActivity.class);
        intent.putExtra(KEY_CATEGORY, ViewCategory.VoiceGuideDetail);
        intent.putExtra(KEY_ZOO_NAME, model.getZooName());
        intent.putExtra(KEY_ZOO_ID, model.getZooId());
        intent.putExtra(KEY_TOP_URL, model.getZooTopUrl());
        intent.putExtra("KEY_VOICE_GUIDE_ANIMAL_TYPE", model.getAnimalType());
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it, leaving the caller to decide how to launch it. Only
     * the category and beacon id are set, so any zoo name or id the presenter needs comes from its
     * list fallbacks.
     */
    public static Intent startActivityForVoiceGuideDetail(Context context, String beaconId) {
        Intent intent = new Intent(context, ZooActivity.class);
        intent.putExtra(KEY_CATEGORY, ViewCategory.VoiceGuideBeaconOpen);
        intent.putExtra("KEY_BEACON_ID", beaconId);
        return intent;
    }

    /**
     * Carries the same extras as the intent builder above, but starts the activity itself from
     * whatever context it is given.
     */
    public static void startActivityForVoiceGuideDetailFromBeaconService(Context context, String beaconId) {
        Intent intent = new Intent(context, ZooActivity.class);
        intent.putExtra(KEY_CATEGORY, ViewCategory.VoiceGuideBeaconOpen);
        intent.putExtra("KEY_BEACON_ID", beaconId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, as when
        // called from a service. Below M, setFlags sets NEW_TASK and CLEAR_TOP as the only flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the stamp rally list. After the list loads, the stamp URL passed here reaches
     * tryOpenStampFragment, unless a list entry matching the zoo name replaces it first.
     */
    public static void startActivityForStampList(Context context, ZooModel model) {
        Intent intent = new Intent(context, ZooActivity.class);
        intent.putExtra(KEY_CATEGORY, ViewCategory.StampList);
        intent.putExtra(KEY_ZOO_NAME, model.getZooName());
        intent.putExtra(KEY_ZOO_ID, model.getZooId());
        intent.putExtra(KEY_STAMP_LIST_URL, model.getZooStampUrl());
        context.startActivity(intent);
    }
    //endregion

    //<editor-fold desc="Activity Lifecycle">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated through data binding, and its progress bar stays visible from
        // here until goneProgress runs.
        ActivityZooBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_zoo);
        setSideMenu();

        progressView = binding.progressBar;

        // 先にPresenter作成
        presenter = new ZooPresenter(this, new ZooRepository(), getIntent().getExtras());

        // ZooList取得
        presenter.connectZooList(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        // Back pops a fragment when the back stack has entries, and otherwise launches
        // MainActivity instead of simply finishing. Only side-menu opens and the translucent menu
        // add entries. The presenter always opens the first screen with isSideMenu false, so that
        // screen alone leaves the stack empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            MainActivity.StartActivity(this);
        }
    }
    //</editor-fold>

    //<editor-fold desc="動物園カテゴリ">
    private void setNonAnimationFragment(boolean isSideMenu, Fragment fragment) {
        // Replaces the content of R.id.root without animation. A back stack entry is added only
        // for side-menu opens, so back then returns to the previous screen rather than to
        // MainActivity. commitAllowingStateLoss lets this run from network callbacks after
        // onSaveInstanceState, but the change is then not kept if the state is restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (isSideMenu) {
            transaction.addToBackStack( null );
        }

        transaction
                .replace(R.id.root, fragment)
                .commitAllowingStateLoss();
    }

    private void setSlideAnimationFragment(boolean isSideMenu, Fragment fragment) {
        // Same swap with slide animations. The first two play when the fragment enters and the old
        // one exits; the last two play when the back stack is popped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.activity_slidein_right,
                R.anim.activity_slideout_left,
                R.anim.activity_slidein_left,
                R.anim.activity_slideout_right);

        if (isSideMenu) {
            transaction.addToBackStack( null );
        }

        transaction
            .replace(R.id.root, fragment)
            .commitAllowingStateLoss();
    }

    /**
     * 施設・電話番号の表示を開始します.
     *
     * @param url WebView を初期化のURL
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    public void startFacilityFragment(String url, boolean isSideMenu) {
        presenter.setCategory(ViewCategory.Facility);
        setSlideAnimationFragment(isSideMenu, FacilityInfoFragment.newInstance(url));
    }

    /**
     * アクセスの表示を開始します.
     *
     * @param url WebView を初期化のURL
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    public void startAccessFragment(String url, boolean isSideMenu) {
        presenter.setCategory(ViewCategory.Access);
        setSlideAnimationFragment(isSideMenu, AccessFragment.newInstance(url));
    }

    public void startOneZooScope() {
        CommonUtil.showOneZooScope(this);
    }

    /**
     * The presenter passes its mapUrl as topUrl here, so this parameter holds the zoo's map URL.
     * It is used only for MapFragment.
     */
    @Override
    public void startMapFragment(String topUrl, boolean isSideMenu) {
        // If the current zoo id has no entry in the loaded list, this returns without opening
        // anything.
        ZooModel model = presenter.fetchZooDataByZooId(presenter.getZooId());
        if (model == null) {
            return;
        }
        // The one zoo whose roman name equals this literal gets a GoogleMapFragment built from its
        // names. Every other zoo gets a MapFragment that loads the URL.
        if ("higashiyama".equals(model.getZooNameRoman())) {
            // Below Android N the dialog only warns; the map fragment still opens right after it.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                new CommonMessageDialog.Builder(this, 0)
                        .setMessage(R.string.dialog_message_os_version_warn)
                        .setPositiveButtonLabel(android.R.string.ok)
                        .show("CommonMessageDialog");
            }
            presenter.setCategory(ViewCategory.Map);
            GoogleMapFragment mapFragment = GoogleMapFragment.newInstance(model.getZooNameRoman(), model.getZooName());
            setSlideAnimationFragment(isSideMenu, mapFragment);
        } else {
            // まっぷの表示を開始します.
            presenter.setCategory(ViewCategory.Map);

            MapFragment mapFragment = MapFragment.newInstance(topUrl);
            setSlideAnimationFragment(isSideMenu, mapFragment);

        }
    }

    /**
     * 動物一覧の表示を開始します
     * MEMO: 動物園名は現在の動物園のものを取得します
     *
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    @Override
    public void startAnimalListFragment(boolean isSideMenu) {
        // getZooName returns the intent's zoo name when one was given, and otherwise the name of
        // the list entry at the presenter's position.
        presenter.setCategory(ViewCategory.AnimalList);
        setSlideAnimationFragment(isSideMenu, AnimalListFragment.newInstance(presenter.getZooName()));
    }

    /**
     * 動物一覧の表示を開始します
     *
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     * @param zooName 表示したい動物園の名前
     */
    public void startAnimalListFragmentByZooName(boolean isSideMenu,
                                                 String zooName) {
        // The category is set before the name lookup. An unknown name therefore changes the
        // presenter's category while the displayed fragment stays the same.
        presenter.setCategory(ViewCategory.AnimalList);
        ZooModel model = presenter.fetchZooDataByZooName(zooName);
        if (model == null) {
            return;
        }
        setSlideAnimationFragment(isSideMenu, AnimalListFragment.newInstance(model.getZooName()));
    }

    /**
     * 音声ガイド一覧の表示を開始します。現在の動物園の一覧を取得
     * MEMO: ログインフラグを確認します。
     *
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    @Override
    public void tryOpenVoiceGuideListFragment(boolean isSideMenu) {
        // A user who is not logged in gets the voice guide dialog instead. In that case neither
        // the category nor the fragment changes.
        UserInfoSharedPreference preference = UserInfoSharedPreference.getInstance(this);
        if (preference.isLoggedIn()) {
            // 音声ガイド一覧の表示を開始します。現在の動物園の一覧を取得
            startVoiceGuideListFragment(isSideMenu);
        } else {
            CommonUtil.showVoiceGuideDialog(this);
        }
    }

    /**
     * 音声ガイド一覧の表示を開始します。現在の動物園の一覧を取得
     * MEMO: カテゴリをセットします
     *
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    public void startVoiceGuideListFragment(boolean isSideMenu) {
        presenter.setCategory(ViewCategory.VoiceGuideList);
        // The zoo id comes from the intent if one was given, and otherwise from the current list
        // entry.
        setSlideAnimationFragment(isSideMenu, VoiceGuideListFragment.newInstance(presenter.getZooId()));
    }

    /**
     * 音声ガイド一覧の表示を開始します。選択された動物園のIDから開始します
     *
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     * @param zooName 表示したい動物園の名前
     */
    public void startVoiceGuideListFragmentByZooName(boolean isSideMenu, String zooName) {
        presenter.setCategory(ViewCategory.VoiceGuideList);
        // Returns early when no loaded zoo matches the name, but the category has already been
        // changed above.
        ZooModel model = presenter.fetchZooDataByZooName(zooName);
        if (model == null) {
            return;
        }
        setSlideAnimationFragment(isSideMenu, VoiceGuideListFragment.newInstance(model.getZooId()));
    }

    /**
     * 音声ガイド詳細の表示を開始します
     *
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     * @param zooName 表示したい動物園の名前
     * @param animalType 音声ガイド詳細の動物type
     */
    @Override
    public void startVoiceGuideFragment(boolean isSideMenu, String zooName, String animalType) {
        presenter.setCategory(ViewCategory.VoiceGuideDetail);
        // Unlike the other screens, this swap has no slide animation. The zoo name is passed
        // exactly as received; for the intent path it is the raw extra, which may be null.
        setNonAnimationFragment(isSideMenu, VoiceGuideFragment.newInstance(zooName, animalType));
    }

    /**
     * 音声ガイド詳細の表示を開始します
     *
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     * @param beaconId Beacon ID
     */
    @Override
    public void startVoiceGuideFragmentByBeaconId(boolean isSideMenu, String beaconId) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A commit after the state is saved throws IllegalStateException. The check runs only
        // before the request; the callback commits allowing state loss, as it may run later.
        if (fragmentManager==null || fragmentManager.isStateSaved()) {
            return;
        }
        // The request completes later. On success the fragment is built from the beacon id alone,
        // and the returned model is not read. This method sets no category; the presenter's
        // category is still the one from the intent.
        presenter.connectVoiceGuideDetailFromBeaconId(beaconId, model -> {
            FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.activity_slidein_right,
                    R.anim.activity_slideout_left,
                    R.anim.activity_slidein_left,
                    R.anim.activity_slideout_right);

            if (isSideMenu) {
                transaction.addToBackStack(null);
            }

            transaction
                    .replace(R.id.root, VoiceGuideFragment.newInstance(beaconId))
                    .commitAllowingStateLoss();
        }, type -> {
            // A decoding failure shows one error code, and every other failure type shows the
            // other. No fragment is swapped in either case.
            if (type == BaseApiClient.RequestErrorType.DecodingFailed) {
                CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "280");
            } else {
                CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "180");
            }
        });
    }

    /**
     * スタンプ一覧の表示を開始します
     *
     * @param url スタンプラリーのURL
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    @Override
    public void tryOpenStampFragment(String url, boolean isSideMenu) {
        // Opens the stamp list with no login check, unlike the voice guide list.
        startStampFragment(url, isSideMenu);
    }

    /**
     * スタンプ一覧を開始します
     *
     * @param url スタンプラリーのURL
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    public void startStampFragment(String url, boolean isSideMenu) {
        presenter.setCategory(ViewCategory.StampList);
        setSlideAnimationFragment(isSideMenu, StampRallyFragment.newInstance(url));
    }

    /**
     * お知らせのnews 一覧を開始します
     *
     * @param topUrl WebView を初期化のURL
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    public void startNewsListFragment(String topUrl, boolean isSideMenu) {
        presenter.setCategory(ViewCategory.NewsList);
        setSlideAnimationFragment(isSideMenu, ZooNewsListFragment.newInstance(topUrl));
    }

    /**
     * お知らせのnews詳細を開始します
     *
     * @param topUrl WebView を初期化のURL
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    public void startNewsDetailFragment(String topUrl, boolean isSideMenu) {
        presenter.setCategory(ViewCategory.NewsDetail);
        setSlideAnimationFragment(isSideMenu, NewsDetailFragment.newInstance(topUrl));
    }

    /**
     * Looks up the current zoo by id to get its id and name. If that id is not in the loaded list,
     * nothing is swapped in, and on first launch the progress bar is hidden anyway, leaving
     * R.id.root as inflated.
     */
    @Override
    public void startZooTopFragment(String topUrl, boolean isSideMenu) {
        presenter.setCategory(ViewCategory.ZooTop);

        ZooModel model = presenter.fetchZooDataByZooId(presenter.getZooId());
        if (model == null) {
            return;
        }

        setNonAnimationFragment(isSideMenu,
                ZooTopFragment.newInstance(topUrl, model.getZooId(), model.getZooName()));
    }

    /**
     * 動物園トップ開始
     * MEMO: カテゴリをセットします
     *
     * @param isSideMenu 開く時にサイドメニューから開かれたのか
     */
    public void startZooTopFragment(boolean isSideMenu) {
        // Same as the overload above, except the top URL comes from the presenter, which only ever
        // holds the intent's KEY_TOP_URL extra.
        presenter.setCategory(ViewCategory.ZooTop);

        ZooModel model = presenter.fetchZooDataByZooId(presenter.getZooId());
        if (model == null) {
            return;
        }

        setNonAnimationFragment(isSideMenu,
                ZooTopFragment.newInstance(presenter.getTopUrl(), model.getZooId(), model.getZooName()));
    }

    public void onClickMenuByZooName(String zooName) {
        startZooMenuByZooName(zooName);
    }

    /**
     * 動物園メニューを表示します
     *
     * @param zooName タイトルの文字列（動物園の名前)
     */
    @Override
    public void startZooMenuByZooName(String zooName) {

        // A null name selects the unnamed tag. The name itself, null or not, is passed to the new
        // menu as given.
        boolean isZooNameSpecification = zooName != null;
        String tag = isZooNameSpecification ? TAG_MENU_FRAGMENT_ZOO_NAME : TAG_MENU_FRAGMENT;
        // The presenter returns the menu URL found for the zoo name when the list loaded, and
        // otherwise the menu URL of the list entry at its position.
        String url = presenter.getMenuUrl();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.activity_fadein, R.anim.activity_fadeout);

        // The first open adds the menu under its tag; later opens show the existing, possibly
        // hidden, instance. Both branches add a back stack entry, so back undoes the add or the
        // show.
        if (fragment == null) {
            translucentMenuFragment = TranslucentMenuFragment.newInstance(url, zooName);
            transaction.add(R.id.menu, translucentMenuFragment, tag)
                    .addToBackStack( null )
                    .commitAllowingStateLoss();
        } else {
            translucentMenuFragment = (TranslucentMenuFragment)fragment;
            transaction.show(translucentMenuFragment)
                    .addToBackStack( null )
                    .commitAllowingStateLoss();
        }

    }

    /**
     * 動物園一覧開始
     */
    @Override
    public void startZooList() {
        // Adds the list instead of replacing the root content, and adds no back stack entry, so
        // back from here goes to MainActivity.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.root, new ZooListFragment())
                .commitAllowingStateLoss();
    }

    /**
     * 動物園メニューを表示します
     *
     * @param url メニューのURL
     */
    public void startZooMenu(String url) {
        // Always uses the unnamed tag, the caller's URL and the presenter's zoo name. It commits
        // with plain commit, which throws IllegalStateException once the activity state has been
        // saved.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_MENU_FRAGMENT);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.activity_fadein, R.anim.activity_fadeout);

        if (fragment == null) {
            translucentMenuFragment = TranslucentMenuFragment.newInstance(url, presenter.getZooName());
            transaction.add(R.id.menu, translucentMenuFragment, TAG_MENU_FRAGMENT)
                    .addToBackStack( null )
                    .commit();
        } else {
            translucentMenuFragment = (TranslucentMenuFragment)fragment;
            transaction.show(translucentMenuFragment)
                    .addToBackStack( null )
                    .commit();
        }

    }

    /**
     * Removes the tracked menu and clears the field, so hide and remove do nothing until a menu is
     * opened again. The removal itself adds no back stack entry.
     */
    public void removeZooMenuFragment() {
        if (translucentMenuFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.activity_fadein, R.anim.activity_fadeout);
        transaction.remove(translucentMenuFragment).commit();
        translucentMenuFragment = null;
    }

    /**
     * Keeps both the fragment and the field, so the next open under the same tag finds this
     * instance and shows it instead of creating a new one.
     */
    public void hideZooMenuFragment() {
        if (translucentMenuFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.activity_fadein, R.anim.activity_fadeout);
        transaction.hide(translucentMenuFragment).commit();
    }
    //</editor-fold>

    @Override
    public void goneProgress() {
        // Called by the presenter at the end of both the success path and the failure path of the
        // zoo list request.
        progressView.setVisibility(View.GONE);
    }
}

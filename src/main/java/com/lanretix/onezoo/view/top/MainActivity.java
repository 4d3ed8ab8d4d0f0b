/*
 * Runs the top video screen: a horizontal pager of category tabs fed by InfiniteViewPagerAdapter,
 * with a side menu taken from SideMenuBaseActivity. onCreate builds the pager from repository
 * categories and picks the starting page from the launch intent. onResume turns on beacon
 * detection, sends analytics, then passes through a chain of gates (notification-settings dialog,
 * tutorial, important info) before it may request location updates. The first location fix is
 * matched against zoo geocodes stored in Realm; when it falls inside a zoo, the zoo list is
 * fetched and the screen hands off to ZooActivity. Page selection, side-menu open/close and login
 * success are passed on to the current tab's fragment, found by taking the page index modulo the
 * tab count.
 */
package com.lanretix.onezoo.view.top;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.SettingsApplication;
import com.lanretix.onezoo.model.MainRepository;
import com.lanretix.onezoo.model.beacon.BeaconService;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.zoo_geocode.ZooGeocodeRealmObject;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.CompletedTutorialInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.VoiceGuideSettingSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.ApiClient;
import com.lanretix.onezoo.model.remote_data_source.client.ZooApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.ImportantInfoUtil;
import com.lanretix.onezoo.util.MovieUtil;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.base.SideMenuBaseActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.search.SearchTopActivity;
import com.lanretix.onezoo.view.top.tab_favorite.FavoriteTabFragment;
import com.lanretix.onezoo.view.top.tab_friend.FriendTabFragment;
import com.lanretix.onezoo.view.top.tab_latest.LatestMovieTabFragment;
import com.lanretix.onezoo.view.top.tab_recommend.RecommendTabFragment;
import com.lanretix.onezoo.view.top.tutorial.TutorialActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The class registers itself as the pager's page-change listener and as the LocationListener given
 * to LocationManager, so removeUpdates(this) in onPause and onLocationChanged cancels the same
 * registration that getDeviceLocation made.
 */
public class MainActivity extends SideMenuBaseActivity implements CategoryTabVisibleListener, ViewPager.OnPageChangeListener, LocationListener {

    /**
     * When onCreate finds this extra set to VALUE_FINISH_APP, it calls finish() on the new
     * instance.
     */
    public static final String KEY_FINISH_APP = "INTENT_FLAG_FINISH_APP";
    public static final String VALUE_FINISH_APP = "finish";

    /**
     * Boolean extra that marks a launch from a push notification; onCreate copies it into
     * isStartPushNotification, which makes onResume skip the location lookup.
     */
    private static final String KEY_TRANSITION_ACTIVITY_TYPE = "key_transition_activity_type";

    private static final String TAG = "MainActivity";

    /**
     * Request code given to the notification-settings dialog; onClickDialogButton uses it to tell
     * that dialog's buttons apart from others.
     */
    private static final int REQUEST_DIALOG_CHECK_NOTIFICATION = 100;
    /**
     * Minimum time between location updates, in milliseconds, passed to both providers in
     * getDeviceLocation.
     */
    private static final int MIN_TIME = 1000;
    private static final int MIN_DISTANCE = 50; // 50m以上移動するごとに通知されるように設定

    private MainRepository repository;
    private LocationManager locationManager;
    /**
     * Written only in onLocationChanged, but read inside the asynchronous zoo-list callback, so
     * the callback sees whatever value the field holds when the response arrives.
     */
    private String insideZoo = null; // 現在地が動物園内である場合、その動物園の名前が格納される
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private long backPressedTime = 0;

    private HorizontalViewPager viewPager;
    private InfiniteViewPagerAdapter adapter;
    private ConstraintLayout categoryTabLayout;


    /**
     * Defaults to false when the activity was not started with the push extra, for example through
     * the no-argument StartActivity.
     */
    private boolean isStartPushNotification = false;

    /**
     * Set true in onPause and cleared only at the very end of onResume, so a resume that stops at
     * one of the dialog, tutorial or important-info gates leaves it unchanged; the zoo-list
     * callback reads it to avoid opening ZooActivity while paused.
     */
    private boolean isPause = false;

    /**
     * 現在位置を取得する必要があるかフラグ
     */
    private boolean isShouldGetDeviceLocation() {
        // The flag is stored on the application object rather than the activity, so once
        // onLocationChanged clears it, later resumes and new MainActivity instances in the same
        // process do not request location again unless something sets it back.
        return ((SettingsApplication) getApplication()).isShouldGetDeviceLocation();
    }

    private void setShouldGetDeviceLocation(boolean shouldGetDeviceLocation) {
        ((SettingsApplication) getApplication()).setShouldGetDeviceLocation(shouldGetDeviceLocation);
    }

    /**
     * Delegates with isStartPushNotification false, so no task-clearing flags are added and the
     * activity joins the caller's task.
     */
    @SuppressLint("unused") // isStartPushNotificationがfalseの場合に分岐
    public static void StartActivity(Context context, int tabSelectPosition) {
        StartActivity(context, tabSelectPosition, false);
    }

    /**
     * Sends no extras and clears the task; getIntent().getExtras() is then null, so
     * setViewPagerCurrentTab falls back to the adapter's initial pager position.
     */
    public static void StartActivity(Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The tab index travels under "KEY_MOVIE_TAB" for setViewPagerCurrentTab; the new-task and
     * clear-task flags are added only for push launches, so such a launch always replaces the
     * existing task.
     */
    public static void StartActivity(Context context, int tabSelectPosition, boolean isStartPushNotification) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("KEY_MOVIE_TAB", tabSelectPosition);
        intent.putExtra(KEY_TRANSITION_ACTIVITY_TYPE, isStartPushNotification);

        if (isStartPushNotification) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarTransparent(this);

        // The repository singleton supplies the category list for the tabs and the saved tab
        // position used by setViewPagerCurrentTab.
        repository = MainRepository.getInstance(getApplicationContext());

        if (getIntent() != null) {
            final String intentFlag = getIntent().getStringExtra(KEY_FINISH_APP);
            if (intentFlag != null) {
                if (intentFlag.equals(VALUE_FINISH_APP)) {
                    finish();
                }
            }

            // Read on every creation, so the push flag comes from the intent that created this
            // instance.
            this.isStartPushNotification = getIntent().getBooleanExtra(KEY_TRANSITION_ACTIVITY_TYPE, false);
        }

        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.video_container_pager);
        adapter = new InfiniteViewPagerAdapter(getSupportFragmentManager());
        List<CategoryModel> categories = repository.getCategories();

        // Categories are handed to the adapter before setAdapter, so the pager's page count is
        // known when it first lays out.
        adapter.setTabItem(categories);
        viewPager.setChildId(R.id.exo_progress);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        InfiniteRecyclerView floatRecyclerTab = findViewById(R.id.float_recycler_tab);
        floatRecyclerTab.setupWithViewPager(viewPager);

        setSideMenu();

        categoryTabLayout = findViewById(R.id.category_tab_container);

        // The adapter's initial position is set first; setViewPagerCurrentTab then replaces it
        // when the intent names a tab.
        viewPager.setCurrentItem(adapter.initializePagerCount());
        setViewPagerCurrentTab();

        // 現在地取得の準備
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        VoiceGuideSettingSharedPreference.getInstance(getApplicationContext())
                                         .writeShouldDetectBeacon(true);
        // The beacon flag is written before the service is started, so it is already set when the
        // service starts.
        startService(new Intent(this, BeaconService.class));
        super.onResume();

        // Used as the label of the screen-display analytics event below.
        String userLoginStatus = repository.getUserLoginStatus();

        //====== GA SCREEN VIEW : 動画トップ ================================================
        GATracker.getInstance().sendScreenView("\u52d5\u753b\u30c8\u30c3\u30d7");
        //====== GA EVENT : 動画トップ表示 =============================================
        GATracker.getInstance().sendEvent(
                "\u3010other\u3011\u52d5\u753b\u30c8\u30c3\u30d7",
                "\u52d5\u753b\u30c8\u30c3\u30d7\u8868\u793a",
                userLoginStatus
        );

        ImportantInfoUtil importantInfoUtil = new ImportantInfoUtil(this);

        boolean isMovedToNotification =
                UserInfoSharedPreference
                        .getInstance(this)
                        .readMovedToNotification();
        // Gates run in a fixed order and each one that shows something returns at once, so each
        // resume shows at most one of dialog, tutorial or important info. The location lookup and
        // the isPause reset happen only when none of them shows. This gate repeats on every resume
        // until a positive click in onClickDialogButton writes the moved-to-notification flag.
        if (CommonUtil.isSmartPassUser() && (!isMovedToNotification)) {
            new CommonMessageDialog.Builder(
                    this,
                    REQUEST_DIALOG_CHECK_NOTIFICATION
            )
                    .setMessage(R.string.text_check_notification_text)
                    .setPositiveButtonLabel(R.string.confirmation)
                    .show("CommonMessageDialog");
            return;
        }

        // アプリチュートリアル初回起動チェック
        boolean isTutorialStarted
                = CompletedTutorialInfoSharedPreference.getInstance(this)
                                                       .isCompletedTutorial();
        // The tutorial opens on top of this activity, so onResume runs again when it closes and
        // the gates are checked afresh.
        if (!(isTutorialStarted)) {
            final Intent intent = new Intent(this, TutorialActivity.class);
            Log.d(TAG, "show application tutorial page");
            startActivity(intent);
            return;
        }

        //重要なお知らせの表示
        boolean isShowedImportantInfo = importantInfoUtil.showImportantInfo();
        // showImportantInfo returns true when it displayed something, which ends this resume early
        // in the same way as the earlier gates.
        if (isShowedImportantInfo == true) {
            Log.d(TAG, "show important information");
            return;
        }

        //アプリチュートリアルが表示されていないかつ重要なお知らせがない時の処理
        if (!isStartPushNotification) {
            //Push通知から起動された時は現在地を取得しない
            if (isShouldGetDeviceLocation()) {
                getDeviceLocation();
            }
        }
        // Reached only after every gate has passed.
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing updates here means no fix arrives while paused; if the application flag is
        // still set, the next full onResume requests updates again.
        isPause = true;
        // 一時停止中は位置情報の更新を止める(再開時はonResumeで再度取得する)
        locationManager.removeUpdates(this);
    }

    @Override
    public void onClickDialogButton(int requestCode, DialogInterface dialogInterface, int whichButton) {
        // Request codes other than REQUEST_DIALOG_CHECK_NOTIFICATION are ignored.
        switch (requestCode) {
            case REQUEST_DIALOG_CHECK_NOTIFICATION:
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent();
                    // The extras depend on the SDK level: 5.0 to 7.1 get "app_package" and
                    // "app_uid", 8.0 and above get the platform APP_PACKAGE extra, and older
                    // versions get neither.
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                    //for Android 5-7
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)) {
                        intent.putExtra("app_package", "com.lanretix.onezoo");
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                    }
                    // for Android 8 and above
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.putExtra("android.provider.extra.APP_PACKAGE", "com.lanretix.onezoo");
                    }

                    Log.d(TAG, "move to notification setting");

                    startActivity(intent);
                    // The flag is written right after the settings screen is launched, so the gate
                    // in onResume does not show the dialog again; any other button leaves it false
                    // and the dialog reappears on the next resume.
                    UserInfoSharedPreference.getInstance(this).writeMovedToNotification(true);
                }
                break;
        }
    }

    // === 動物園現在地取得 ==================================================== ↓

    /**
     * 端末の現在地を取得
     *
     */
    private void getDeviceLocation() { // 位置情報パーミッションチェック

        // Only fine-location permission is checked, and no prompt is shown here; without it
        // nothing is requested, the application flag stays set, and the check repeats on every
        // full resume.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);

        if (hasPermission) {
            // GPS and network both report to the same listener, and the first fix from either
            // triggers onLocationChanged, which unregisters both.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE produce a toast; any other status is
        // ignored.
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Toast.makeText(this, R.string.toast_location_out_of_service, Toast.LENGTH_LONG).show();
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Toast.makeText(this, R.string.toast_location_temporarily_unavailable, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    // 端末の現在地が更新された時に呼び出される
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged");

        // Unregistering first, together with clearing the application flag, means one fix is
        // processed even though two providers were registered.
        locationManager.removeUpdates(this);

        setShouldGetDeviceLocation(false);

        // 取得した座標が動物園ジオコードDBに登録された動物園の範囲内か調べる
        double deviceLatitude = location.getLatitude();
        double deviceLongitude = location.getLongitude();
        Log.d("\u2605\u2605\u2605", "deviceLatitude=" + deviceLatitude + ", deviceLongitude=" + deviceLongitude);
        // The result is stored in the field rather than passed along, because openForZooTop and
        // its asynchronous callback both read insideZoo.
        insideZoo = findPositionInsideZoo(deviceLatitude, deviceLongitude, getZooGeocodes());

        openForZooTop();
    }

    /**
     * Copies each Realm row into a plain ZooGeocode through toZooGeocode; with no stored rows the
     * list is empty and findPositionInsideZoo returns null.
     */
    private List<ZooGeocode> getZooGeocodes() {
        RealmResults<ZooGeocodeRealmObject> zooGeocodeRealmObjectList = RealmDao.getInstance().selectData(ZooGeocodeRealmObject.class);
        List<ZooGeocode> zooGeocodes = new ArrayList<>();

        for (ZooGeocodeRealmObject zooGeocodeRealmObject : zooGeocodeRealmObjectList) {
            zooGeocodes.add(zooGeocodeRealmObject.toZooGeocode());
        }
        return zooGeocodes;
    }

    /**
     * 現在地が動物園内であるかを判断し、動物園内である場合はその動物園名を返す
     *
     * @param deviceLatitude  端末の緯度
     * @param deviceLongitude 端末の経度
     * @param zooGeocodes     動物園ジオコードのリスト
     * @return insideZooName 現在地が動物園内である時はその動物園名、園外の時はnullを返す
     */
    private String findPositionInsideZoo(double deviceLatitude, double deviceLongitude, List<ZooGeocode> zooGeocodes) {

        // The first geocode that contains the point wins, so overlapping zoo areas resolve to
        // whichever comes earlier in the list.
        for (ZooGeocode zooGeocode : zooGeocodes) {
            boolean isInsideZoo = zooGeocode.isInside(deviceLatitude, deviceLongitude);
            if (isInsideZoo) {
                return zooGeocode.getZooName();
            }
        }

        return null;
    }


    /**
     * 動物園認識時、その動物園TOP画面に遷移する
     */
    private void openForZooTop() {
        // Null means the fix was outside every stored zoo, so no zoo list is requested.
        if (insideZoo == null) {
            return;
        }

        // Kept so the lambda can start ZooActivity from this activity and finish it.
        final MainActivity activity = this;

        // The callback stops on any non-Success error type, on a null list, on a name with no
        // matching ZooModel, or while paused; only when all four checks pass does it open the zoo
        // top and finish this screen.
        ZooApiClient.getInstance().getZooList((zooModelList, requestErrorType) -> {
            if (requestErrorType != ApiClient.RequestErrorType.Success) {
                return;
            }

            if (zooModelList == null) {
                return;
            }
            // 受け取った動物園リストから認識した動物園名の動物園を探す
            ZooModel zooModel = MovieUtil.fetchDataByNameFromList(zooModelList, insideZoo);
            if (zooModel == null) {
                return;
            }

            //画面が一時停止中は遷移しない
            if (isPause) {
                return;
            }

            ZooActivity.startActivityForTop(activity, zooModel);
            activity.finish();
        });
    }

    /**
     * An open side menu is closed first. Otherwise two presses within 2000 ms are needed to leave:
     * a press at 10000 ms shows the toast and stores 10000; a press at 11500 gives 1500, which is
     * not over 2000, so the activity closes; a press at 12500 instead gives 2500, which shows the
     * toast again and stores the new time.
     */
    @Override
    public void onBackPressed() {
        if (!closeSideMenuIfExists()) {
            long time = System.currentTimeMillis();
            if ((time - backPressedTime) > 2000) {
                Toast.makeText(this, this.getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
                backPressedTime = time;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onLoginApiSucceed() {
        super.onLoginApiSucceed();

        if (adapter != null) {
            // Pages repeat the tabs in a cycle, so the tab type is the position modulo the tab
            // count: with five tabs, position 1003 gives 3 and refreshes the FriendTabFragment.
            // Type 1 has no refresh, and the instanceof checks skip a fragment of any other class.
            int currentPosition = viewPager.getCurrentItem();
            Fragment fragment = adapter.findFragmentByPosition(viewPager, currentPosition);
            int tabType = currentPosition % adapter.getTabItemCount();

            switch (tabType) {
                case 0:
                    if (fragment instanceof RecommendTabFragment) {
                        ((RecommendTabFragment) fragment).refreshMovieList();
                    }
                    break;
                case 1:
                    break;
                case 2:
                    if (fragment instanceof FavoriteTabFragment) {
                        ((FavoriteTabFragment) fragment).refreshMovieList();
                    }
                    break;
                case 3:
                    if (fragment instanceof FriendTabFragment) {
                        ((FriendTabFragment) fragment).refreshMovieList();
                    }
                    break;
                case 4:
                    if (fragment instanceof LatestMovieTabFragment) {
                        ((LatestMovieTabFragment) fragment).refreshMovieList();
                    }
                    break;
            }
        }
    }

    // ハンバーガーメニュー ====================================================

    public void onClickSideMenuSearch(View v) {
        //====== GA EVENT : 検索ボタンをクリック ===============================================
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u52d5\u753b\u30c8\u30c3\u30d7",
                "\u691c\u7d22\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u691c\u7d22\u30c8\u30c3\u30d7\u753b\u9762\u3078\u9077\u79fb"
        );
        // The search screen is started and this activity finished, so back from search does not
        // return to this instance.
        startActivity(new Intent(this, SearchTopActivity.class));
        finish();
    }

    // 動画トップ ++++++++++++++++++++++++++++++++++++++++

    private void setViewPagerCurrentTab() {

        // With no extras, or a tab value outside 0 to 4, the pager goes to the adapter's initial
        // position. A bundle without "KEY_MOVIE_TAB" reads as 0 and takes the first case.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            final int tabPosition = repository.getCurrentTabPosition();
            switch (bundle.getInt("KEY_MOVIE_TAB")) {

                case 0:
                    // The key is read again with a default, but the value always equals the
                    // matched case. setPagePosition combines it with the saved repository
                    // position, and the returned pager index is shown.
                    final int recommendPosition = adapter.setPagePosition(
                            tabPosition,
                            bundle.getInt("KEY_MOVIE_TAB", 0)
                    );

                    viewPager.setCurrentItem(recommendPosition);
                    break;

                case 1:
                    final int secondTabPosition = adapter.setPagePosition(
                            tabPosition,
                            bundle.getInt("KEY_MOVIE_TAB", 1)
                    );
                    viewPager.setCurrentItem(secondTabPosition);
                    break;

                case 2:
                    final int favoritePosition = adapter.setPagePosition(
                            tabPosition,
                            bundle.getInt("KEY_MOVIE_TAB", 2)
                    );
                    viewPager.setCurrentItem(favoritePosition);
                    break;

                case 3:
                    final int friendPosition = adapter.setPagePosition(
                            tabPosition,
                            bundle.getInt("KEY_MOVIE_TAB", 3)
                    );
                    viewPager.setCurrentItem(friendPosition);
                    break;

                case 4:
                    final int latestPosition = adapter.setPagePosition(
                            tabPosition,
                            bundle.getInt("KEY_MOVIE_TAB", 4)
                    );

                    viewPager.setCurrentItem(latestPosition);
                    break;

                default:
                    viewPager.setCurrentItem(adapter.initializePagerCount());
                    break;
            }

        } else {
            viewPager.setCurrentItem(adapter.initializePagerCount());
        }
    }

    // CategoryTabVisibleListener ++++++++++++++++++++++++

    @Override
    public void setCategoryTabVisible(int visible) {
        // Null-checked because a fragment may call this before onCreate has found the layout;
        // visible takes the View visibility constants.
        if (categoryTabLayout != null) {
            categoryTabLayout.setVisibility(visible);
        }
    }

    @Override
    public void closeSideMenu() {
        super.closeSideMenu();

        // Pairs with onClickSideMenuBtn, which stops the current tab's fragment when the menu
        // opens; closing it starts that fragment again.
        notifyStartFromActivity(viewPager.getCurrentItem());
    }

    @Override
    public void onClickSideMenuBtn(View v) {
        super.onClickSideMenuBtn(v);
        if (adapter != null) {
            int currentPosition = viewPager.getCurrentItem();
            Fragment fragment = adapter.findFragmentByPosition(viewPager, currentPosition);
            // Same position-to-tab mapping as in onLoginApiSucceed; tab type 1 gets no stop call.
            int tabType = currentPosition % adapter.getTabItemCount();

            switch (tabType) {
                case 0:
                    if (fragment instanceof RecommendTabFragment) {
                        ((RecommendTabFragment) fragment).notifyStopFromActivity();
                    }
                    break;
                case 1:
                    break;
                case 2:
                    if (fragment instanceof FavoriteTabFragment) {
                        ((FavoriteTabFragment) fragment).notifyStopFromActivity();
                    }
                    break;
                case 3:
                    if (fragment instanceof FriendTabFragment) {
                        ((FriendTabFragment) fragment).notifyStopFromActivity();
                    }
                    break;
                case 4:
                    if (fragment instanceof LatestMovieTabFragment) {
                        ((LatestMovieTabFragment) fragment).notifyStopFromActivity();
                    }
                    break;
            }
        }
        //====== GA EVENT : ハンバーガーボタンをクリック ==================================================
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u52d5\u753b\u30c8\u30c3\u30d7",
                "\u30cf\u30f3\u30d0\u30fc\u30ac\u30fc\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc\u547c\u51fa"
        );
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The saved position is what setViewPagerCurrentTab later reads from the repository as
        // tabPosition.
        repository.setCurrentTabPosition(position);
        notifyStartFromActivity(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void notifyStartFromActivity(int position) {
        if (adapter != null) {
            // -1 means "use the current pager item", so callers without a position can still
            // notify the visible tab.
            if (position == -1)
                position = viewPager.getCurrentItem();
            Fragment fragment = adapter.findFragmentByPosition(viewPager, position);
            int tabType = position % adapter.getTabItemCount();

            switch (tabType) {
                case 0:
                    if (fragment instanceof RecommendTabFragment) {
                        ((RecommendTabFragment) fragment).notifyStartFromActivity();
                    }
                    break;
                case 1:
                    break;
                case 2:
                    if (fragment instanceof FavoriteTabFragment) {
                        ((FavoriteTabFragment) fragment).notifyStartFromActivity();
                    }
                    break;
                case 3:
                    if (fragment instanceof FriendTabFragment) {
                        ((FriendTabFragment) fragment).notifyStartFromActivity();
                    }
                    break;
                case 4:
                    if (fragment instanceof LatestMovieTabFragment) {
                        ((LatestMovieTabFragment) fragment).notifyStartFromActivity();
                    }
                    break;
            }
        }
    }

    public boolean isRecommendPosition() {
        // True when the current page maps to tab type 0; for example, with five tabs item 1000
        // gives 1000 % 5 = 0.
        return viewPager.getCurrentItem() % adapter.getTabItemCount() == 0;
    }
}

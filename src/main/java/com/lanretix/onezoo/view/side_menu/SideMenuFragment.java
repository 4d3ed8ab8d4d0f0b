/*
 * Builds the side menu as a ListView whose header row depends on whether the user is logged in
 * when the view is created, then routes row taps to handlers. Most handlers send a GATracker event
 * and then start a screen; the location and notification rows show a dialog instead when that
 * setting is off. Login state and payment status are saved in fields at view creation, and
 * onResume compares them with the stored preferences, asking the host SideMenuBaseActivity to
 * close the menu when either has changed. A touch-up on the empty space below the list also closes
 * the menu through that host activity.
 */
package com.lanretix.onezoo.view.side_menu;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.FacebookSdk;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.util.AvoidMultiTouchButton;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.UserIconUtil;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.about_zoo_member.AboutZooMemberActivity;
import com.lanretix.onezoo.view.agreement.AgreementActivity;
import com.lanretix.onezoo.view.base.SideMenuBaseActivity;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.common.dialog.setting_dialog.LocationDialog;
import com.lanretix.onezoo.view.common.dialog.setting_dialog.NotificationDialog;
import com.lanretix.onezoo.view.search.SearchTopActivity;
import com.lanretix.onezoo.view.side_menu.app_info.AppInfoActivity;
import com.lanretix.onezoo.view.side_menu.contact_us.ContactUsActivity;
import com.lanretix.onezoo.view.side_menu.frequently_asked_questions.FrequentlyAskedQuestionsActivity;
import com.lanretix.onezoo.view.side_menu.my_page.MyPageActivity;
import com.lanretix.onezoo.view.side_menu.one_zoo_coupon.OneZooCouponActivity;
import com.lanretix.onezoo.view.side_menu.privacy_policy.PrivacyPolicyActivity;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.zoo.ZooActivity;

import io.repro.android.Repro;

/**
 * Acts as the row click listener for the list and as the touch listener for the empty area below
 * it; both are registered at the end of onCreateView.
 */
public class SideMenuFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

    private ListView listView;
    /**
     * Blank area under the menu rows; a finger lifted here closes the menu (see onTouch).
     */
    private View touchSpace;
    private SideMenuAdapter adapter;

    /**
     * Both header views are inflated on every onCreateView, but only one of them is added to the
     * list, depending on isLoggedIn.
     */
    private View headerLogin;
    private View headerLogout;
    /**
     * Set only in the logged-out branch of onCreateView, so it stays null while the user is logged
     * in.
     */
    private AvoidMultiTouchButton loginButton;
    /**
     * userName, userIcon, myPageButton and userClass are assigned only by startLogin, so they stay
     * null when the header is built for a logged-out user.
     */
    private TextView userName;
    private ImageView userIcon;
    private Button myPageButton;
    private TextView userClass;

    /**
     * Snapshot taken in onCreateView; onResume compares it with the current preference to detect a
     * login or logout made on another screen.
     */
    private boolean isLoggedIn;
    /**
     * Assigned only in startLogin, so it keeps the int default 0 when the view was built for a
     * logged-out user; onResume ignores it in that case.
     */
    private int userStatus;

    /**
     * Set by the first onPause and never cleared here, so the Repro call in onResume runs only for
     * this instance's first resume.
     */
    private boolean isPaused = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.fragment_sidemenu, container, false);

        // Inflated without a parent, because the views are later handed to ListView.addHeaderView
        // rather than attached to a layout.
        headerLogin = inflater.inflate(R.layout.sider_menu_header_main_login, null);
        headerLogout = inflater.inflate(R.layout.side_menu_header_main_logout, null);

        listView = view.findViewById(R.id.sideMenu);
        touchSpace = view.findViewById(R.id.list_view_touch_space);
        // Created here but attached only after the header is added; ListView before API 19 throws
        // if addHeaderView is called after setAdapter.
        adapter = new SideMenuAdapter(getContext());

        // The preference singleton is obtained with the application context from FacebookSdk, and
        // this same instance is captured by the login button lambda below.
        UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(FacebookSdk.getApplicationContext());
        isLoggedIn = pref.isLoggedIn();

        //未ログイン状態
        if (!isLoggedIn) {
            //ログインボタン表示
            listView.addHeaderView(headerLogout);

            loginButton = headerLogout.findViewById(R.id.button_login);

            //ログインボタンのクリック時の処理
            loginButton.setOnClickListener(view1 -> {
                // The event is sent before the branch, so taps are counted whichever screen
                // follows.
                GATracker.getInstance().sendEvent(
                        "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                        "\u30ed\u30b0\u30a4\u30f3/\u65b0\u898f\u4f1a\u54e1\u767b\u9332\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                        "one zoo\u4f1a\u54e1\u3068\u306f\u753b\u9762\u3078\u9077\u79fb"
                );

                // For a registered account, the host activity starts its login flow and the menu
                // is left open here; otherwise the member information screen opens and the menu is
                // closed. Both casts assume the host is a SideMenuBaseActivity.
                if (pref.isRegisteredOnezooAccount()){
                    SideMenuBaseActivity parent = (SideMenuBaseActivity) getActivity();
                    parent.startAuIdLogin();
                }else {
                    startActivity(new Intent(getActivity(), AboutZooMemberActivity.class));
                    ((SideMenuBaseActivity) getActivity()).closeSideMenu();
                }
            });

        } else {
            //ログイン時のヘッダー表示
            startLogin();
        }

        if ("googlePlay".equals("auMarket")) {
            listView.removeHeaderView(headerLogin);
            listView.removeHeaderView(headerLogout);

            if (getActivity() instanceof MainActivity){
                View headerMargin = inflater.inflate(R.layout.item_sidemenu_header_margin, null);
                listView.addHeaderView(headerMargin);
            }

        }

        // Must come after the header is added (see the adapter field). Item clicks then go to
        // onItemClick and touches in the blank area go to onTouch.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        touchSpace.setOnTouchListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that changes made by screens opened from the menu are
        // noticed.
        UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(FacebookSdk.getApplicationContext());
        boolean isCurrentLoggedIn = pref.isLoggedIn();
        int currentUserStatus = pref.readUserPayment();

        // Fires only while isPaused is still false, which means before the first onPause.
        if (!isPaused) {
            Repro.track("\u3010\u753b\u9762\u3011\u30e1\u30cb\u30e5\u30fc");
        }
        // ログイン状態・会員種別が変わっていればメニューを閉じる
        if (isCurrentLoggedIn == isLoggedIn){
            if (!isLoggedIn || currentUserStatus == userStatus){
                return;
            }
        }

        // Unlike the other host casts, this one is guarded; a detached fragment has a null
        // context, fails instanceof, and nothing happens.
        Context context = getContext();
        if (context instanceof SideMenuBaseActivity) {
            ((SideMenuBaseActivity) context).closeSideMenu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only ever turned on, which limits the Repro screen tracking in onResume to the first
        // resume.
        isPaused = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged runs only when show or hide changes visibility, so this screen view is
        // sent each time the menu is shown again, not on the first add.
        if (!hidden) {
            GATracker.getInstance().sendScreenView("\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int itemIndex = (int) id;
        // The adapter's item id, not the position, picks the enum entry, because the position also
        // counts the header row. Ids must therefore equal SideMenuItem ordinals; header rows report
        // a negative id and are ignored, and any other id outside that range throws.
        if (itemIndex < 0) {
            return;
        }
        // Enum entries without a case here fall out of the switch and nothing happens.
        switch (SideMenuAdapter.SideMenuItem.values()[itemIndex]) {
            case MOVIE_TOP:
                startMovieTab();
                break;
            case SEARCH:
                startSearchTop();
                break;
            case ZOO_LIST:
                startZooList();
                break;
            case COUPON:
                startCouponUnavailable();
                break;
            case NEWS:
                startOneZooNewsTab();
                break;
            case ABOUT_ONE_ZOO:
                startAboutOneZoo();
                break;
            case APP_INFO:
                startAppInfo();
                break;
            case FREQUENTLY_ASKED_QUESTIONS:
                startFrequentlyAskedQuestions();
                break;
            case LOCATION:
                LocationManager lm =
                        (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                // When GPS is on, the system location settings open directly; otherwise a
                // LocationDialog is shown instead.
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    startLocationSetting();
                }else{
                    FragmentManager fragmentManager = getFragmentManager();
                    // DialogFragment.show commits a transaction, and doing that after
                    // onSaveInstanceState throws IllegalStateException, so the tap is dropped
                    // instead.
                    if (fragmentManager == null || fragmentManager.isStateSaved()) {
                        return;
                    }
                    LocationDialog dialog = new LocationDialog();
                    dialog.show(fragmentManager, "CommonMessageDialog");
                }
                break;
            case NOTIFICATION:
                NotificationManagerCompat notificationManagerCompat =
                        NotificationManagerCompat.from(getContext());
                // Same pattern as LOCATION: enabled notifications go straight to the system
                // settings, and disabled ones get a NotificationDialog, with the same state-saved
                // guard.
                if (notificationManagerCompat.areNotificationsEnabled()) {
                    startNotificationSetting();
                }else{
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager == null || fragmentManager.isStateSaved()) {
                        return;
                    }
                    NotificationDialog dialog = new NotificationDialog();
                    dialog.show(fragmentManager, "NotificationDialog");
                }
                break;
            case CONTACT_US:
                startContactUs();
                break;
            case AGREEMENT:
                startAgreement();
                break;
            case PRIVACY_POLICY:
                startPrivacyPolicy();
                break;
        }
    }


    /**
     * ログイン時画面表示設定をする
     */
    private void startLogin() {
        // Runs only from onCreateView when the user is logged in. It adds the logged-in header and
        // fills it from preferences, and the userStatus read here becomes the baseline for the
        // comparison in onResume.
        UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(FacebookSdk.getApplicationContext());
        //マイページボタン表示
        listView.addHeaderView(headerLogin);

        //ユーザー名取得
        userName = headerLogin.findViewById(R.id.text_user_name);
        String name = pref.readUserName();
        userName.setText(name);

        //ユーザーアイコン表示
        userIcon = headerLogin.findViewById(R.id.profile_icon);
        String icon = pref.readUserIconName();
        // The stored icon name is turned into a drawable resource id by UserIconUtil.
        userIcon.setImageResource(UserIconUtil.getDrawableId(icon));

        //マイページボタン取得
        myPageButton = headerLogin.findViewById(R.id.button_mypage);

        //ユーザーステータス取得
        userClass = headerLogin.findViewById(R.id.text_user_class);
        userStatus = pref.readUserPayment();
        // Only statuses 0 and 1 set a label; any other value leaves the text defined in the header
        // layout.
        switch (userStatus) {
            case 0:
                userClass.setText(R.string.free_account);
                break;
            case 1:
                userClass.setText(R.string.payment_account);
                break;
        }

        // Must run after myPageButton is found above, or the listener call would hit a null field.
        setMyPageButtonListener();

    }

    /**
     * 動画トップクリック時の処理
     */
    private void startMovieTab() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u52d5\u753b\u30c8\u30c3\u30d7\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u52d5\u753b\u30c8\u30c3\u30d7\u3078\u9077\u79fb"
        );

        // Restarts MainActivity with 0 under KEY_MOVIE_TAB; startOneZooNewsTab uses the same key
        // with 1.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("KEY_MOVIE_TAB", 0);
        startActivity(intent);
        // The host activity is finished, so it is not left under the new top-level screen. The
        // info screens further down (about, FAQ, contact and so on) keep the host open instead.
        getActivity().finish();
    }

    /**
     * 検索クリック時の処理
     */
    private void startSearchTop() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u691c\u7d22\u30c8\u30c3\u30d7\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u691c\u7d22\u30c8\u30c3\u30d7\u753b\u9762\u3078\u9077\u79fb"
        );

        // Same replace-and-finish pattern as startMovieTab, with no extras.
        Intent intent = new Intent(getContext(), SearchTopActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 動物園一覧クリック時の処理
     */
    private void startZooList(){
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u52d5\u7269\u5712\u4e00\u89a7\u3092\u30af\u30ea\u30c3\u30af",
                "\u52d5\u7269\u5712\u4e00\u89a7\u3078\u9077\u79fb"
        );

        // Same replace-and-finish pattern, leading to the zoo list.
        Intent intent = new Intent(getContext(), ZooActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * one zooクーポンクリック時の処理
     */
    private void startCouponSmartPass() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "one zoo\u30af\u30fc\u30dd\u30f3\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "one zoo\u30af\u30fc\u30dd\u30f3\u753b\u9762\u3078\u9077\u79fb");

        // 親に閉じるリクエストを送る
        if (getActivity() == null) {
            return;
        }
        ((SideMenuBaseActivity)getActivity()).closeSideMenu();

        UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(FacebookSdk.getApplicationContext());
        if (!pref.isLoggedIn()) {
            //ダイアログ表示
            Intent intent = new Intent(getContext(), NonMembersDialogActivity.class);
            intent.putExtra("KEY_DIALOG_TYPE", 7);
            startActivity(intent);
            return;
        }

        switch (pref.readUserPayment()) {
            case 0:
                //ダイアログ表示
                Intent intent = new Intent(getContext(), NonMembersDialogActivity.class);
                intent.putExtra("KEY_DIALOG_TYPE", 8);
                startActivity(intent);
                break;

            case 1:
                //クーポン画面表示
                startActivity(new Intent(getActivity(), OneZooCouponActivity.class));
                break;
        }
    }

    /**
     * one zooクーポン利用不可クリック時の処理
     */
    private void startCouponUnavailable() {
        // The event is sent even when the fragment is detached; only the dialog launch below
        // depends on having a context.
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "one zoo\u30af\u30fc\u30dd\u30f3\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "one zoo\u30b5\u30fc\u30d3\u30b9\u30da\u30fc\u30b8\u306b\u9077\u79fb");

        // Without a context the Intent below cannot be built, so a tap arriving after detach does
        // nothing.
        if (getContext() == null) {
            return;
        }

        //ダイアログ表示
        Intent intent = new Intent(getContext(), NonMembersDialogActivity.class);
        // This row always opens NonMembersDialogActivity with dialog type 10, whatever the login
        // or payment state.
        intent.putExtra("KEY_DIALOG_TYPE", 10);
        startActivity(intent);
    }

    /**
     * one zooニュースクリック時の処理
     */
    private void startOneZooNewsTab() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "one zoo\u30cb\u30e5\u30fc\u30b9\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u30cb\u30e5\u30fc\u30b9\u4e00\u89a7\u753b\u9762\u3078\u9077\u79fb"
        );

        Intent intent = new Intent(getContext(), MainActivity.class);
        // Same target activity as startMovieTab; only the KEY_MOVIE_TAB value differs.
        intent.putExtra("KEY_MOVIE_TAB", 1);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * one zoo scopeクリック時の処理
     */
    private void startOneZooScope() {
        CommonUtil.showOneZooScope(getContext());
    }

    /**
     * one zooについてクリック時の処理
     */
    private void startAboutOneZoo() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "one zoo\u306b\u3064\u3044\u3066\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "one zoo\u306b\u3064\u3044\u3066\u753b\u9762\u3078\u9077\u79fb"
        );
        // Opened on top of the host, which is neither finished nor asked to close the menu.
        startActivity(new Intent(getContext(), AboutOneZooActivity.class));
    }

    /**
     * アプリからのお知らせクリック時の処理
     */
    private void startAppInfo() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u30a2\u30d7\u30ea\u304b\u3089\u306e\u304a\u77e5\u3089\u305b\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u30a2\u30d7\u30ea\u304b\u3089\u306e\u304a\u77e5\u3089\u305b\u4e00\u89a7\u753b\u9762\u3078\u9077\u79fb");

        // Opened on top of the current activity, like the other information screens.
        startActivity(new Intent(getContext(), AppInfoActivity.class));
    }

    /**
     * よくあるご質問クリック時の処理
     */
    private void startFrequentlyAskedQuestions() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u3088\u304f\u3042\u308b\u3054\u8cea\u554f\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u3088\u304f\u3042\u308b\u8cea\u554f\u753b\u9762\u3078\u9077\u79fb"
        );

        // Opened on top of the current activity, like the other information screens.
        startActivity(new Intent(getContext(), FrequentlyAskedQuestionsActivity.class));
    }

    /**
     * 位置情報設定クリック時の処理
     */
    private void startLocationSetting() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u4f4d\u7f6e\u60c5\u5831\u8a2d\u5b9a\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u4f4d\u7f6e\u60c5\u5831\u8a2d\u5b9a\u3078\u9077\u79fb");

        // Opens the system location settings screen rather than an app screen; this runs only when
        // the GPS provider is already enabled.
        Intent intent =new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * 通知設定クリック時の処理
     */
    private void startNotificationSetting() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u901a\u77e5\u8a2d\u5b9a\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u901a\u77e5\u8a2d\u5b9a\u3078\u9077\u79fb");

        // The extras below depend on the API level: 21 to 25 use the "app_package" and "app_uid"
        // keys, 26 and up use Settings.EXTRA_APP_PACKAGE, and below 21 no extra is added.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            //sdkが21～25の場合
            intent.putExtra("app_package", "com.lanretix.onezoo");
            // The uid comes from the host activity's ApplicationInfo, so this line needs the
            // fragment to be attached.
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //sdkが26以上の場合
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.lanretix.onezoo");
        }
        startActivity(intent);
    }

    /**
     * お問い合わせクリック時の処理
     */
    private void startContactUs() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u304a\u554f\u3044\u5408\u308f\u305b\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u304a\u554f\u3044\u5408\u308f\u305b\u753b\u9762\u3078\u9077\u79fb");

        // Opened on top of the current activity; the menu is not closed by this handler.
        Intent intent = new Intent(getContext(), ContactUsActivity.class);
        startActivity(intent);
    }

    /**
     * ご利用規約クリック時の処理
     */
    private void startAgreement() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u3054\u5229\u7528\u898f\u7d04\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u5229\u7528\u898f\u7d04\u753b\u9762\u3078\u9077\u79fb");

        Intent intent = new Intent(getContext(), AgreementActivity.class);
        // Marks the launch as coming from the side menu with a boolean extra that
        // AgreementActivity can read.
        intent.putExtra("KEY_FROM_SIDE_MENU", true);
        startActivity(intent);
    }

    /**
     * プライバシーポリシークリック時の処理
     */
    private void startPrivacyPolicy() {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                "\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u753b\u9762\u3078\u9077\u79fb");

        // Opened on top of the current activity, like the other information screens.
        Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The menu closes only when the finger is lifted; returning false here passes the release
        // on to other handlers.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((SideMenuBaseActivity) getActivity()).closeSideMenu();
            return false;
        }
        // Every other action, including ACTION_DOWN, is consumed. Android delivers the later
        // ACTION_UP only to a view that returned true for the down event.
        return true;
    }

    private void setMyPageButtonListener() {
        // The My Page screen opens on top of the host; unlike the logged-out login button, this
        // does not close the menu.
        myPageButton.setOnClickListener(view -> {
            GATracker.getInstance().sendEvent(
                    "\u3010click\u3011\u30b5\u30a4\u30c9\u30e1\u30cb\u30e5\u30fc",
                    "\u30de\u30a4\u30da\u30fc\u30b8\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                    "\u30de\u30a4\u30da\u30fc\u30b8\u3078\u9077\u79fb"
            );

            Intent intent = new Intent(getActivity(), MyPageActivity.class);
            startActivity(intent);
        });
    }
}

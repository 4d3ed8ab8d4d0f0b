/*
 * Sends Google Analytics screen views and events tagged with the user's current state, and hands
 * that same state to web content. It does so either as query parameters on a URL or by calling a
 * page-side JavaScript function in a WebView. One shared instance is built by initDefaultTracker
 * and fetched through getInstance. Callers pass the string constants from the nested interfaces as
 * screen names, categories, actions and labels. Every hit goes through setDefaultValues, which
 * reads login and payment status, first-launch time, friend and favorite counts and the client ID
 * from the preference and manager singletons at send time, so each hit reflects the state of that
 * moment.
 */
package com.lanretix.onezoo.util;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.SettingsApplication;
import com.lanretix.onezoo.model.local_data_source.FavoriteCountManager;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.ClientIdSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.FirstLaunchDateTimeSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Analytics tracker plus the stores it reads user state from; callers don't construct
 * it, they use the shared instance.
 */
public class GATracker {

    /**
     * Screen names passed to sendScreenView; the values are the labels that appear in the
     * analytics reports.
     */
    public interface ScreenName {
        String TUTORIAL = "チュートリアル";
        String MEMBER_REGISTER = "会員登録";
        String MEMBER_CONFIRMATION = "会員登録確認";
        String MEMBER_COMPLETED = "会員登録完了";
        String MEMBER_EDIT = "会員情報変更";
        String MEMBER_CONFIRMATION_EDIT = "会員情報変更確認";
        String MEMBER_COMPLETED_EDIT = "会員情報変更完了";
        String MOVIE_TOP = "動画トップ";
        String SEARCH_TOP = "検索トップ";
        String ZOO_LIST = "動物園一覧";
        String ANIMAL_TYPE = "動物種詳細";
        String ANIMAL_INFO = "動物個体詳細";
        String VOICE_GUIDE = "動物種音声ガイド";
        String MOVIE_LIMIT = "視聴上限";
        String SIDEMENU = "サイドメニュー";
        String VOICE_GUIDE_LIST = "音声ガイド";
        String ZOO_MOVIE_LIST = "動物園動画一覧";

    }

    /**
     * Event categories in two families: each CLICK_ value is the CLICK prefix joined to a screen
     * or feature label, and each OTHER_ value is the OTHER prefix joined to one.
     */
    public interface Category {
        String CLICK = "【click】";
        String OTHER = "【other】";

        String CLICK_ZOO_TOP = CLICK + "動物園トップ";
        String CLICK_SEARCH_TOP = CLICK + "検索トップ";
        String CLICK_ZOO_MOVIE_LIST = CLICK + "どうぶつ一覧";
        String CLICK_MOVIE_TOP = CLICK + "動画トップ";
        String CLICK_ZOO_LIST = CLICK + "動物園一覧";
        String CLICK_VOICE_GUIDE_LIST = CLICK + "音声ガイド";
        String CLICK_MAP = CLICK + "園内マップ";
        String CLICK_MY_PAGE = CLICK + "マイページ";
        String CLICK_STAMP_RALLY = CLICK + "スタンプラリー";
        String CLICK_VOICE_GUIDE = CLICK + "動物種音声ガイド";
        String CLICK_MEMBER_REGISTER = CLICK + "会員登録";
        String CLICK_MEMBER_EDIT_REGISTER = CLICK + "会員情報変更";
        String CLICK_MEMBER_CHECK = CLICK + "会員登録確認";
        String CLICK_MEMBER_EDIT_CHECK = CLICK + "会員情報変更確認";
        String CLICK_MEMBER_COMPLETED = CLICK + "会員登録完了";
        String CLICK_MEMBER_EDIT_COMPLETED = CLICK + "会員情報変更完了";
        String CLICK_AGREEMENT = CLICK + "利用規約";
        String CLICK_PRIVACY_POLICY = CLICK + "プライバシーポリシー";
        String CLICK_HELP_VOICE_GUIDE = CLICK + "使い方ガイド";
        String CLICK_HELP_STAMP_RALLY = CLICK + "遊び方ガイド";
        String CLICK_TUTORIAL = CLICK + "チュートリアル";
        String CLICK_CONTACT_US = CLICK + "お問い合わせ";
        String CLICK_FAQ = CLICK + "よくある質問";
        String CLICK_EXTERNAL_LINK = CLICK + "ニュース詳細";
        String CLICK_ABOUT_PAYING_MEMBER = CLICK + "有料会員について";
        String CLICK_ABOUT_ZOO_MEMBER = CLICK + "one zoo会員とは";
        String CLICK_ABOUT_ONE_ZOO = CLICK + "one zooについて";
        String CLICK_FACILITY = CLICK + "施設情報";
        String CLICK_ACCESS = CLICK + "アクセス";
        String CLICK_ZOO_MENU = CLICK + "動物園下層メニュー";
        String CLICK_NOT_LOGGED_IN_COUPON = CLICK + "クーポン（未ログイン）";
        String CLICK_STAMP_PRESENT = CLICK + "プレゼント";
        String CLICK_NOT_CHARGED_MEMBER_COUPON = CLICK + "クーポン（無料会員）";
        String CLICK_ONE_ZOO_COUPON = CLICK + "one zooクーポン";
        String CLICK_NEWS_INFORMATION = CLICK + "ニュース";
        String CLICK_APP_INFO_LIST = CLICK + "アプリからのお知らせ一覧";
        String CLICK_APP_INFO_DETAIL = CLICK + "アプリからのお知らせ詳細";
        String CLICK_NEWS_LIST = CLICK + "ニュース一覧";
        String CLICK_NEWS_DETAIL = CLICK + "ニュース詳細";
        String CLICK_ANIMAL_TYPE = CLICK + "動物種詳細";
        String CLICK_ANIMAL_INFO = CLICK + "動物個体詳細";
        String CLICK_SIDEMENU = CLICK + "サイドメニュー";
        String CLICK_MOVIE_LIMIT = CLICK + "視聴上限";
        String CLICK_SMART_PASS_ERROR = CLICK + "スマパス認証エラーダイアログ";
        String CLICK_SMART_PASS_API_ERROR = CLICK + "スマパスAPIエラーダイアログ";

        String OTHER_ZOO_TOP = OTHER + "動物園トップ";
        String OTHER_SEARCH_TOP = OTHER + "検索トップ";
        String OTHER_ZOO_MOVIE_LIST = OTHER + "どうぶつ一覧";
        String OTHER_MOVIE_TOP = OTHER + "動画トップ";
        String OTHER_ZOO_LIST = OTHER + "動物園一覧";
        String OTHER_VOICE_GUIDE_LIST = OTHER + "音声ガイド";
        String OTHER_MAP = OTHER + "園内マップ";
        String OTHER_STAMP_RALLY = OTHER + "スタンプラリー";
        String OTHER_VOICE_GUIDE = OTHER + "動物種音声ガイド";
        String OTHER_MEMBER_REGISTER = OTHER + "会員登録";
        String OTHER_MEMBER_EDIT_REGISTER = OTHER + "会員情報変更";
        String OTHER_MEMBER_CHECK = OTHER + "会員登録確認";
        String OTHER_MEMBER_EDIT_CHECK = OTHER + "会員情報変更確認";
        String OTHER_MEMBER_COMPLETED = OTHER + "会員登録完了";
        String OTHER_MEMBER_EDIT_COMPLETED = OTHER + "会員情報変更完了";
        String OTHER_AGREEMENT = OTHER + "利用規約";
        String OTHER_PRIVACY_POLICY = OTHER + "プライバシーポリシー";
        String OTHER_HELP_VOICE_GUIDE = OTHER + "使い方ガイド";
        String OTHER_HELP_STAMP_RALLY = OTHER + "遊び方ガイド";
        String OTHER_CONTACT_US = OTHER + "お問い合わせ";
        String OTHER_FAQ = OTHER + "よくある質問";
        String OTHER_NEWS_DETAIL = OTHER + "ニュース詳細";
        String OTHER_FACILITY = OTHER + "施設情報";
        String OTHER_ACCESS = OTHER + "アクセス";
        String OTHER_PAUSE_MOVIE = OTHER + "動画再生停止";
        String OTHER_ZOO_MENU = OTHER + "動物園下層メニュー";
        String OTHER_NEWS_INFORMATION = OTHER + "ニュース";
        String OTHER_APP_INFO_LIST = OTHER + "アプリからのお知らせ一覧";
        String OTHER_APP_INFO_DETAIL = OTHER + "アプリからのお知らせ詳細";
        String OTHER_NEWS_LIST = OTHER + "ニュース一覧";
        String OTHER_ANIMAL_TYPE = OTHER + "動物種詳細";
        String OTHER_ANIMAL_INFO = OTHER + "動物個体詳細";
        String OTHER_ABOUT_ONE_ZOO = OTHER + "one zooについて";
        String OTHER_SMART_PASS_ERROR = OTHER + "スマパス認証エラーダイアログ";
        String OTHER_SMART_PASS_API_ERROR = OTHER + "スマパスAPIエラーダイアログ";

        String OTHER_PUSH = OTHER + "PUSH通知受信";

        String OTHER_LOGIN = OTHER + "ログイン";
        String OTHER_ERROR = OTHER + "エラー";
    }

    public interface Label {
        String WEBVIEW_PAGE_FINISHED = "WebViewの読み込み";
        String OK = "OK";
    }

    public interface Action {
        String EXTERNAL_LINK_CLICK_EVENT = "イベント詳細リンクをクリック";
        String ERROR_AUTH_EVENT = "ライセンス認証エラー";
        String ERROR_DIALOG_OK_EVENT = "OKボタン押下";
        String ERROR_SMART_PASS_API_EVENT = "ユーザー登録/ログインエラー";
        String ERROR_BIND_ALML_EVENT = "ALML接続エラー";
        String ERROR_LICENCE_EVENT = "ライセンス検証エラー";
    }


    private final Tracker tracker;
    /**
     * Stays null until initDefaultTracker runs, and is replaced if that method is called again.
     */
    private static GATracker defaultGaTracker;
    private final UserInfoSharedPreference userInfoPref;
    private final FavoriteCountManager favoriteCountManager;
    private final FriendCountManager friendCountManager;
    private final FirstLaunchDateTimeSharedPreference firstLaunchPreference;
    private final ClientIdSharedPreference clientIdSharedPreference;

    /**
     * The tracker's configuration comes from the ga_global_tracker XML resource. The state stores
     * are obtained with the application context, whatever kind of context was passed in.
     */
    private GATracker(Context context) {
        tracker = GoogleAnalytics.getInstance(context)
                .newTracker(R.xml.ga_global_tracker);

        Context appContext = context.getApplicationContext();
        userInfoPref = UserInfoSharedPreference.getInstance(appContext);
        clientIdSharedPreference = ClientIdSharedPreference.getInstance(appContext);
        firstLaunchPreference = FirstLaunchDateTimeSharedPreference.getInstance(appContext);
        favoriteCountManager = FavoriteCountManager.getInstance(appContext);
        friendCountManager = FriendCountManager.getInstance(appContext);
    }

    public static void initDefaultTracker(SettingsApplication application) {
        defaultGaTracker = new GATracker(application);
    }

    /**
     * Returns null if initDefaultTracker has not been called yet, so it must run first, from the
     * Application object.
     */
    public static GATracker getInstance() {
        return defaultGaTracker;
    }


    public void sendScreenView(String screenName) {
        // The screen name is set on the tracker itself rather than on this hit, so later events
        // sent through this tracker carry the same screen name until the next call.
        tracker.setScreenName(screenName);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

        setDefaultValues(builder);

        tracker.send(builder.build());
    }

    /**
     * The category, action and label usually come from the Category, Action and Label constants;
     * the common user dimensions are added before sending.
     */
    public void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label);

        setDefaultValues(builder);

        tracker.send(builder.build());
    }

    /**
     * Same as the three-argument form but leaves the label unset.
     */
    public void sendEvent(String category, String action) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);

        setDefaultValues(builder);

        tracker.send(builder.build());
    }

    /**
     * Fills the shared custom dimensions that every hit sent from this class carries. Dimension
     * 101 is the payment status. It is "not-logged-in" when logged out; when logged in, a payment
     * value of 0 maps to the not-charged text and any other value to the charged text. The
     * remaining slots carry the first-launch date-time (11), friend count (12), favorite count
     * (13) and client ID (119), with the counts converted to strings.
     */
    private void setDefaultValues(HitBuilders.HitBuilder<?> builder) {
        String paymentMemberStatus = "not-logged-in";

        if (userInfoPref.isLoggedIn()) {
            paymentMemberStatus = (userInfoPref.readUserPayment() == 0) ? "not-charged-menber" : "charged-menber";
        }

        // auMarket版ではスマートパス会員として扱う
        if ("googlePlay".equals("auMarket")) {
            paymentMemberStatus = "smartpass-menber";
        }

        builder.setCustomDimension(101, paymentMemberStatus);
        builder.setCustomDimension(11, firstLaunchPreference.readFirstLaunchDateTime());
        builder.setCustomDimension(12, String.valueOf(friendCountManager.getFriendCount()));
        builder.setCustomDimension(13, String.valueOf(favoriteCountManager.getFavoriteCount()));
        builder.setCustomDimension(119, clientIdSharedPreference.readClientId());
    }

    /**
     * 引数のURLにトラッキング用のパラメータを追加して返す
     *
     * @param url
     * @return トラッキング用のパラメータが付与されたURL
     */
    public String addTrackingParameter(String url) {
        // The URL is parsed and then rebuilt from its scheme, authority, path and fragment, so the
        // extra parameters are inserted before the fragment, not after it. For example, a URL with
        // query x=1 and fragment f becomes one with query x=1&p1=…&p5=… and the same fragment.
        Uri uri = Uri.parse(url);

        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath())
                .fragment(uri.getFragment());

        // クエリパラメータ付与
        Set<String> paramNames = uri.getQueryParameterNames();
        // Copies back every existing value of every query name, repeated names included.
        // Parameters named p1 to p5 that are already present are kept, so those names end up
        // appearing twice.
        for (String paramName : paramNames) {
            List<String> params = uri.getQueryParameters(paramName);
            for (String param : params) {
                uriBuilder.appendQueryParameter(paramName, param);
            }
        }

        // p1 to p3 carry the same first-launch time and counts as dimensions 11 to 13, as strings.
        uriBuilder.appendQueryParameter("p1", firstLaunchPreference.readFirstLaunchDateTime());
        uriBuilder.appendQueryParameter("p2", String.valueOf(friendCountManager.getFriendCount()));
        uriBuilder.appendQueryParameter("p3", String.valueOf(favoriteCountManager.getFavoriteCount()));

        // 0:有料会員 1:無料会員 2:未ログイン 3:スマートパス会員
        int payment = 2;

        if (userInfoPref.isLoggedIn()) {
            // This mapping differs from setDefaultValues: only a payment value of exactly 1 maps
            // to code 0 (paid), and every other logged-in value maps to 1 (free). A logged-out
            // user keeps code 2.
            payment = (userInfoPref.readUserPayment() == 1) ? 0 : 1;
        }

        if ("googlePlay".equals("auMarket")) {
            payment = 3;
        }
        // Code 3 is listed in the comment above, but on this path p4 is whichever code the steps
        // above left.
        uriBuilder.appendQueryParameter("p4", String.valueOf(payment));
        uriBuilder.appendQueryParameter("p5", clientIdSharedPreference.readClientId());

        // Uri.Builder encodes the appended values, so characters such as spaces or & in the stored
        // values can't break the query.
        return uriBuilder.toString();
    }

    public void setClientId(String clientId) {
        // Replaces the client ID the tracker sends with every later hit. It does not change the
        // value stored in clientIdSharedPreference, which is what dimension 119 and p5 read.
        tracker.setClientId(clientId);
    }

    /**
     * WebViewにトラッキング用情報をセットする
     *
     * @param webView
     */
    public void updateTrackingParameter(WebView webView) {

        // Carries the same p1 to p5 keys as addTrackingParameter, but p4 can only be 0, 1 or 2
        // here. All values are stored as strings.
        JSONObject data = new JSONObject();

        try {
            data.put("p1", firstLaunchPreference.readFirstLaunchDateTime());
            data.put("p2", String.valueOf(friendCountManager.getFriendCount()));
            data.put("p3", String.valueOf(favoriteCountManager.getFavoriteCount()));

            // 0:有料会員 1:無料会員 2:未ログイン
            int payment = 2;

            if (userInfoPref.isLoggedIn()) {
                payment = (userInfoPref.readUserPayment() == 1) ? 0 : 1;
            }

            data.put("p4", String.valueOf(payment));
            data.put("p5", clientIdSharedPreference.readClientId());

            // The JSON text is Base64-encoded without line breaks so it can sit inside a
            // double-quoted JavaScript string without escaping. The page turns it back into the
            // JSON text with atob and passes it to its own setDataLayer function, guarded by a
            // null check.
            String msg = String.format("if (setDataLayer != null) {  setDataLayer(atob(\"%s\"));}", Base64.encodeToString(data.toString().getBytes(Charset.defaultCharset()), Base64.NO_WRAP));

            // Passing null as the callback discards any result the script returns. WebView expects
            // this call on the UI thread.
            webView.evaluateJavascript(msg, null);
        } catch (JSONException e) {
            // do nothing
        }

    }

    /**
     * 動画再生停止時のイベント送信用
     *
     * @param zooName    動物園名
     * @param animalName 動物種名
     * @param movieName  動画名
     * @param position   動画停止時の秒
     * @param time       動画停止時の秒｜秒表記（一部）
     * @param isFullScreen 　該当する動画が全画面再生か否か(true:全画面再生、false:全画面モーダルでの再生)
     */
    public void sendMovieEvent(String zooName, String animalName, String movieName, int position, String time, boolean isFullScreen) {
        // The zoo name goes in the action slot, while the animal, movie and timing details go in
        // custom dimensions 21 to 26, added after the shared ones.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(Category.OTHER_PAUSE_MOVIE)
                .setAction(zooName);

        setDefaultValues(builder);

        final Calendar calendar  = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so a stop at 14:05 local time yields a 12-digit value
        // ending in "1405".
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        builder.setCustomDimension(21, sf.format(calendar.getTime()));
        builder.setCustomDimension(22, animalName);
        builder.setCustomDimension(23, movieName);
        builder.setCustomDimension(24, time);
        builder.setCustomDimension(25, String.valueOf(position));
        // Sent as "1" for full-screen playback and "0" for playback in the modal.
        builder.setCustomDimension(26, isFullScreen? "1" : "0");

        tracker.send(builder.build());
    }

}

/*
 * The zoo map tab: it shows a web page in a WebView and feeds that page the device's GPS position.
 * onCreateView reads the map URL argument, keeps its host for HTTP auth, configures the WebView
 * and loads the URL with tracking parameters added. Each time a page finishes loading, the
 * fragment either asks for fine location permission or calls locationStart, which registers it for
 * GPS updates; each fix is then pushed into the page through window.setGeolocation. Link taps
 * inside the page are caught and opened as native screens or in an in-app browser. Location
 * updates are removed in onDestroyView.
 */
package com.lanretix.onezoo.view.zoo.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.WebAppInterface;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.setting_dialog.LocationDialog;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;
import com.lanretix.onezoo.view.zoo.stamp_rally.StampRallyFragment;
import com.lanretix.onezoo.view.zoo.voice_guide.VoiceGuideFragment;

import io.repro.android.Repro;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 園内マップタブ　Fragment
 */
public class MapFragment extends ZooCategoryBaseFragment implements View.OnClickListener,
        LocationListener {

    /**
     * This Bundle key is written by newInstance and read by onCreateView.
     */
    private static final String KEY_ARGS_MAP_URL = "mapUrl";

    /**
     * requestLocationUpdates takes this value in milliseconds, so 1000 means one second.
     */
    private static final int MIN_TIME = 1000; // 通知する間隔の最小秒数 1秒固定
    private static final int MIN_DISTANCE = 50; // 通知する移動距離の最小メートル 50M固定

    /**
     * onRequestPermissionsResult checks this value to ignore the results of other requests.
     */
    private static final int REQUEST_CODE = 1000; // パーミッションのリクエストの識別子（任意）

    private ProgressBar progressView;

    private WebView webView;

    private LocationManager locationManager;

    /**
     * This holds the host of the map URL and decides which HTTP auth challenges get credentials.
     * It is null when no URL argument was given.
     */
    private String mapHost;

    /**
     * Set in onPause and cleared in onResume, so onResume can tell a return to this screen from
     * its first display.
     */
    private boolean paused = false;

    /**
     * The URL is stored in the arguments so it survives recreation of the fragment.
     */
    public static MapFragment newInstance(String mapUrl) {

        Bundle args = new Bundle();
        args.putString(KEY_ARGS_MAP_URL, mapUrl);

        MapFragment mapFragment = new MapFragment();
        mapFragment.setArguments(args);

        return mapFragment;
    }

    /**
     * Fragmentの初期化を行う
     *
     * @param inflater           レイアウトを実体化するためのオブジェクト
     * @param container          Fragmentが表示されるViewGroup
     * @param savedInstanceState Fragmentが再構築されていく場合のデータ
     * @return Fragmentのview情報
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String mapUrl = null;
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mapUrl = bundle.getString(KEY_ARGS_MAP_URL);
        }
        // Only the host is kept, so any page on the same host gets the auth credentials.
        mapHost = mapUrl != null ? Uri.parse(mapUrl).getHost() : null;

        View view = inflater.inflate(R.layout.fragment_zoo_top_category, container, false);

        // 位置情報
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        final NavigationBar navigationBarFrameLayout = view.findViewById(R.id.navigationBar);
        navigationBarFrameLayout.setTitle(R.string.title_map);
        navigationBarFrameLayout.setBackBtn(this);
        navigationBarFrameLayout.setNineBtn(this);

        progressView = view.findViewById(R.id.progressBar);
        webView = view.findViewById(R.id.web_view_zoo_category);
        // Page scripts can reach a WebAppInterface object under the name "android".
        webView.addJavascriptInterface(new WebAppInterface(), "android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Geolocation in the page also depends on chromeClient, which grants every origin's
        // prompt.
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // 各種トラッキングパラメータ取得
        String url = GATracker.getInstance().addTrackingParameter(mapUrl);
        webView.loadUrl(url);

        return view;
    }

    /**
     * Answers auth challenges for the map host, keeps every tapped link out of the WebView, and
     * drives the progress bar and the start of location updates.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // equalsIgnoreCase returns false for a null mapHost, so without a map URL every
            // challenge goes to the default handling.
            if (host != null && host.equalsIgnoreCase(mapHost)) {
                handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            UserInfoSharedPreference.getInstance(getContext());

            // Links are classified by substring in this order: the three map paths first, then any
            // URL containing "stamp", then everything else. A map/guide URL that also contains
            // "stamp" therefore takes the guide branch.
            if (url.contains("map/guide") || url.contains("map/animaltype") || url.contains("map/video")) {
                // The last two path segments are taken as zoo name and animal type. For example,
                // ".../map/guide/ZOO/LION" gives zooName "ZOO" and animalType "LION" after URL
                // decoding.
                String[] split = url.split("/");
                String zooName;
                String animalType;
                try {
                    zooName = URLDecoder.decode(split[split.length - 2], "UTF-8");
                    animalType = URLDecoder.decode(split[split.length - 1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return true;
                }
                if (url.contains("map/guide")) {
                    // Only the guide branch rejects empty values; the animaltype and video
                    // branches pass them on as decoded.
                    if (TextUtils.isEmpty(zooName) || TextUtils.isEmpty(animalType)) {
                        return true;
                    }
                    Fragment voiceGuideFragment = VoiceGuideFragment.newInstance(zooName, animalType);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Adding the transaction to the back stack lets the back button's popBackStack
                    // in onClick return to this map.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.root, voiceGuideFragment).commit();
                } else if (url.contains("map/animaltype")) {
                    AnimalTypeActivity.startActivity(getContext(), zooName, animalType);
                } else if (url.contains("map/video")) {
                    // The video and animaltype links open the same activity with the same
                    // arguments.
                    AnimalTypeActivity.startActivity(getContext(), zooName, animalType);
                }

            } else if (url.contains("stamp")) {
                // The stamp rally fragment gets the full URL, not split segments.
                Fragment stampRallyFragment = StampRallyFragment.newInstance(url);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.root, stampRallyFragment).commit();
            } else {
                Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                // DefaultBrowserActivity reads the URL from the "KEY_URL" extra.
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
            }

            // この時点でWebViewは読み込まないようにする.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // This is paired with hiding the bar in onPageFinished.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            FragmentActivity activity = getActivity();
            // If the fragment is detached, nothing below runs, including hiding the progress bar.
            if (activity == null) {
                return;
            }
            // ACCESS_FINE_LOCATION へのアクセス許可をリクエスト
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            // This runs after every page load, so permission is checked again each time.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE);
            } else {
                // 同意されているなら位置情報の取得開始
                locationStart();
            }

            progressView.setVisibility(View.GONE);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every origin is allowed. Because the retain argument is false, the choice is not
            // remembered and the prompt comes back on later requests.
            callback.invoke(origin, true, false);

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // paused is true when the fragment was paused before, for example after opening a guide or
        // the browser and coming back; the tracking parameters are then applied to the WebView
        // again. Otherwise the screen-view event goes to Repro.
        if (paused) {
            // 遷移後、動物園マップに戻った際に再設定
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            // 画面：園内マップ へ遷移
            Repro.track("【画面】園内マップ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        if (locationManager != null) {
            // Unregistering stops fixes from reaching a WebView that no longer exists.
            // locationManager is null only if onCreateView never ran.
            locationManager.removeUpdates(this);
        }
        super.onDestroyView();
    }

    /**
     * 位置情報の取得開始
     */
    private void locationStart() {
        // Called from onPageFinished and after a granted permission, with three outcomes: request
        // the permission, show LocationDialog when GPS is off, or register for GPS updates.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // （パーミッションが必要な関数の実行前に毎回行う）Android6.0以上でのパーミッシンチェック
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // ロケーションパーミッションパーミッションが許可されていないのでパーミッションのリクエスト
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE);

            return;
        }
        // A null manager is handled the same way as a disabled GPS provider.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            FragmentManager fm = getFragmentManager();
            // DialogFragment.show commits a transaction, which throws once state is saved, so the
            // dialog is skipped in that case.
            if (fm != null && !fm.isStateSaved()) {
                LocationDialog dialog = new LocationDialog();
                // Note that the dialog shown is a LocationDialog, even though it uses
                // GpsLocationDialog's tag.
                dialog.show(fm, GpsLocationDialog.DLG_TAG);
            }
            return;
        }
        // Registers this fragment as the listener, with the MIN_TIME and MIN_DISTANCE thresholds.
        // onLocationChanged then receives the fixes.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
    }

    /**
     * バーミッション要求の結果をコールバックで受け取る
     *
     * @param requestCode  パーミッション要求時に設定した「REQUESTCODE」
     * @param permissions  要求パーミッション名が配列状態で入っている
     * @param grantResults 要求パーミッションの許可状態が配列状態で入っている
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // 要求結果が配熗に入ってくるが1つしか要求していないので[0]で参照
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 同意が得られたら位置情報の取得開始
            locationStart();
        } else {
            // An empty grantResults, as from an interrupted request, also ends up here.
            Toast.makeText(getActivity(), "位置情報を取得できません。", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null context means the fragment is detached, so the fix is dropped.
        if (getContext() == null) {
            return;
        }
        // The raw doubles are joined into a script. For example, latitude 12.5 and longitude 45.25
        // give "window.setGeolocation({latitude:12.5, longitude: 45.25});", so the page must
        // define window.setGeolocation.
        String jsmethod = "window.setGeolocation({latitude:" + location.getLatitude() + ", longitude: " + location.getLongitude() + "});";
        webView.evaluateJavascript(jsmethod, null);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Only these two statuses show a toast; any other status is ignored.
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Toast.makeText(context, R.string.toast_location_out_of_service, Toast.LENGTH_LONG).show();
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Toast.makeText(context, R.string.toast_location_temporarily_unavailable, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_nine_block:
                GATracker.getInstance().sendEvent("【click】園内マップ", "動物園下層メニューボタンをクリック", "動物下層メニュー表示");
                // 動物園九宮格クリック
                String zooName = getParentActivity().getPresenter().getZooName();
                getParentActivity().onClickMenuByZooName(zooName);
                break;
            case R.id.button_back:
                GATracker.getInstance().sendEvent("【click】園内マップ", "戻るボタンをクリック", "動物園トップへ遷移");

                // 戻るボタン押下
                FragmentManager fragmentManager = getFragmentManager();
                // A non-zero count means an earlier fragment state can be restored; with none, the
                // parent activity shows the zoo top instead.
                int count = fragmentManager.getBackStackEntryCount();
                if (count > 0) { // もしスタックに何かあれば戻れ
                    fragmentManager.popBackStack();
                } else {
                    getParentActivity().startZooTopFragment(false);
                }
                break;
            default:
                break;
        }
    }

}

/*
 * Hosts the stamp-rally list in a WebView and routes the page's link taps to native screens.
 * Detail pages stay in the WebView, while map, animal-type, wallpaper-present and all other URLs
 * open MapFragment, AnimalTypeActivity, PresentFragment or DefaultBrowserActivity. When a page
 * containing "stamp/detail" finishes loading and fine-location permission is held, GPS and network
 * updates start. Each new position is pushed into the page through window.setPassCode, but only
 * while the WebView stays on the list URL's origin. isDetail drives the back-button and help
 * analytics and whether onResume restarts location, which onPause always stops.
 */
package com.lanretix.onezoo.view.zoo.stamp_rally;

import android.Manifest;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.WebAppInterface;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.animal_type.AnimalTypeActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;
import com.lanretix.onezoo.view.zoo.map.MapFragment;

import io.repro.android.Repro;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * スタンプラリーのFragment
 */
public class StampRallyFragment
        extends ZooCategoryBaseFragment
        implements View.OnClickListener, LocationListener {

    private static final String KEY_ARGS_STAMP_LIST_URL = "stampListUrl";

    // 最小更新時間(ミリ秒)
    private static final int MIN_TIME = 1000;
    // 最小更新距離(メートル)
    private static final int MIN_DISTANCE = 50;

    /**
     * Obtained in onCreateView, so it is null before then. That is why locationStart and onPause
     * check it.
     */
    private LocationManager locationManager;
    private NavigationBar navigationBar;
    private ProgressBar progressView;
    private boolean paused = false;
    private WebView webView;
    /**
     * Read from the arguments in onCreateView. Every host and origin check compares against it,
     * and when it is null those checks all fail.
     */
    private String stampListUrl;
    /**
     * Set only in onPageFinished, so it describes the last fully loaded page, not a page still
     * loading.
     */
    private boolean isDetail;
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            // Proceeds only when the challenging host equals the list URL's host, ignoring case.
            // Auth for any other host reached inside the WebView is cancelled.
            String expectedHost = stampListUrl != null ? Uri.parse(stampListUrl).getHost() : null;
            if (expectedHost == null || !expectedHost.equalsIgnoreCase(host)) {
                handler.cancel();
                return;
            }
            handler.proceed(
                    "BASIC_AUTH_USER",
                    "BASIC_AUTH_PASSWORD"
            );
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The checks are substring tests tried top to bottom. A URL containing both
            // "stamp/detail" and "map" stays a detail page. Any other URL containing "map"
            // anywhere, even in a query, goes to MapFragment before the animal-type or present
            // checks run.
            if (url.contains("stamp/detail")) {
                Repro.track("【画面】スタンプ_詳細");
                // This is the only branch returning false, letting the WebView load the detail
                // page itself.
                return false;
            } else if (url.contains("map")) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.activity_slidein_right,
                        R.anim.activity_slideout_left,
                        R.anim.activity_slidein_left,
                        R.anim.activity_slideout_right
                );

                // Replacing R.id.root and adding to the back stack lets the back button's
                // popBackStack return to this list.
                transaction.addToBackStack(null)
                        .replace(R.id.root, MapFragment.newInstance(url))
                        .commit();

            } else if (url.contains("stamp/animaltype")) {
                // The last two path segments are decoded as zoo name and animal type. For example,
                // ".../stamp/animaltype/zoo%20a/lion" gives "zoo a" and "lion".
                String[] paths = url.split("/");
                String zooName, animalType;
                try {
                    zooName = URLDecoder.decode(paths[paths.length - 2], "UTF-8");
                    animalType = URLDecoder.decode(paths[paths.length - 1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Returning true still consumes the tap, so the WebView does not navigate.
                    return true;
                }

                Intent intent = new Intent(getContext(), AnimalTypeActivity.class);
                intent.putExtra("KEY_ANIMAL_TYPE_ZOO_NAME", zooName);
                intent.putExtra("KEY_ANIMAL_TYPE_ANIMAL_TYPE", animalType);
                startActivity(intent);

            } else if (url.contains("present/wallpaper")) {
                Repro.track("【タップ】コンプリート後壁紙ガチャ");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.activity_slidein_right,
                        R.anim.activity_slideout_left,
                        R.anim.activity_slidein_left,
                        R.anim.activity_slideout_right
                );

                transaction.addToBackStack(null)
                        .replace(R.id.root, PresentFragment.newInstance(url))
                        .commit();

            } else {
                // Unmatched URLs go to DefaultBrowserActivity under "KEY_URL". Because every
                // branch except detail returns true, the WebView never leaves the list for these
                // links.
                Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressView.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressView.setVisibility(ProgressBar.GONE);

            // isDetail is updated before the early returns, so it also becomes false for
            // non-detail pages.
            isDetail = url.contains("stamp/detail");
            if (!isDetail) {
                return;
            }

            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // ★ Retrieve Location;
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            locationStart();
        }
    };
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // The page's geolocation request is granted only for the list URL's origin (scheme,
            // host and port). The false argument means the answer is not retained, so the prompt
            // callback runs again on the next request.
            callback.invoke(origin, isStampListOrigin(origin), false);
        }
    };

    public static StampRallyFragment newInstance(final String stampListUrl) {

        Bundle args = new Bundle();
        args.putString(KEY_ARGS_STAMP_LIST_URL, stampListUrl);

        StampRallyFragment fragment = new StampRallyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // ☆　Param
        Bundle args = getArguments();
        stampListUrl = args != null ? args.getString(KEY_ARGS_STAMP_LIST_URL) : null;

        // ☆　Main
        View view = inflater.inflate(R.layout.fragment_zoo_top_category, container, false);

        // ★ Location
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        // ☆　NavigationBar
        navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_stamp_larry);
        navigationBar.setBackBtn(this);
        navigationBar.setNineBtn(this);
        navigationBar.setHelpBtn(this);

        progressView = view.findViewById(R.id.progressBar);

        // ☆　Web
        webView = view.findViewById(R.id.web_view_zoo_category);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Page JavaScript can reach the WebAppInterface object as window.android.
        webView.addJavascriptInterface(new WebAppInterface(), "android");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(stampListUrl));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a pause, the tracking parameter is refreshed, and location restarts if a detail
        // page was showing, because onPause removed the updates. The first resume sends the Repro
        // screen event instead.
        if(paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
            if (isDetail) {
                locationStart();
            }
        } else {
            Repro.track("【画面】スタンプラリー");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
        if (locationManager != null) {
            // Both provider requests use this listener, so one removeUpdates call stops GPS and
            // network updates together.
            locationManager.removeUpdates(this);
        }
    }

    // ★　Click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // Only the event label depends on isDetail. The navigation below is the same
                // either way.
                if (isDetail) {
                    GATracker.getInstance().sendEvent("【click】スタンプラリー", "戻るボタンをクリック", "スタンプラリー一覧へ遷移");
                } else {
                    GATracker.getInstance().sendEvent("【click】スタンプラリー", "戻るボタンをクリック", "動物園トップへ遷移");
                }

                // Back first walks the WebView history, then the fragment back stack. Only when
                // both are empty does it finish the host activity.
                if (webView.canGoBack()) {
                    webView.goBack();

                } else {
                    FragmentManager manager = getFragmentManager();
                    if (manager != null && manager.getBackStackEntryCount() > 0) {
                        manager.popBackStack();
                    } else {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
                break;

            case R.id.button_nine_block:
                // The menu event is sent only on non-detail pages and the help event only on
                // detail pages. The actions themselves always run.
                if (!isDetail) {
                    GATracker.getInstance().sendEvent("【click】スタンプラリー", "動物園下層メニューボタンをクリック", "動物園下層メニュー表示");
                }

                String selectedZooName = getParentActivity().getPresenter().getZooName();
                getParentActivity().onClickMenuByZooName(selectedZooName);
                break;

            case R.id.button_help:
                if (isDetail) {
                    GATracker.getInstance().sendEvent("【click】スタンプラリー", "ハテナボタンをクリック", "遊び方ガイド画面へ遷移");
                }

                startActivity(new Intent(getContext(), HelpStampRallyActivity.class));
                break;
        }
    }

    /**
     * Repeats the permission check, because onResume calls this without going through
     * onPageFinished.
     */
    private void locationStart() {

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // If App have no location permission, return
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // 位置情報取得開始
        if (locationManager != null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME,
                    MIN_DISTANCE, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME,
                    MIN_DISTANCE, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // A detached fragment ignores late updates.
        if (getContext() == null) {
            return;
        }

        // Coordinates reach only a page on the list URL's origin. Once the WebView has moved to
        // another host, the update is dropped.
        if (!isStampListOrigin(webView.getUrl())) {
            return;
        }

        // Builds a script such as "window.setPassCode({latitude:35.6, longitude: 139.7});" from
        // the Location's double values.
        webView.evaluateJavascript("window.setPassCode({"
                + "latitude:" + location.getLatitude() + ", "
                + "longitude: " + location.getLongitude() + "});", null);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Only temporary unavailability and out-of-service show a long toast. AVAILABLE and
        // unknown status values do nothing.
        switch (status) {
            case LocationProvider.AVAILABLE:
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Toast.makeText(
                        context,
                        R.string.toast_location_temporarily_unavailable,
                        Toast.LENGTH_LONG
                ).show();
                break;
            case LocationProvider.OUT_OF_SERVICE:
                Toast.makeText(
                        context,
                        R.string.toast_location_out_of_service,
                        Toast.LENGTH_LONG
                ).show();
                break;
            default:
                break;
        }
    }

    /**
     * Provider on/off changes are ignored here. Updates are started only by locationStart and
     * stopped only in onPause.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private boolean isStampListOrigin(final String url) {
        if (url == null || stampListUrl == null) {
            return false;
        }

        Uri target = Uri.parse(url);
        Uri base = Uri.parse(stampListUrl);
        return base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }
}

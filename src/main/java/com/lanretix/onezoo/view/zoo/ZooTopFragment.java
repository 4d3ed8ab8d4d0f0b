/*
 * Hosts the zoo's top page in a WebView and turns the page's link clicks into native screens of
 * the hosting ZooActivity. onCreateView reads the URL from the arguments, adds a tracking
 * parameter and loads it through the webViewClient field. That client intercepts every navigation
 * and picks a target by keyword: a native fragment, a dialog, an external app, or nothing. Other
 * callbacks on the client answer HTTP auth for onezoo.jp hosts, toggle the progress bar, and
 * return to MainActivity on a "#backToTop" URL. The paused flag is shared by onPause and onResume
 * to tell a first show from a return.
 */
package com.lanretix.onezoo.view.zoo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.top.MainActivity;

import io.repro.android.Repro;

public class ZooTopFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ZooTopFragment.class.getSimpleName();

    private static final String KEY_ARGS_TOP_URL = "topUrl";
    private static final String KEY_ARGS_ZOO_ID = "KEY_ARGS_ZOO_ID";
    private static final String KEY_ARGS_ZOO_NAME = "KEY_ARGS_ZOO_NAME";

    private ProgressBar progressView;
    private WebView webView;
    private ZooActivity parentActivity;
    /**
     * Set in onPause and cleared in onResume, so onResume can tell a return from the first show.
     */
    private boolean paused = false;

    /**
     * Only the top URL is read back from these arguments in this class, in onCreateView.
     */
    public static ZooTopFragment newInstance(String topUrl, String zooId, String zooName) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_TOP_URL, topUrl);
        args.putString(KEY_ARGS_ZOO_ID, zooId);
        args.putString(KEY_ARGS_ZOO_NAME, zooName);

        ZooTopFragment fragment = new ZooTopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String topUrl = null;
        // With no arguments, topUrl stays null and is still passed to the tracker and to loadUrl.
        if (args != null) {
            topUrl = args.getString(KEY_ARGS_TOP_URL);
        }

        View view = inflater.inflate(R.layout.fragment_zoo_top, container, false);

        // The host must be a ZooActivity: the cast throws otherwise, and the client later calls
        // its start and side-menu methods.
        parentActivity = (ZooActivity) getActivity();
        parentActivity.setSideMenu();

        ImageButton sideMenuButton = view.findViewById(R.id.button_side_menu);
        sideMenuButton.setOnClickListener(this);

        progressView = view.findViewById(R.id.progressBar);

        webView =  view.findViewById(R.id.web_view_zoo_top);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is attached before loadUrl so that the first page already gets auth handling,
        // link routing and progress updates.
        webView.setWebViewClient(webViewClient);
        topUrl = GATracker.getInstance().addTrackingParameter(topUrl);
        webView.loadUrl(topUrl);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the screen view is reported to Repro once; on later resumes after a
        // pause, the tracking parameter in the already loaded page is refreshed instead.
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(webView);

            paused = false;
        } else {
            Repro.track("【画面】動物園TOP");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
    }

    /**
     * Built when the fragment is created, but its callbacks read progressView and parentActivity,
     * which are only assigned in onCreateView before the first load.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            if (host != null && host.matches("^(.*\\.)?onezoo\\.jp$")) {
                // Hosts that match get a fixed user and password; other hosts fall back to the
                // default handling.
                handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UserInfoSharedPreference.getInstance(getContext());

            // The checks are plain substring tests on the whole URL, including path and query, and
            // the first match wins. For example, ".../map?from=info" matches "info" first and
            // opens the facility screen, not the map.
            if (url.contains("info")) {
                // add infomation fragment
                parentActivity.startFacilityFragment(url, true);
            }
            else if (url.contains("access")) {
                // add access fragment
                parentActivity.startAccessFragment(url, true);
            }
            else if (url.contains("map")) {
                // add map fragment
                parentActivity.startMapFragment(url, true);
            }
            else if (url.contains("animallist")) {
                // add animalList fragment
                // animal top jump
                parentActivity.startAnimalListFragment(true);
            }
            else if (url.contains("spot")) {
                // create dialog for ios
                new CommonMessageDialog.Builder(parentActivity, 0)
                        .setMessage("本機能はiOS端末のみでご利用いただけます").setPositiveButtonLabel(android.R.string.ok)
                        .show("CommonMessageDialog");
            }
            else if (url.contains("guide")) {
                // add voiceguidelist fragment
                parentActivity.startVoiceGuideListFragment(true);
            }
            else if (url.contains("stamp")) {
                // add stamplist fragment
                parentActivity.startStampFragment(url, true);
            }
            else if (url.contains("/news/index")) {
                // add newslist fragment
                parentActivity.startNewsListFragment(url, true);
            }
            else if (url.contains("/news/detail")) {
                // add newsdetail fragment
                parentActivity.startNewsDetailFragment(url, true);
            }
            else {
                // host check
                Uri uri = Uri.parse(url);
                // Non-keyword links are routed by host; a URL without a host, such as an opaque
                // "tel:" URI, gets no action.
                String host = uri.getHost();

                if (host != null) {
                    // is onezoo.jp?
                    if (!host.matches("^(.*\\.)?onezoo\\.jp$")) {
                        // For smart-pass users, off-site links are blocked with a dialog; for
                        // everyone else they are handed to an external app.
                        if (CommonUtil.isSmartPassUser()) {
                            view.stopLoading();
                            Log.d(TAG, "not transition. ( uri = " + uri.toString() + ")");

                            // create dialog for not transition
                            new CommonMessageDialog.Builder(parentActivity, 0)
                                    .setMessage(R.string.text_not_transition_text).setPositiveButtonLabel(android.R.string.ok)
                                    .show("CommonMessageDialog");
                        } else {
                            Log.d(TAG, "target url \"" + url + "\"");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // A missing handler app is logged and the click is ignored, rather
                                // than crashing the fragment.
                                Log.w(TAG, "no activity to open ( uri = " + uri.toString() + ")", e);
                            }
                        }
                    }
                }
            }

            // Every branch returns true, so the WebView itself never follows a clicked link; all
            // navigation happens through the branches above.
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // A URL with the "#backToTop" fragment starts MainActivity and finishes the zoo
            // activity, so Back does not return here.
            if (url.contains("#backToTop")) {
                Intent mainActivityIntent = new Intent(getContext(), MainActivity.class);
                startActivity(mainActivityIntent);
                getActivity().finish();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The bar is shown on every page start and hidden in onPageFinished.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View view) {
        // Only the side-menu button is registered to this listener, so every click logs the event
        // and opens the side menu.
        GATracker.getInstance().sendEvent(
                "【click】動物園トップ",
                "ハンバーガーボタンをクリック",
                "サイドメニュー呼出");

        parentActivity.openSideMenu();
    }
}

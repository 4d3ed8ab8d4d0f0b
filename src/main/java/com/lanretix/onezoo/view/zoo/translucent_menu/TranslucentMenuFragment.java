/*
 * Shows a zoo menu page in a transparent WebView over ZooActivity and turns taps on its links into
 * native screen changes. newInstance packs the menu URL and an optional zoo name into the
 * arguments, and onCreateView reads them, wires the close button and loads the URL with tracking
 * parameters added. The WebViewClient takes each URL passed to shouldOverrideUrlLoading. Keyword
 * matches hide the menu and ask parentActivity for a matching screen, while off-site hosts open in
 * an external app or are blocked for smart pass users. onPause sets paused so the next onResume
 * refreshes the tracking parameters, and a load error removes the fragment.
 */
package com.lanretix.onezoo.view.zoo.translucent_menu;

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
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.zoo.ZooActivity;

public class TranslucentMenuFragment extends Fragment {

    private static final String TAG = TranslucentMenuFragment.class.getSimpleName();

    /**
     * Set in onCreateView by casting getActivity(), so the host must be a ZooActivity or the cast
     * throws ClassCastException; the client and the close button both call through it.
     */
    private ZooActivity parentActivity;
    /**
     * Stays null when the one-argument factory was used; animallist and guide links then open the
     * unfiltered list screens instead of the ByZooName variants.
     */
    private String zooName;
    private ProgressBar progressView;
    private WebView webView;
    /**
     * Set true in onPause so that only a resume following a pause refreshes tracking, not the
     * first resume after creation.
     */
    private boolean paused = false;

    public static final String KEY_ARGS_MENU_URL = "KEY_MENU_URL";
    public static final String KEY_ARGS_ZOO_NAME = "KEY_ZOO_NAME";


    /**
     * Leaves KEY_ARGS_ZOO_NAME unset, which makes zooName null in onCreateView.
     */
    public static TranslucentMenuFragment newInstance(String menuUrl) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_MENU_URL, menuUrl);
        TranslucentMenuFragment fragment = new TranslucentMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TranslucentMenuFragment newInstance(String menuUrl, String zooName) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_MENU_URL, menuUrl);
        args.putString(KEY_ARGS_ZOO_NAME, zooName);
        TranslucentMenuFragment fragment = new TranslucentMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Remains null when the fragment has no arguments Bundle.
        String menuUrl = null;
        Bundle args = getArguments();
        if (args != null) {
            menuUrl = args.getString(KEY_ARGS_MENU_URL);
            zooName = args.getString(KEY_ARGS_ZOO_NAME);
        }
        parentActivity = (ZooActivity) getActivity();

        View root = inflater.inflate(R.layout.fragment_zoo_menu, container, false);

        root.findViewById(R.id.button_close).setOnClickListener(v -> {
            GATracker.getInstance().sendEvent("【click】動物園下層メニュー", "バツボタンをクリック", "閉じる");
            parentActivity.hideZooMenuFragment();
        });
        webView = root.findViewById(R.id.webView);
        // An ARGB value of zero is fully transparent, so the activity behind shows through the
        // page.
        webView.setBackgroundColor(0x00000000);
        progressView = root.findViewById(R.id.progressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is installed before loadUrl so the first page's start and finish callbacks
        // already toggle the progress bar.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(menuUrl));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page was loaded with fresh parameters in onCreateView, so refreshing is only needed
        // after coming back from a pause.
        if (paused) {
            // トラッキングパラメータを更新
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Accepts only animalpark.example and its subdomains, case-insensitively; any other
            // host falls back to the default handling.
            if (isAnimalParkHost(host)) {
                handler.proceed("<basic-auth-user>", "<basic-auth-password>");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any error reported here takes the whole menu off the activity rather than showing an
            // error page.
            parentActivity.removeZooMenuFragment();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            UserInfoSharedPreference userInfoSharedPreference = UserInfoSharedPreference.getInstance(getContext());

            // Checks run in order and the first substring match wins, anywhere in the URL, so a
            // URL containing both "info" and "map" opens the facility screen.
            if (url.contains("info")) {
                parentActivity.hideZooMenuFragment();
                parentActivity.startFacilityFragment(url, true);

            } else if (url.contains("access")) {
                parentActivity.hideZooMenuFragment();
                parentActivity.startAccessFragment(url, true);

            } else if (url.contains("map")) {
                parentActivity.hideZooMenuFragment();
                parentActivity.startMapFragment(url, true);

            } else if (url.contains("animallist")) {
                parentActivity.hideZooMenuFragment();
                if (zooName != null) {
                    parentActivity.startAnimalListFragmentByZooName(true, zooName);
                } else {
                    parentActivity.startAnimalListFragment(true);
                }

            } else if (url.contains("spot")) {
                // Unlike the other branches, this one does not hide the menu; only a dialog
                // appears over it.
                new CommonMessageDialog.Builder(parentActivity, 0)
                        .setMessage("本機能はiOS端末のみでご利用いただけます")
                        .setPositiveButtonLabel(android.R.string.ok)
                        .show(CommonMessageDialog.class.getSimpleName());

            } else if (url.contains("guide")) {
                startVoiceGuideListFragment(zooName);

            } else if (url.contains("stamp")) {
                startStampFragment(url);

            } else if(url.contains("/news/index")) {
                parentActivity.hideZooMenuFragment();
                parentActivity.startNewsListFragment(url, true);

            } else if(url.contains("/news/detail")) {
                parentActivity.hideZooMenuFragment();
                parentActivity.startNewsDetailFragment(url, true);
            }

            /**
             * スマートパスユーザの場合は、遷移制限する
             */
            else {
                // Reached when no keyword matched; links on the site's own hosts fall through with
                // nothing done.
                final Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // This matches animalpark.example and any host where it follows a dot.
                // "web.animalpark.example" matches; "fooanimalpark.example" does not.
                if (host != null && !host.matches("^(.*\\.)?animalpark\\.example$")) {
                    if (CommonUtil.isSmartPassUser()) {
                        // Blocked smart pass users get a dialog instead of an external app.
                        view.stopLoading();
                        Log.d(TAG, "not transition. ( uri = " + uri.toString() + ")");
                        CommonMessageDialog.Builder dialog = new CommonMessageDialog.Builder(parentActivity, 0);
                        dialog.setMessage(R.string.text_not_transition_text);
                        dialog.setPositiveButtonLabel(android.R.string.ok);
                        dialog.show(CommonMessageDialog.class.getSimpleName());
                    } else {
                        Log.d(TAG, "target url \"" + url + "\"");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "no activity to open ( uri = " + uri.toString() + ")", e);
                        }
                    }
                }
            }

            // Always true, so the WebView never navigates by itself; the page changes only through
            // the branches above.
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressView.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressView.setVisibility(View.GONE);
        }
    };

    /**
     * The parameter shadows the field and is always passed the field's value from the client.
     */
    private void startVoiceGuideListFragment(String zooName) {
        parentActivity.hideZooMenuFragment();
        if (zooName != null) {
            parentActivity.startVoiceGuideListFragmentByZooName(true, zooName);
        } else {
            parentActivity.startVoiceGuideListFragment(true);
        }
    }

    /**
     * For example "Web.AnimalPark.Example" lowercases to "web.animalpark.example", which ends with
     * ".animalpark.example" and passes, while "fooanimalpark.example" fails both tests because no
     * dot precedes the domain.
     */
    private static boolean isAnimalParkHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.ROOT);
        return h.equals("animalpark.example") || h.endsWith(".animalpark.example");
    }

    private void startStampFragment(String stampUrl) {
        parentActivity.hideZooMenuFragment();
        parentActivity.startStampFragment(stampUrl, true);
    }
}

/*
 * Shows a zoo facility page in a WebView, loading the URL from the arguments with a tracking
 * parameter added. The webViewClient field sends login credentials only to the facility URL's host
 * and takes over every link the page follows. Links with no host or on the site's own domain open
 * in DefaultBrowserActivity. Other links are blocked with a dialog for SmartPass users and
 * otherwise handed to an external app. The paused flag, set in onPause and read in onResume,
 * decides whether a resume refreshes the tracking parameter or records the screen with Repro.
 */
package com.lanretix.onezoo.view.zoo.facility_info;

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

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;

import io.repro.android.Repro;

/**
 * 施設情報Fragmentクラス
 */
public class FacilityInfoFragment extends ZooCategoryBaseFragment implements View.OnClickListener {

    /**
     * False until the first onPause, so the first onResume records the screen and later resumes
     * refresh tracking instead.
     */
    private boolean paused = false;
    private final static String KEY_ARGS_FACILITY_URL = "facilityUrl";
    private static final String TAG = "FacilityInfoFragment";

    private WebView webView;
    private ProgressBar progressView;

    /**
     * Host activity cast to BaseActivity, which throws ClassCastException for any other host; used
     * as the owner of the blocked-link dialog.
     */
    private BaseActivity parentActivity;

    public static FacilityInfoFragment newInstance(String facilityUrl) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_FACILITY_URL, facilityUrl);

        FacilityInfoFragment fragment = new FacilityInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 施設情報URLを取得
        Bundle args = getArguments();
        // Stays null when no arguments were given, and is passed on as null.
        String facilityUrl = null;
        if (args != null) {
            facilityUrl = args.getString(KEY_ARGS_FACILITY_URL);
        }

        // Set here, after the webViewClient field was created, so its callbacks rely on
        // onCreateView having run.
        parentActivity = (BaseActivity) this.getActivity();

        // 画面の生成
        View view = inflater.inflate(R.layout.fragment_zoo_top_category, container, false);
        NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_facility);
        navigationBar.setBackBtn(this);
        navigationBar.setNineBtn(this);

        // ProgressBarの取得
        progressView = view.findViewById(R.id.progressBar);

        // WebView の初期化
        webView = view.findViewById(R.id.web_view_zoo_category);
        // Page scripts and DOM storage are enabled so the facility page's scripts and storage can
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is set before loadUrl so the first load already goes through its callbacks.
        webView.setWebViewClient(webViewClient);


        // トラッキングパラメータを付与したURLを読み込む
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(facilityUrl));

        return view;
    }

    /**
     * Created when the fragment is constructed; it uses progressView and parentActivity, which are
     * only assigned in onCreateView.
     */
    private android.webkit.WebViewClient webViewClient = new android.webkit.WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Reads the arguments again instead of keeping the URL in a field.
            Bundle args = getArguments();
            String facilityUrl = args != null ? args.getString(KEY_ARGS_FACILITY_URL) : null;
            String facilityHost = facilityUrl != null ? Uri.parse(facilityUrl).getHost() : null;
            // Credentials are sent only when the requesting host matches the facility URL's host,
            // ignoring case; any other host gets the default WebViewClient handling.
            if (facilityHost != null && facilityHost.equalsIgnoreCase(host)) {
                handler.proceed("YOUR_AUTH_USER", "YOUR_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            // Matches the site's domain itself or any subdomain, because the optional prefix must
            // end in a dot; a host with no dot before the domain does not match, and a URL with no
            // host also takes this branch.
            if (host == null || host.matches("^(.*\\.)?animalsite\\.example$")) {

                // 自サイト内のページはアプリ内ブラウザで表示する
                Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                // The target activity reads the URL from the "KEY_URL" extra.
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
                
            } else {
                if(CommonUtil.isSmartPassUser()){
                    // The navigation is stopped and explained in a dialog instead of leaving the
                    // app.
                    view.stopLoading();
                    Log.d(TAG, "not transition. ( uri = "+uri.toString()+")");

                    new CommonMessageDialog.Builder(parentActivity, 0)
                            .setMessage(R.string.text_not_transition_text)
                            .setPositiveButtonLabel(android.R.string.ok)
                            .show("CommonMessageDialog");
                }else{
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The exception is caught and logged when no installed app can handle the URI,
                    // so the tap does nothing.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "no activity for uri = " + uri.toString(), e);
                    }
                }
            }
            // Always true, so the WebView never loads a followed link itself; each one goes to
            // another activity or is blocked.
            return true;
        }

        /**
         * ページ読み込み開始
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Shown at each page start and hidden in onPageFinished.
            progressView.setVisibility(View.VISIBLE);
        }

        /**
         * ページ読み込み終了
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressView.setVisibility(View.GONE);
        }
    };

    /**
     * 画面表示開始時
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            // On a return from pause, only the tracking parameter on the current page is
            // refreshed.
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            // Repro  連携
            Repro.track("【画面】園情報_施設情報");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                GATracker.getInstance().sendEvent("【click】施設情報",
                        "戻るボタンをクリック",
                        "動物園トップへ遷移");
                // No null check here, unlike the animal list screen.
                this.getFragmentManager().popBackStack();
                break;
            case R.id.button_nine_block:
                GATracker.getInstance().sendEvent("【click】施設情報",
                        "動物園下層メニューボタンをクリック",
                        "動物下層メニュー表示");
                // The zoo name comes from the parent activity's presenter.
                final String zooName = this.getParentActivity().getPresenter().getZooName();
                this.getParentActivity().onClickMenuByZooName(zooName);
                break;
            default:
                break;
        }
    }

}

/*
 * Shows the coupon web pages for the stored user id in an in-app WebView, under a navigation bar
 * whose back button walks WebView history before closing the screen. The anonymous WebViewClient
 * does the rest of the work. It answers the coupon host's HTTP auth challenge, rewrites the
 * utilize page URL to carry the user id, and sends URLs that contain a marker substring to a
 * separate browser screen. It also toggles the progress bar and routes main-frame failures to
 * onWebViewError. The paused and pageFinished flags let lifecycle callbacks and client callbacks
 * coordinate tracking refreshes and error filtering.
 */
package com.lanretix.onezoo.view.side_menu.one_zoo_coupon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityWebviewBinding;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.web_error.WebErrorActivity;

import io.repro.android.Repro;

/**
 * クーポン画面
 */
public class OneZooCouponActivity extends BaseActivity {

    private static final String COUPON_URL_TOP = "https://web.animal-app.example/coupon/index.html?id=";
    private static final String COUPON_URL_UTILIZE = "https://web.animal-app.example/coupon/utilize.html";

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Set in onPause and read in onResume, so the first resume reports a screen view and later
     * resumes refresh tracking instead.
     */
    private boolean paused = false;
    /**
     * Cleared when a page starts and set when it finishes; onReceivedHttpError uses it to ignore
     * HTTP errors once a page has loaded.
     */
    private boolean pageFinished = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWebviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);
        progressBar = binding.progressBar;
        webView = binding.webView;
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        OneZooCouponActivity activity = this;
        binding.navigationBar
                .setTitle(R.string.title_coupon)
                .setBackBtn(view -> {
                    GATracker.getInstance().sendEvent("【click】one zooクーポン", "戻るボタンをクリック", "戻る");
                    // Back moves through page history first and closes the screen only when there
                    // is nothing left to go back to.
                    if (activity.webView.canGoBack()) {
                        activity.webView.goBack();
                    } else {
                        activity.finish();
                    }
                });

        // webページ読み込み
        UserInfoSharedPreference sharedPreference = UserInfoSharedPreference.getInstance(getApplicationContext());
        // The user id becomes the id query value, and GATracker adds its tracking parameters
        // before the load.
        String url = COUPON_URL_TOP + sharedPreference.readUserId();
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(url));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            // After returning from the background, refreshes the tracking parameter on the loaded
            // page instead of recording another screen view.
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            Repro.track("【画面】メニュー_動物園クーポン");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * WebViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // basic認証
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if ("web.animal-app.example".equals(host)) {
                // Fixed credentials are sent only to the coupon host; any other host gets the
                // default WebViewClient behavior.
                handler.proceed("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Exact match only: the bare utilize URL is reloaded with ?id= and tracking added, and
            // returning true stops the bare load. The new URL no longer equals the constant, so it
            // is not intercepted again.
            if (url.equals(COUPON_URL_UTILIZE)) {
                UserInfoSharedPreference sharedPreference = UserInfoSharedPreference.getInstance(getApplicationContext());
                String id = sharedPreference.readUserId();
                webView.loadUrl(GATracker.getInstance().addTrackingParameter(COUPON_URL_UTILIZE + "?id=" + id));
                return true;
            } else {
                return false;
            }
        }

        // 特定のURLは外部ブラウザ画面で開く
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Matching URLs are also handed to DefaultBrowserActivity under KEY_URL; this
            // WebView's own navigation is not stopped.
            if (url.contains("xxxxxx")) {
                Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            pageFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            pageFinished = true;
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The base implementation of this overload forwards main-frame errors to the
            // deprecated one. The version checks let exactly one overload handle each error. On M
            // and later this one also fires for subresource failures, which are ignored here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                onWebViewError(error.getErrorCode());
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Handles errors only up to Lollipop MR1, leaving later versions to the request-based
            // overload above.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                onWebViewError(errorCode);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Subresource HTTP errors and HTTP errors after the page finished are ignored. Before
            // that, the HTTP status code is passed as the error code, while the other paths pass
            // WebViewClient error constants.
            if (!pageFinished && request.isForMainFrame()) {
                onWebViewError(errorResponse.getStatusCode());
            }
        }
    };

    private void onWebViewError(int errorCode) {
        // Blanks the WebView so the failed page is not left showing, then starts the error screen
        // with the code under ERROR_CODE. This activity stays open, so returning from the error
        // screen shows the blank WebView.
        webView.loadData("", "text/html", "US-ASCII");
        Intent intent = new Intent(this, WebErrorActivity.class);
        intent.putExtra("ERROR_CODE", errorCode);
        startActivity(intent);
    }
}

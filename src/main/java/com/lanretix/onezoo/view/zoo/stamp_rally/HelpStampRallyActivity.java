/*
 * Shows the stamp-rally help page in a full-screen WebView and closes itself either when the page
 * visits a URL containing "#close" or when the navigation bar's close button is tapped. The
 * WebViewClient answers HTTP auth challenges, shows the progress bar from page start until page
 * finish, and watches visited history for the close marker. The paused flag, set in onPause, lets
 * onResume tell a return from the background apart from the first start, so the tracking parameter
 * is refreshed only after a pause.
 */
package com.lanretix.onezoo.view.zoo.stamp_rally;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;

public class HelpStampRallyActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressView;
    private WebView webView;
    private boolean paused = false;
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            // Credentials go only to the fixed host that the help page is loaded from. A challenge
            // from any other host is cancelled, so that load fails.
            if (!"web.stamp-guide.example".equals(host)) {
                handler.cancel();
                return;
            }
            handler.proceed(
                    "BASIC_AUTH_USER",
                    "BASIC_AUTH_PASSWORD"
            );
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // A visited URL containing the marker anywhere, for example one ending in
            // "stamprally.html#close", ends the activity.
            if (url.contains("#close")) {
                finish();
            }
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
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_fadein, 0);

        // ☆　Main
        setContentView(R.layout.activity_webview);

        // ☆　NavigationBar
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCloseBtn(this);

        progressView = findViewById(R.id.progressBar);

        // ☆　Web
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.stamp-guide.example/share/stamprally.html"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is false on the first onResume after onCreate, so that resume skips the
        // refresh.
        if(paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    public void finish() {
        super.finish();

        // This runs after super.finish(), so the fade-out replaces the default exit animation.
        // Both the close button and the "#close" path end up here.
        overridePendingTransition(0, R.anim.activity_fadeout);
    }

    // ★　Click
    @Override
    public void onClick(View v) {
        GATracker.getInstance().sendEvent("【click】遊び方ガイド", "バツボタンをクリック", "スタンプラリーへ遷移");

        finish();
    }
}

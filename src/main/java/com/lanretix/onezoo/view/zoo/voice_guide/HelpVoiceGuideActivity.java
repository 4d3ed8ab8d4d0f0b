/*
 * Shows the voice guide help page in a full-screen WebView that fades in on open and fades out on
 * finish. onCreate loads a fixed help URL with tracking parameters added, and onPause and onResume
 * refresh those parameters after a pause. The activity closes through the navigation bar's close
 * button or when the page's history records a URL containing "#close".
 */
package com.lanretix.onezoo.view.zoo.voice_guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;

public class HelpVoiceGuideActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressView;
    private WebView webView;
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the enter animation is set here; finish supplies the matching exit fade.
        overridePendingTransition(R.anim.activity_fadein, 0);
        setContentView(R.layout.activity_webview);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCloseBtn(this);

        // プログレスバー
        progressView = findViewById(R.id.progressBar);
        // WebView
        webView = findViewById(R.id.webView);
        // Set before loadUrl so the progress bar reacts to the first page load.
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.animalpark.example/share/voiceguide.html"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the first resume after onCreate, which already loaded the page with fresh
        // parameters.
        if (paused) {
            // トラッキングパラメータを更新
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
        overridePendingTransition(0, R.anim.activity_fadeout);
    }

    /**
     * Same host rule as the menu fragment: exact domain or any subdomain, after lowercasing.
     */
    private static boolean isAnimalParkHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.ROOT);
        return h.equals("animalpark.example") || h.endsWith(".animalpark.example");
    }

    @Override
    public void onClick(View v) {
        GATracker.getInstance().sendEvent("【click】使い方ガイド", "バツボタンをクリック", "音声ガイドへ遷移");
        finish();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (isAnimalParkHost(host)) {
                handler.proceed("<basic-auth-user>", "<basic-auth-password>");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        // Lets the page close the activity by navigating to any URL containing "#close"; other
        // history updates do nothing.
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (url.contains("#close")) {
                    finish();
                }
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
}

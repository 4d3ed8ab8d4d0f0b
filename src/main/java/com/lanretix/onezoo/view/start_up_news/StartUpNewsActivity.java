/*
 * Shows the startup news page whose URL arrives in the launching Intent inside a WebView, fading
 * in on open and out on close. onCreate reads the URL, finishes at once if it is absent, keeps its
 * host for HTTP auth matching and loads it with a tracking parameter added by GATracker. The
 * WebViewClient shows the progress bar while a page loads and sends each navigation from the page
 * to a NewsDetailFragment instead of the WebView. The paused flag, set in onPause, makes onResume
 * refresh the tracking parameter only when returning from the background.
 */
package com.lanretix.onezoo.view.start_up_news;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.ImportantInfoUtil;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.news_detail.NewsDetailFragment;

public class StartUpNewsActivity extends BaseActivity {

    /**
     * Intent extra key for the page URL; onCreate finishes the activity when this extra is
     * missing.
     */
    public static final String KEY_STARTUP_URL = "key_startup_url";

    private WebView webView;
    private ProgressBar progressBar;
    private ImportantInfoUtil importantInfoUtil;
    /**
     * Host of the startup URL; HTTP auth credentials are supplied only to a request for this host,
     * compared ignoring case.
     */
    private String startUpHost;

    /**
     * Starts false, so the first onResume after onCreate does not update the tracking parameter
     * right after the initial load.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the override of finish so the screen fades in on open and fades out on
        // close.
        overridePendingTransition(R.anim.activity_fadein, 0);
        setContentView(R.layout.activity_start_up_news);
        StatusBarUtil.setStatusBarTransparent(this);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is a field set at construction, so it already exists when onCreate assigns it
        // here.
        webView.setWebViewClient(webViewClient);

        String url = getIntent().getStringExtra(KEY_STARTUP_URL);
        // Without a URL there is nothing to show; the return also skips wiring the close button.
        if(url == null){
            finish();
            return;
        }
        // getHost can be null for a URL without an authority, and then every auth request falls
        // through to the default handling.
        startUpHost = Uri.parse(url).getHost();
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(url));

        findViewById(R.id.close_button).setOnClickListener(view -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            // 非アクティブ状態からの復帰時のみトラッキングパラメータを更新する
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // A null or mismatched host gets the default WebViewClient handling, so the
            // credentials below go only to the startup host.
            if (startUpHost == null || host == null || !startUpHost.equalsIgnoreCase(host)) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                return;
            }
            String user = "BASIC_AUTH_USER";
            String pass = "BASIC_AUTH_PASSWORD";
            handler.proceed(user, pass);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true keeps the WebView on the startup page; each link instead opens a
            // NewsDetailFragment that replaces the root view and is added to the back stack, so
            // Back returns to the page.
            StartUpNewsActivity.this.getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.root, NewsDetailFragment.newInstance(url))
                    .commit();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade-out replaces the default exit animation; both the
        // close button and the missing-URL path go through here.
        overridePendingTransition(0, R.anim.activity_fadeout);
    }
}

/*
 * Shows the scope help page in a WebView under a navigation bar with a close button. onCreate
 * loads the page with a GATracker tracking parameter added. The WebViewClient below then shows the
 * progress bar during each page load and sends every link the page follows to another activity. It
 * also closes the screen when the URL carries the close marker.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityWebviewBinding;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;

public class OneZooScopeHelpActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * True only between onPause and the next onResume, so the first onResume after onCreate skips
     * the tracking refresh.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade-in on entry; finish pairs it with a fade-out on exit.
        overridePendingTransition(R.anim.activity_fadein, 0);
        ActivityWebviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);

        binding.navigationBar.setTitle(getString(R.string.title_one_zoo_scope_help)).setCloseBtn(this);

        webView = binding.webView;
        // Set before loadUrl so the first page load already reaches this client and its
        // progress-bar callbacks.
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.animalpark.example/share/scope_help.html"));
        progressBar = binding.progressBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracking parameter on the loaded page is refreshed only when the screen returns from
        // the background, once per pause.
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade-out replaces the default exit transition.
        overridePendingTransition(0, R.anim.activity_fadeout);
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if ("web.animalpark.example".equals(host)) {
                handler.proceed("AUTH_USER_PLACEHOLDER", "AUTH_PASSWORD_PLACEHOLDER");
            } else {
                // Auth requests from any other host get the default WebViewClient handling.
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent;
            // Only this exact string, trailing slash included, opens the about screen; every other
            // URL goes to the in-app browser activity, with the URL passed under KEY_URL.
            if (url.equals("https://animalpark.example/")) {
                intent = new Intent(view.getContext(), AboutOneZooActivity.class);
            } else {
                intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                intent.putExtra("KEY_URL", url);
            }
            startActivity(intent);
            // Returning true keeps the help page in this WebView instead of navigating to the
            // link.
            return true;
        }
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // URLに「#close」が含まれていたらActivityを閉じる
            if (url.contains("#close")) {
                // contains matches the marker anywhere in the URL, so a history update to an
                // address such as the help page plus #close ends the screen.
                finish();
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on each page start and hidden in onPageFinished, so it reflects the load in
            // progress.
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        // The navigation bar's close button is the only view given this listener, through
        // setCloseBtn(this).
        finish();
    }
}

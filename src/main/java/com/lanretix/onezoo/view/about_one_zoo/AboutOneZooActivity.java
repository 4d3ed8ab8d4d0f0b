/*
 * Shows the about page in a WebView and sends every link the user follows from it to
 * PaymentBrowserActivity instead of loading it in place. The first URL is loaded with a tracking
 * parameter from GATracker. The paused flag set in onPause makes the next onResume refresh that
 * parameter in the page that is already loaded. The navigation bar's back button is wired to
 * onClick, which logs an event and closes the screen.
 */
package com.lanretix.onezoo.view.about_one_zoo;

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
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;

public class AboutOneZooActivity extends BaseActivity implements View.OnClickListener {

    private boolean paused = false;

    private WebView webView;
    private ProgressBar progressBar;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Only the portal host gets the fixed basic-auth answer, and any other host falls back
            // to the default handling.
            if ("portal.example".equals(host)) {
                handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(view.getContext(), PaymentBrowserActivity.class);
            intent.putExtra("KEY_URL", url);
            startActivity(intent);
            // Returning true keeps the WebView on the current page, since the new URL goes to the
            // browser activity in the KEY_URL extra.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWebviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);

        binding.navigationBar
                .setTitle("one zooについて")
                .setBackBtn(this);

        webView = binding.webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        String url = "https://portal.example/?view=app";
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(url));

        // This is assigned after loadUrl, but onPageStarted and onPageFinished dereference it, so
        // it must be set before those callbacks run.
        progressBar = binding.progressBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate, because the first URL already carries the
        // tracking parameter.
        if (paused) {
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
    public void onClick(View view) {
        GATracker.getInstance().sendEvent("【click】one zooについて",
                "戻るボタンをクリック",
                "動画トップへ遷移");
        finish();
    }
}

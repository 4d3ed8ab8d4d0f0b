/*
 * Shows a privacy policy page inside a WebView, picking one of two policy URLs by user type and
 * adding a tracking parameter to it. One WebViewClient field runs the page. It answers HTTP auth
 * challenges from the two known hosts, shows the progress bar while a page loads, and sends every
 * tapped link out of this WebView. The paused flag set in onPause lets onResume refresh the
 * tracking parameter only when the user comes back, not on first display. The navigation bar's
 * back button calls onClick, which logs an event and closes the screen.
 */
package com.lanretix.onezoo.view.side_menu.privacy_policy;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityWebviewBinding;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;

/**
 * プライバシーポリシーを表示するActivity
 */
public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {
    /** WebView */
    private WebView webView;
    /** プログレスバー */
    private ProgressBar progressBar;
    /** onPauseされた場合はtrue */
    private boolean paused = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWebviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);

        binding.navigationBar
                .setTitle("プライバシーポリシー")
                .setBackBtn(this);

        webView = binding.webView;
        // Auth challenges, link taps and load-progress display all go through the webViewClient
        // field declared below.
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // au PAW利用者/標準利用者で参照するURLを変える
        if (CommonUtil.isSmartPassUser()) {
            // au PAW経由利用者は専用ページ
            webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.animal-movies.example/share/privacy_smartPass.html"));
        } else {
            webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://www.carrier.example/app-policy/android/app-policy-2.0.html"));
        }
        progressBar = binding.progressBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 戻ってきた場合はクエリを更新し直す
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

    /**
     * WebViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // 指定した認証情報をセット
            if ("web.animal-movies.example".equals(host) || "www.carrier.example".equals(host)) {
                // Only these two exact host names get the fixed credentials; a subdomain of either
                // falls to the default handling below.
                handler.proceed("YOUR_AUTH_USER", "YOUR_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 自社ホストチェック
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host != null && !host.matches("^(.*\\.)?animal-movies\\.example$")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 対応するアプリが無い場合は何もしない
                }
                // Both branches return true, so the WebView never follows a tapped link itself and
                // the policy page stays shown behind whatever opens.
                return true;
            }
            // Links on the app's own domain open in DefaultBrowserActivity, which receives the
            // full URL under KEY_URL.
            Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
            intent.putExtra("KEY_URL", url);
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            //ページ開始処理
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //ページ読込完了処理
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        // Runs when the navigation bar's back button, registered with setBackBtn in onCreate, is
        // tapped; the event is sent before the screen closes.
        GATracker.getInstance().sendEvent("【click】プライバシーポリシー","戻るボタンをクリック","動画トップへ遷移");
        finish();
    }
}

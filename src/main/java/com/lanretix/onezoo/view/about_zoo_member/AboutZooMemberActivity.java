/*
 * Shows the free-membership page in a WebView loaded with a GATracker tracking parameter, and
 * answers basic-auth challenges for the web portal host only. A recorded URL that contains
 * "#service" opens the portal root through an ACTION_VIEW intent. The paused flag lets a resume
 * after a pause refresh the tracking parameter, while the first resume reports the screen to
 * Repro. When BaseActivity reports a successful login through onLoginApiSucceed, this screen hands
 * over to UserInfoEditingActivity and closes itself.
 */
package com.lanretix.onezoo.view.about_zoo_member;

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
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.login.user_info_editing.UserInfoEditingActivity;

import io.repro.android.Repro;

public class AboutZooMemberActivity extends BaseActivity {

    private boolean paused = false;

    private WebView webView;
    private ProgressBar progressBar;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if ("web.portal.example".equals(host)) {
                handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // The portal root opens outside this WebView. This callback cannot cancel navigation,
            // so the WebView keeps the URL it has just recorded.
            if (url.contains("#service")) {
                Uri uri = Uri.parse("https://portal.example/");
                if (uri.getHost() != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // 対応するアプリが無い場合は何もしない
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Unlike the paid-membership screen, no load-state flag is kept here, and load errors
            // are left to the default WebViewClient handling.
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

        // 右からスライドインで表示
        overridePendingTransition(R.anim.activity_slidein_right, 0);

        AboutZooMemberActivity activity = this;
        binding.navigationBar
                .setTitle(R.string.title_about_member)
                .setBackBtn(view -> {
                    GATracker.getInstance().sendEvent("【click】one zoo会員とは",
                            "戻るボタンをクリック",
                            "動画トップへ遷移");
                    activity.finish();
                });
        webView = binding.webView;
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Loaded without the user id query that the paid page adds.
        String url = "https://web.portal.example/about/free.html";
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(url));

        progressBar = binding.progressBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, when the newly loaded URL already carries the tracking
        // parameter, and that resume reports the screen to Repro instead.
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            Repro.track("【画面】無料会員登録案内");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onLoginApiSucceed() {
        // Finishing right after the editor starts removes this guide from the back stack, so going
        // back from the editor does not return here.
        startActivity(new Intent(this, UserInfoEditingActivity.class));
        finish();
    }
}

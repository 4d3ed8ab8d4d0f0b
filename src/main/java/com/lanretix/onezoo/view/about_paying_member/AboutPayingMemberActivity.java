/*
 * Shows the paid-membership page for the current user in a WebView and turns load failures into a
 * jump to WebErrorActivity. The page URL carries the stored user id and a GATracker tracking
 * parameter. The paused flag makes later resumes refresh that parameter, and only a resume with no
 * pause before it sends the Repro screen event. The page callbacks toggle pageFinished, so HTTP
 * errors are acted on only while a page is still loading. A recorded URL that contains "#service"
 * opens the portal root outside the app.
 */
package com.lanretix.onezoo.view.about_paying_member;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityWebviewBinding;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.web_error.WebErrorActivity;

import io.repro.android.Repro;

public class AboutPayingMemberActivity extends BaseActivity {

    private boolean paused = false;

    /**
     * True from onPageFinished until the next onPageStarted, and read by onReceivedHttpError.
     */
    private boolean pageFinished = false;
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
            if (url.contains("#service")) {
                Uri uri = Uri.parse("https://portal.example/");
                if (uri.getHost() != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // no app to open the link
                    }
                }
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

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // API23以上用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                onWebViewError(error.getErrorCode());
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // API22以下用
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                onWebViewError(errorCode);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // API23以上用
            // ページ読み込み中の http エラーのみエラー画面へ遷移
            if (!pageFinished && (request == null || request.isForMainFrame())) {
                onWebViewError(errorResponse.getStatusCode());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWebviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);

        // 右からスライドインで表示
        overridePendingTransition(R.anim.activity_slidein_right, 0);

        AboutPayingMemberActivity activity = this;
        binding.navigationBar
                .setTitle(R.string.title_about_paying_member)
                .setBackBtn(view -> {
                    GATracker.getInstance().sendEvent("【click】有料会員について",
                            "戻るボタンをクリック",
                            "戻る");
                    activity.finish();
                });
        webView = binding.webView;
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        StringBuilder sb = new StringBuilder();
        sb.append("https://web.portal.example/about/paid.html");
        // For a stored user id of 123 the URL becomes .../about/paid.html?id=123 before GATracker
        // appends its parameter.
        sb.append("?id=").append(UserInfoSharedPreference.getInstance(getApplicationContext()).readUserId());
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(sb.toString()));

        progressBar = binding.progressBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume after onPause refreshes tracking in the loaded page, while the first resume
        // after onCreate reports the screen view to Repro instead.
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            Repro.track("【画面】有料会員登録案内");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    private void onWebViewError(int errorCode) {
        // Blanks the WebView before the error screen opens, and passes either the network error
        // code or the HTTP status in the ERROR_CODE extra.
        webView.loadData("", "text/html", "US-ASCII");
        Intent intent = new Intent(this, WebErrorActivity.class);
        intent.putExtra("ERROR_CODE", errorCode);
        startActivity(intent);
    }
}

/*
 * Shows one news article in a WebView, loaded from the URL passed in under KEY_URL with
 * GATracker's tracking parameter added, and hands every link the article follows to another screen
 * or app. Links whose host lies outside the service domain open in another app through
 * ACTION_VIEW, or are blocked with a dialog when CommonUtil.isSmartPassUser() is true. Links
 * inside the domain are split by URL prefix among AboutOneZooActivity, PaymentBrowserActivity and
 * DefaultBrowserActivity. The back button logs an event and finishes. A paused flag refreshes the
 * tracking parameter on return, the same way as in the news tab.
 */
package com.lanretix.onezoo.view.top.tab_news.news_tab_detail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityWebviewBinding;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;

import io.repro.android.Repro;

/**
 * ニュース詳細画面Activity
 */
public class NewsTabDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = NewsTabDetailActivity.class.getSimpleName();
    /**
     * The same key carries the URL into this activity from NewsTabFragment and carries it on to
     * PaymentBrowserActivity and DefaultBrowserActivity.
     */
    public static final String KEY_URL = "KEY_URL";

    protected ProgressBar progressBar;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWebviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);
        // Passing this makes the activity's onClick the handler for the navigation bar's back
        // button.
        binding.navigationBar.setTitle("ニュース").setBackBtn(this);
        progressBar = binding.progressBar;

        webView = binding.webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // ローカルストレージの使用、読み込みを有効化する
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        // webview開始
        String url = GATracker.getInstance().addTrackingParameter(getIntent().getExtras().getString(KEY_URL));
        webView.loadUrl(url);
    }

    /**
     * Set in onPause and cleared in onResume; while it is false, onResume does not touch the URL
     * loaded in onCreate.
     */
    private boolean paused = false;

    @Override
    public void onResume() {
        super.onResume();
        // アクティビティを復帰させた場合
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(this.webView);

            // フラグをリセット
            paused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // アクティビティの停止を検知
        paused = true;
    }


    /**
     * Reached through the back button registered in onCreate; it logs the click before finish()
     * closes the screen and returns to the list.
     */
    @Override
    public void onClick(View view) {
        // 前の画面に戻すため、アクティビティ終了
        GATracker.getInstance().sendEvent("【click】ニュース詳細", "戻るボタンをクリック", "ニュース一覧画面へ遷移");
        finish();
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The event is recorded for every intercepted link, before the decision about where
            // the link goes.
            Repro.track("【タップ】詳細はこちら");

            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // A host of animal-clips.example, or one ending in it after a dot such
            // as web.animal-clips.example, counts as internal. A URL with no host also takes the
            // internal branch.
            if (host != null && host.matches("^(.*\\.)?animal-clips\\.example$") == false) {
                // For users for whom isSmartPassUser() is true, outside links are stopped and a
                // notice is shown; all other users get the link opened in another app.
                if (CommonUtil.isSmartPassUser()) {
                    view.stopLoading();
                    Log.d(TAG, "not transition. ( uri = " + uri.toString() + ")");
                    new CommonMessageDialog.Builder(NewsTabDetailActivity.this, 0)
                            .setMessage(R.string.text_not_transition_text)
                            .setPositiveButtonLabel(android.R.string.ok)
                            .show(CommonMessageDialog.class.getSimpleName());
                } else {
                    // 外部リンクの場合GAクリックイベントタグ送信
                    GATracker.getInstance().sendEvent("【click】ニュース詳細", "イベント詳細リンクをクリック", url);
                    // 他アプリで起動する
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // When no installed app can handle the URI, the exception is only logged and
                    // the user stays on the article.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "no activity for uri = " + uri.toString(), e);
                    }
                }
            } else {
                // Any URL with this prefix, other than the paid landing page, opens
                // AboutOneZooActivity.
                if (url.startsWith("https://animal-clips.example/") && !url.startsWith("https://animal-clips.example/paid/lp.html")) {
                    Intent intent = new Intent(view.getContext(), AboutOneZooActivity.class);
                    startActivity(intent);
                } else if (url.contains("https://web.animal-clips.example/paid/lp.html") || url.contains("https://animal-clips.example/paid/lp.html")) {
                    Intent intent = new Intent(view.getContext(), PaymentBrowserActivity.class);
                    intent.putExtra(KEY_URL, url);

                    startActivity(intent);
                } else {
                    // This branch takes every other internal URL, such as web-subdomain pages
                    // other than the paid landing page, and also a URL with no host.
                    Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                    intent.putExtra(KEY_URL, url);

                    startActivity(intent);
                }
            }
            // Always true, so the article WebView never navigates itself; each link is routed by
            // the branches above.
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // The spinner covers the time between the page starting and finishing.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            progressBar.setVisibility(View.GONE);
        }
    };

}

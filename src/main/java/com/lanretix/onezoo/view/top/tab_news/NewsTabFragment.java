/*
 * Shows a fixed news index page in a WebView inside a tab and sends every link the page follows to
 * NewsTabDetailActivity, so the index itself never navigates away. onCreateView loads the page
 * with GATracker's tracking parameter added. The paused flag, set in onPause, lets onResume
 * refresh that parameter only after a real pause. The anonymous WebViewClient shows the progress
 * bar while a page loads and answers HTTP auth challenges for one host.
 */
package com.lanretix.onezoo.view.top.tab_news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.top.tab_news.news_tab_detail.NewsTabDetailActivity;

import io.repro.android.Repro;

public class NewsTabFragment extends Fragment {

    public static NewsTabFragment newInstance() { return new NewsTabFragment(); }

    private ProgressBar progressView;

    private WebView webView;

    /**
     * True from onPause until the next onResume; it starts false, so the first onResume after
     * creation leaves the URL just loaded in onCreateView untouched.
     */
    private boolean paused = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_tab_news, container, false);
        progressView = view.findViewById(R.id.progressBar);
        webView = view.findViewById(R.id.web_view_news_tab);
        webView.getSettings().setJavaScriptEnabled(true);
        // ローカルストレージの使用、読み込みを有効化する
        webView.getSettings().setDomStorageEnabled(true);
        // The client is attached before loadUrl so that the first load already drives the progress
        // bar and gets the auth answer.
        webView.setWebViewClient(webViewClient);
        // webview開始
        String url = GATracker.getInstance().addTrackingParameter("https://web.animal-clips.example/news/index.html");
        webView.loadUrl(url);

        return view;
    }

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
    public void onPause() {
        super.onPause();

        // アクティビティの停止を検知
        paused = true;
    }


    /**
     * Super is not called here; the hint only records a Repro screen event when the tab becomes
     * visible, and hiding it records nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Repro活用（【画面】TOP_ニュース）
            Repro.track("【画面】TOP_ニュース");
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Fixed credentials are given only when the host matches exactly; any other host is
            // left to the default WebViewClient handling.
            if ("web.animal-clips.example".equals(host)) {
                handler.proceed("YOUR_BASIC_AUTH_ID", "YOUR_BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps this WebView on the index page; the raw link URL goes to the
            // detail screen under KEY_URL, which adds its own tracking parameter.
            Intent intent = new Intent(NewsTabFragment.this.getContext(), NewsTabDetailActivity.class);
            intent.putExtra(NewsTabDetailActivity.KEY_URL, url);
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // The bar stays visible from onPageStarted until onPageFinished hides it again.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            progressView.setVisibility(View.GONE);
        }
    };
}

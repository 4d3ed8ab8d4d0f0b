/*
 * Shows the app's notification list and detail pages in a WebView, loading the list with a
 * tracking parameter added by GATracker. A WebViewClient keeps notification URLs in the view and
 * sends every other link to DefaultBrowserActivity. It also sets the navigation bar title from the
 * page reached and toggles the progress bar around each load. The paused flag links onPause to
 * onResume so the tracking parameter is refreshed only when the user returns to the screen, and
 * the back button walks WebView history before closing.
 */
package com.lanretix.onezoo.view.side_menu.app_info;

import android.content.Intent;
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
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;

public class AppInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String APP_INFO_DETAIL_TITLE = "アプリからのお知らせ";
    private static final String APP_INFO_LIST_TILE = "アプリからのお知らせ一覧";

    private NavigationBar navigationBar;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set by onPause and cleared by onResume. It is false at creation, so the first onResume after
     * onCreate does not refresh tracking, because the initial load already carries the parameter.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setBackBtn(this);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        // The client is attached before loadUrl so that the very first load already gets auth
        // handling, title updates and the progress bar.
        webView.setWebViewClient(appInfoWebViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.service.example/share/notification/index.html"));
    }
    @Override
    public void onResume(){
        super.onResume();
        if(paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        paused = true;
    }


    @Override
    public void onClick(View v) {
        // From a detail page, back returns to the previous page in history; with no history left,
        // it closes the activity. A different event is logged for each case.
        if(webView.canGoBack()){
            GATracker.getInstance().sendEvent("【click】アプリからのお知らせ詳細", "戻るボタンクリック", "アプリからのお知らせ一覧へ遷移");
            webView.goBack();
        } else {
            GATracker.getInstance().sendEvent("【click】アプリからのお知らせ一覧", "戻るボタンクリック", "動画トップへ遷移");
            finish();
        }
    }

    protected WebViewClient appInfoWebViewClient = new WebViewClient(){
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if ("web.service.example".equals(host)) {
                // Answers an HTTP auth challenge from this host with fixed credentials; challenges
                // from any other host fall back to the default WebViewClient handling.
                handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url){
            // Notification pages stay in this view; any other link opens in the in-app browser
            if(url.contains("https://web.service.example/share/notification/index.html") || url.contains("https://web.service.example/share/notification/detail.htm")){
                // Returning false lets this WebView load the page itself. Matching is by
                // substring, so for example .../notification/detail.html?id=3 contains the
                // detail.htm pattern and stays here.
                return false;
            } else {
                Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
                // Returning true cancels the load in this view, since the started activity shows
                // the URL instead.
                return true;
            }
        }
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Runs on each history update, including after goBack, so the title follows the
            // current page; URLs matching neither pattern leave the previous title in place.
            if(url.contains("https://web.service.example/share/notification/index.html")){
                navigationBar.setTitle(APP_INFO_LIST_TILE);
            }else if(url.contains("https://web.service.example/share/notification/detail.htm")){
                navigationBar.setTitle(APP_INFO_DETAIL_TITLE);
            }

        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on each page start and hidden on finish, so every navigation kept in this view
            // shows progress.
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    };
}

/*
 * Shows the Android FAQ page in a WebView with a GATracker tracking parameter and intercepts every
 * link it contains. The exact top-site URL opens AboutOneZooActivity, and any other link opens
 * DefaultBrowserActivity with the URL under KEY_URL, so the FAQ page itself stays in place. The
 * paused flag lets onResume refresh the tracking parameter only after a pause, and the back button
 * closes the screen.
 */
package com.lanretix.onezoo.view.side_menu.frequently_asked_questions;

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
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;

public class FrequentlyAskedQuestionsActivity extends BaseActivity implements View.OnClickListener{

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * False until the first onPause, so the onResume that follows onCreate leaves the freshly
     * loaded tracking parameter alone.
     */
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle("よくあるご質問");
        navigationBar.setBackBtn(this);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.service.example/share/qa_android.html"));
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
    public void onPause(){
        super.onPause();
        paused = true;
    }
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if ("web.service.example".equals(host)) {
                // Fixed credentials go only to this host; other hosts get the default
                // WebViewClient handling.
                handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url){

            if(url.equals("https://service.example/")){
                Intent intent = new Intent(view.getContext(), AboutOneZooActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
            }
            // Returning true for every link stops this WebView from ever leaving the FAQ page.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar covers each load from start to finish, including the first one
            // begun in onCreate.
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
        // Back always closes the screen after logging the event; WebView history is not consulted.
        GATracker.getInstance().sendEvent("【click】よくある質問", "戻るボタンをクリック", "動画トップへ遷移");
        finish();
    }
}

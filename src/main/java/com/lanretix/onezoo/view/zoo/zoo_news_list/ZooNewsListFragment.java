/*
 * Shows a news list page in a WebView inside a fragment, loading the URL passed to newInstance
 * after a tracking parameter is added to it. The WebViewClient does not follow links in place: it
 * pushes a NewsDetailFragment for each one onto the back stack, and it shows the progress bar
 * while a page loads. The paused flag links onPause to onResume, so only the first resume sends
 * the screen event and later resumes refresh the tracking parameter instead. The navigation bar's
 * back and menu buttons are handled in onClick.
 */
package com.lanretix.onezoo.view.zoo.zoo_news_list;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.news_detail.NewsDetailFragment;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;

import io.repro.android.Repro;

public class ZooNewsListFragment extends ZooCategoryBaseFragment implements View.OnClickListener {

    /**
     * Bundle key used by newInstance, onCreateView and the auth handler; all three must agree, or
     * the URL reads back as null.
     */
    private static final String KEY_ARGS_NEWS_URL = "newsUrl";
    private ProgressBar progressView;
    private WebView webView;
    /**
     * Set in onPause and cleared in onResume, so it is false on the first resume after creation.
     */
    private boolean paused = false;

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Credentials go out only when the challenging host matches the news URL's host,
            // compared case-insensitively. A challenge from any other host takes the default path,
            // which cancels the request. A null bundle, URL or parsed host does the same.
            Bundle args = getArguments();
            String newsUrl = args != null ? args.getString(KEY_ARGS_NEWS_URL) : null;
            String newsHost = newsUrl != null ? Uri.parse(newsUrl).getHost() : null;
            if (newsHost != null && newsHost.equalsIgnoreCase(host)) {
                handler.proceed("YOUR_AUTH_USER", "YOUR_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation the page starts opens the target in a new NewsDetailFragment that
            // replaces the root container. The back stack entry lets the back button return to
            // this list. Returning true keeps the WebView from loading the URL itself.
            getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.root, NewsDetailFragment.newInstance(url))
                    .commit();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // progressView is assigned in onCreateView before loadUrl, so it is set by the time
            // these callbacks run.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressView.setVisibility(View.GONE);
        }
    };

    /**
     * Keeps the URL in the fragment arguments, which the platform restores when it recreates the
     * fragment; a null URL is stored as is.
     */
    public static ZooNewsListFragment newInstance(String newsUrl) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_NEWS_URL, newsUrl);
        ZooNewsListFragment fragment = new ZooNewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String url = args != null ? args.getString(KEY_ARGS_NEWS_URL) : null;
        View layout = inflater.inflate(R.layout.fragment_zoo_top_category, container, false);
        NavigationBar navigationBar = layout.findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_news);
        navigationBar.setBackBtn(this);
        navigationBar.setNineBtn(this);
        progressView = layout.findViewById(R.id.progressBar);
        webView = layout.findViewById(R.id.web_view_zoo_category);
        WebSettings webSettings = webView.getSettings();
        // The client is set before loadUrl so that the first load's callbacks and auth requests go
        // through it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(url));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume sends the screen event. A resume after a pause instead refreshes the
        // tracking parameter in the WebView that is already loaded, so returning does not send the
        // event again.
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            Repro.track("【画面】動物園ニュース_記事一覧");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onClick(View view) {
        // Only the back and nine-block buttons are handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.button_back:
                GATracker.getInstance().sendEvent("【click】ニュース", "戻るボタンをクリック", "動物園トップへ遷移");
                // Leaves this list by popping the back stack after the click event is sent.
                getFragmentManager().popBackStack();
                break;

            case R.id.button_nine_block:
                GATracker.getInstance().sendEvent("【click】ニュース", "動物園下層メニューボタンをクリック",
                        "動物下層メニュー表示");
                // The zoo name comes from the parent activity's presenter and selects which menu
                // opens.
                String zooName = getParentActivity().getPresenter().getZooName();
                getParentActivity().onClickMenuByZooName(zooName);
                break;
        }
    }
}

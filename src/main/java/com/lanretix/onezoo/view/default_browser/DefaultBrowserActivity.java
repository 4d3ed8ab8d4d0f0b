/*
 * Shows a web page inside the app, starting from the KEY_URL extra with a tracking parameter
 * added. The WebViewClient sends links to hosts outside the service's domain to other apps.
 * Special URLs inside the domain close the screen, reload a page with the user id or open other
 * screens. Loading a payment-completed or cancellation page starts getUserPayment. It sets
 * isGetUserPayment at once, then sets isCompletionGetPayment only after a successful result has
 * been saved. Together the two flags block back navigation and the top-refresh jump while the
 * fetch is pending. A main-frame load error blanks the page and opens WebErrorActivity with the
 * error code.
 */
package com.lanretix.onezoo.view.default_browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.UserApiClient;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.AppFinishErrorCodeDialog;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.web_error.WebErrorActivity;

public class DefaultBrowserActivity extends BaseActivity {

    private WebView webView;
    private Toolbar toolbar;
    private String cancelURL = "cancellation/completed.html";
    /**
     * This is matched with contains, so it counts anywhere in a URL, not only as a prefix.
     */
    private String topRefreshScheme = "onezoo://top_refresh/";
    private String nowUrl = "";
    protected ProgressBar progressBar;
    /**
     * Set when a payment fetch starts and never cleared here. Any later page load in this activity
     * keeps the gates in force.
     */
    private boolean isGetUserPayment = false;
    /**
     * Becomes true only after a Success response whose result flag is true, and is never reset.
     * After one good fetch the gates stay open for the rest of the activity.
     */
    private boolean isCompletionGetPayment = false;
    private boolean paused = false;
    /**
     * False from onPageStarted until onPageFinished. HTTP errors that arrive after the page has
     * finished are ignored.
     */
    private boolean pageFinished = false;

    public static final String KEY_URL = "KEY_URL";

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The optional "(.*\.)?" prefix accepts the bare domain and any subdomain. The
            // required dot stops a host such as "xanimalstream.example" from matching. Other hosts
            // get WebViewClient's default handling.
            if (host != null && host.matches("^(.*\\.)?animalstream\\.example$")) {
                handler.proceed("YOUR_AUTH_USER", "YOUR_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri parse			= Uri.parse(url);
            String host			= parse.getHost();
            // The external-link test comes first. The top-refresh URL has its own host
            // ("top_refresh"), which is why it must be excluded here. Returning true keeps the
            // WebView from loading the link even when no app can open it.
            if (host != null && !url.contains(topRefreshScheme) && !host.matches("^(.*\\.)?animalstream\\.example$")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app to open the link
                }
                return true;
            }
            else if (url.contains(topRefreshScheme)) {
                // While a started fetch is still pending, returning false leaves the URL to the
                // WebView instead of leaving the screen. If no fetch was started, the jump is
                // immediate.
                if (isGetUserPayment) {
                    //ユーザの課金状況取得が完了してから画面遷移
                    if (isCompletionGetPayment) {
                        startMovieTab();
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                else {
                    startMovieTab();
                    return true;
                }

            } else if (url.contains("mypage")){
                finish();
                return true;
            } else if (url.equals("https://web.animalstream.example/cancellation/confirm.html")){
                UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getApplicationContext());
                String userId = userInfo.readUserId();
                webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.animalstream.example/cancellation/confirm.html?id=" + userId));
                return true;

            } else if (url.equals("https://animalstream.example/")) {
                //リンク切れ対応画面を表示
                Intent intent = new Intent(view.getContext(), AboutOneZooActivity.class);
                startActivity(intent);
                return true;
            }
            return false;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // The completion page's "#top" entry sends the user to the movie tab only after the
            // payment fetch has succeeded; otherwise nothing happens.
            if (url.contains("cancellation/completed.html#top")) {
                if (isCompletionGetPayment) {
                    startMovieTab();
                }
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            toolbar.setTitle("");
            nowUrl = url;

            //課金状況取得
            if (url.contains("https://web.animalstream.example/" + "paid/completed.html")){
                getUserPayment();
            } else if(url.contains("https://animalstream.example/" + "paid/completed.html")){
                getUserPayment();
            }


            //課金キャンセル時課金状況取得
            if (url.contains(cancelURL)) {
                getUserPayment();
            }
            // Reset on every start, so the HTTP-error check applies to each new main-frame load.
            pageFinished = false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // WebView reports the URL as the title when a page has none. Such titles are skipped,
            // so the toolbar stays blank as cleared in onPageStarted.
            if (!view.getTitle().contains("http://") && !view.getTitle().contains("https://")) {
                toolbar.setTitle(view.getTitle());
            }
            pageFinished = true;
        }


        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);

            // Only main-frame failures leave the page; a failed image or script is ignored.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && req.isForMainFrame()) {
                onWebViewError(rerr.getErrorCode());
            }

        }


        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Android 6.0未満は画面遷移
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                onWebViewError(errorCode);
            }

        }

        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);


            // リソースを取得する際にエラーが起きたら画面遷移
            if (!pageFinished && request.isForMainFrame()) {
                onWebViewError(errorResponse.getStatusCode());
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_browser);


        progressBar = findViewById(R.id.progressBar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_button_back);

        webView = findViewById(R.id.webView_default_browser);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(getIntent().getStringExtra(KEY_URL)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // アプリがバックグラウンドから復帰した際に、パラメータを更新する
        if (paused) {
            // paused starts false, so the parameter is refreshed only when resuming after a pause,
            // not on the first resume.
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
    public void onBackPressed() {
        // Back is swallowed only while a started payment fetch is unfinished. The toolbar home
        // button in onOptionsItemSelected finishes without this check.
        if (isGetUserPayment) {
            //ユーザの課金状況取得が完了するまで画面遷移させない
            if (!isCompletionGetPayment) {
                return;
            }
        }
        super.onBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the same payment gate as onBackPressed, but steps back through WebView history
     * instead of leaving the activity.
     */
    public void onClickBackBtn(View view) {
        if (isGetUserPayment) {
            //ユーザの課金状況取得が完了するまで画面遷移させない
            if (!isCompletionGetPayment) {
                return;
            }
        }

        webViewBack();
    }

    public void webViewBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void onClickNextBtn(View view) {
        if (webView.canGoForward()) {
            webView.goForward();
        }

    }

    public void onClickReloadBtn(View view) {
        webView.reload();

    }

    private void onWebViewError (int errorCode) {

        // The current page is blanked before the error screen opens, so returning from it does not
        // show the failed content.
        webView.loadData("", "text/html", "US-ASCII");

        Intent intentError = new Intent(this, WebErrorActivity.class);
        intentError.putExtra("ERROR_CODE", errorCode);
        startActivity(intentError);
    }

    private void getUserPayment() {
        UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getApplicationContext());
        String userId = userInfo.readUserId();
        // Set before the request is sent, so back navigation and top-refresh are blocked from this
        // moment.
        isGetUserPayment = true;

        final DefaultBrowserActivity activity = this;
        UserApiClient.getInstance().getUserPayment(userId, this, (response, status) -> {

            FragmentManager fm = activity.getSupportFragmentManager();

            switch (status) {
                case Success:
                    // A null body counts as unfinished. Nothing is stored, isCompletionGetPayment
                    // stays false and the gates stay closed.
                    if (response == null) {
                        break;
                    } else if (response.isResult()) {
                        userInfo.writeUserPayment(response.getUserPaymentFlag());
                        userInfo.writePlayMaxTime(response.getMaxPlayTime());
                        activity.isCompletionGetPayment = true;
                    } else {
                        // Showing a fragment dialog after onSaveInstanceState throws
                        // IllegalStateException; in that state the dialog is skipped.
                        if (fm != null && !fm.isStateSaved()) {
                            AppFinishErrorCodeDialog.newInstance("100").show(fm, "CommonMessageDialog");
                        }
                    }
                    break;
                // A session timeout shows nothing and sets no flag, so the pending gates remain
                // closed.
                case SessionTimedOut:
                    break;
                default:
                    if (fm != null && !fm.isStateSaved()) {
                        AppFinishErrorCodeDialog.newInstance("100").show(fm, "CommonMessageDialog");
                    }
                    break;
            }
        });
    }

    private void startMovieTab() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("KEY_MOVIE_TAB", 0);
        // NEW_TASK together with CLEAR_TASK removes this browser and every other activity in the
        // task. MainActivity then starts fresh on tab 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}

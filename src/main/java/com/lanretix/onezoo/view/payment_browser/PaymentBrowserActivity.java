/*
 * Runs the purchase and cancellation web flow in a WebView and keeps the app's stored payment
 * state in step with it. onCreate loads the intent URL with the tracking parameter, and the
 * WebViewClient then routes custom schemes and special URLs. When a purchase-completed or
 * cancellation page starts loading, the client calls getUserPayment. That method fetches the
 * user's payment status, writes it to UserInfoSharedPreference and chains into
 * getSelectedCommentList, whose success rewrites the stored comment table and sets
 * isCompletionGetPayment. The flags isGetUserPayment and isCompletionGetPayment hold back the back
 * button and the top-refresh jump while that refresh is in progress.
 */
package com.lanretix.onezoo.view.payment_browser;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.CommentApiClient;
import com.lanretix.onezoo.model.remote_data_source.client.UserApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.AppFinishErrorCodeDialog;
import com.lanretix.onezoo.view.top.MainActivity;
import com.lanretix.onezoo.view.web_error.WebErrorActivity;

import java.util.ArrayList;
import java.util.List;

public class PaymentBrowserActivity extends BaseActivity {

    /**
     * Extra key for the start URL; NewsDetailFragment sets it when opening the paid landing page.
     */
    public static final String KEY_URL = "KEY_URL";

    private WebView webView;
    protected ProgressBar progressBar;

    /**
     * Matched as a substring in onPageStarted, so any page whose URL contains this path, on any
     * host, starts a payment refresh.
     */
    private String cancelURL = "cancellation/completed.html";
    /**
     * Substring checked in shouldOverrideUrlLoading; a matching navigation sends the user to
     * MainActivity's movie tab.
     */
    private String topRefreshScheme = "onezoo://top_refresh/";

    private String nowUrl = "";

    /// ユーザーの課金状況の取得を開始したかチェック
    private boolean isGetUserPayment = false;
    /// コメント一覧の更新が完了したかチェック
    private boolean isCompletionGetPayment = false;
    /**
     * Lets onResume refresh the tracking parameter only when returning from a pause, not on first
     * display.
     */
    private boolean paused = false;
    /**
     * Cleared on each page start and set on finish; onReceivedHttpError only reports main-frame
     * HTTP errors while it is false, that is, while the page is still loading.
     */
    private boolean pageFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paying_browser);

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView_default_browser);
        // The settings are applied before the first loadUrl so that the initial page is loaded
        // with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());

        // A missing extra yields null, which is passed to addTrackingParameter as is.
        final String url = getIntent().getStringExtra(KEY_URL);

        final GATracker tracker = GATracker.getInstance();
        final String targetUrl = tracker.addTrackingParameter(url);
        webView.loadUrl(targetUrl);
    }

    @Override
    public void onResume() {

        super.onResume();

        if (this.paused) {
            final GATracker tracker = GATracker.getInstance();
            tracker.updateTrackingParameter(webView);
            this.paused = false;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        this.paused = true;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored once a payment refresh has started and until it succeeds; if a
        // request fails, isCompletionGetPayment stays false, so back remains ignored.
        if (isGetUserPayment && !isCompletionGetPayment){
            return;
        }
        super.onBackPressed();
    }

    public void onClickBackBtn(View view) {
        // Same gate as onBackPressed, but this button steps back through the WebView history
        // before finishing.
        if (isGetUserPayment && !isCompletionGetPayment) {
            return;
        }
        webViewBack();
    }

    /**
     * Goes back one page in the WebView history, and finishes the activity only when there is no
     * history left.
     */
    public void webViewBack() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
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

    private void onWebViewError(int errorCode) {

        // Replaces the failed page with an empty document before WebErrorActivity opens, so the
        // error page is not left on screen behind it.
        webView.loadData("", "text/html", "US-ASCII");

        Intent intent = new Intent(this, WebErrorActivity.class);
        // errorCode is either a WebViewClient error constant or an HTTP status code, depending on
        // which callback reported it.
        intent.putExtra("ERROR_CODE", errorCode);
        startActivity(intent);
    }

    private static boolean isServiceHost(String host) {
        if (host == null) {
            return false;
        }
        String name = host.toLowerCase(java.util.Locale.ROOT);
        return name.equals("animalpark.example") || name.endsWith(".animalpark.example");
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {

            // Credentials are supplied only to hosts passing isServiceHost; all others get the
            // default handling.
            if (isServiceHost(host)) {
                handler.proceed("<basic-auth-user>", "<basic-auth-password>");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            final String CONTROL_AUONEID_SETTING = "control-auoneidsetting://";
            final String AST_SERVICESTART       = "ast-servicestart://";
            final String AUONE_MARKET             = "auonemkt://";

            // URLs with these three custom schemes are handed to other apps through ACTION_VIEW
            // and always consumed, even when no app can open them.
            if (url.startsWith(CONTROL_AUONEID_SETTING)
                || url.startsWith(AST_SERVICESTART)
                || url.startsWith(AUONE_MARKET)
            ) {
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 対応するアプリが無い場合は何もしない
                }

                return true;
            }

            // Three cases: no refresh started, so jump at once; refresh started and completed, so
            // jump; refresh still running, so fall through to return false and let the WebView
            // load the URL itself.
            if (url.contains(topRefreshScheme))
            {
                if (isGetUserPayment) {
                    if (isCompletionGetPayment) {
                        startMovieTab();
                        return true;
                    }
                }
                else
                {
                    startMovieTab();
                    return true;
                }
            }
            else if (url.contains("mypage"))
            {
                finish();
                return true;
            }
            else if (url.equals("https://web.animalpark.example/cancellation/confirm.html"))
            {
                UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(getApplicationContext());
                String userId = pref.readUserId();
                // 解約確認ページはユーザーIDを付けて読み込み直す
                webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.animalpark.example/cancellation/confirm.html?id=" + userId));
                return true;
            }
            return false;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

            // Runs on history updates, including fragment-only changes such as "#top"; the jump
            // happens only after the refresh has completed, otherwise nothing is done.
            if (url.contains("cancellation/completed.html#top")) {

                if (isCompletionGetPayment){
                    startMovieTab();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            nowUrl = url;

            // Every page start that matches either condition requests the payment status again, so
            // reloading a completed page triggers another refresh.
            if (url.contains("https://web.animalpark.example/paid/completed.html") || url.contains("https://animalpark.example/paid/completed.html")) {

                getUserPayment();
            }

            if (url.contains(cancelURL)) {
                getUserPayment();
            }

            pageFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

            pageFinished = true;
        }

        // Android 6(23) 以上の場合
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(view, request, error);
            // Only main-frame failures open the error screen; failing images, scripts or frames
            // are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                onWebViewError(error.getErrorCode());
            }
        }

        // Android 5.1(22) 以下の場合
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and later, the default request-based overload forwards main-frame errors
            // to this method, so this version check stops one error from opening WebErrorActivity
            // twice.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                onWebViewError(errorCode);
            }
        }

        // HTTPエラーの場合
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            super.onReceivedHttpError(view, request, errorResponse);
            // A main-document status such as 404 or 500 is reported only while the page is still
            // loading.
            if (!pageFinished && request.isForMainFrame()) {
                onWebViewError(errorResponse.getStatusCode());
            }
        }
    };

    private void getUserPayment() {
        // ユーザーの課金状況の取得を試みた
        UserInfoSharedPreference pref = UserInfoSharedPreference.getInstance(getApplicationContext());
        String userId = pref.readUserId();
        // Set before the request is sent, so onBackPressed and the top-refresh check start holding
        // back at once.
        isGetUserPayment = true;

        final PaymentBrowserActivity activity = this;

        UserApiClient.getInstance().getUserPayment(userId, this, (userPaymentModel, errorType) -> {

            final FragmentManager manager = activity.getSupportFragmentManager();

            switch (errorType) {
                case Success:

                    // A null model on success returns silently and leaves isCompletionGetPayment
                    // false.
                    if(userPaymentModel == null ) {
                        return;
                    }

                    // A false result still arrives as Success, so the error dialog with code "100"
                    // is raised here rather than in the default branch.
                    if (userPaymentModel.isResult()) {

                        pref.writeUserPayment(userPaymentModel.getUserPaymentFlag());
                        pref.writePlayMaxTime(userPaymentModel.getMaxPlayTime());

                        // Chains the comment refresh with the flag just received, so the stored
                        // comments match the new payment state.
                        activity.getSelectedCommentList(userPaymentModel.getUserPaymentFlag(), pref.isLoggedIn());

                    } else {

                        // 失敗のダイアログを表示
                        if (manager != null && !manager.isStateSaved()) {
                            // The dialog is skipped once the activity's state has been saved, for
                            // example when the response arrives after the user has left the
                            // screen.
                            AppFinishErrorCodeDialog.newInstance("100").show(manager, "CommonMessageDialog");
                        }
                    }

                    break;

                // No dialog and no further request; both flags keep their current values.
                case SessionTimedOut:
                    break;

                default:

                    // 失敗のダイアログを表示
                    if (manager != null && !manager.isStateSaved()) {
                        AppFinishErrorCodeDialog.newInstance("100").show(manager, "CommonMessageDialog");
                    }

                    break;
            }
        });
    }

    private void getSelectedCommentList(final int userPaymentFlag, final boolean isLoggedIn){

        final FragmentManager manager = getSupportFragmentManager();

        final PaymentBrowserActivity activity = this;
        CommentApiClient.getInstance().getComment(userPaymentFlag, isLoggedIn, (resultModel, errorType) -> {

            // A null result shows the error dialog before the error type is looked at.
            if (resultModel == null) {
                if (manager != null && !manager.isStateSaved()) {
                    AppFinishErrorCodeDialog.newInstance("100").show(manager, "CommonMessageDialog");
                }
                return;
            }

            switch (errorType){
                case Success:
                    activity.updateSelectedCommentList(resultModel);
                    // Set only after the table has been rewritten, so the back button and the
                    // movie-tab jump are released only after both requests succeed.
                    activity.isCompletionGetPayment = true;
                    break;
                default:
                    // 失敗のダイアログを表示
                    if (manager != null && !manager.isStateSaved()) {
                        AppFinishErrorCodeDialog.newInstance("100").show(manager, "CommonMessageDialog");
                    }
            }
        });
    }

    /**
     * Copies each API comment's text, ID and mascot into a new CommentRealmModel; an empty
     * response still passes an empty list to updateDataInTable.
     */
    private void updateSelectedCommentList(List<CommentModel> resultList) {

        List<CommentRealmModel> updateList = new ArrayList<>();

        for(CommentModel model : resultList) {

            CommentRealmModel commentRealmModel = new CommentRealmModel();
            commentRealmModel.setComment(model.getComment());
            commentRealmModel.setCommentId(model.getCommentId());
            commentRealmModel.setMascot(model.getMascot());

            updateList.add(commentRealmModel);
        }

        RealmDao.getInstance().updateDataInTable(CommentRealmModel.class, updateList);
    }

    private void startMovieTab() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("KEY_MOVIE_TAB", 0);
        // NEW_TASK combined with CLEAR_TASK discards this activity and the rest of its task, so
        // MainActivity starts fresh with KEY_MOVIE_TAB set to 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

/*
 * Shows the registration-completed web page in a WebView and turns certain page navigations into
 * native screen changes. The WebViewClient catches links to the paid landing page and history
 * updates whose URL contains "#top", and hands them to the presenter. The presenter first checks
 * the user's payment status through the repository. It then calls back startPaymentBrowser or
 * startTop, or one of the error-dialog methods. The paused flag separates the first resume, which
 * sends a Repro screen event, from a return after a pause, which refreshes the tracking parameter
 * on the existing WebView.
 */
package com.lanretix.onezoo.view.login.new_member_registration.member_registration_complete;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.LoginRepository;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.ErrorCodeDialog;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.SessionTimeoutDialog;
import com.lanretix.onezoo.view.login.new_member_registration.MemberRegistrationActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;
import com.lanretix.onezoo.view.top.MainActivity;

import io.repro.android.Repro;

public class MemberRegistrationCompletionFragment extends Fragment implements MemberRegistrationCompletionView {

    public static MemberRegistrationCompletionFragment newInstance() {
        return new MemberRegistrationCompletionFragment();
    }

    /**
     * Created in onCreate, which runs before onCreateView starts the page load, so the
     * WebViewClient callbacks that use it find it set.
     */
    private MemberRegistrationCompletionPresenter presenter;

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Set by onPause and cleared by onResume; it starts false so the first onResume after creation
     * counts as the initial display.
     */
    private boolean paused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MemberRegistrationCompletionPresenter(this, LoginRepository.getInstance(getContext()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity-level webview layout is reused here; it must contain progressBar,
        // navigationBar and webView, because each is looked up by id.
        final View view = inflater.inflate(R.layout.activity_webview, container, false);
        if (getActivity() != null) {
            StatusBarUtil.setStatusBarTransparent(getActivity());
        }
        // Assigned before initWebView starts loading, because onPageStarted shows this bar as soon
        // as the first load begins.
        progressBar = view.findViewById(R.id.progressBar);

        initNavigationBar(view);

        initWebView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On a return from pause, only the tracking parameter on the already loaded WebView is
        // refreshed; the Repro screen event is sent only on the first resume.
        if (this.paused) {
            GATracker.getInstance().updateTrackingParameter(this.webView);
            this.paused = false;
        } else{
            Repro.track("【画面】会員登録_完了");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    /**
     * ナビゲーションバーを初期化します。
     * @param view ビュー
     */
    private void initNavigationBar(View view) {
        NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setTitle("会員情報登録 (完了) ");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        webView = view.findViewById(R.id.webView);
        // The client is set before loadUrl so that the first load's auth challenge, URL overrides
        // and progress events all go through it.
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // GATracker appends its tracking parameter to the start URL before it is loaded.
        webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.app.example/free/completed.html"));
    }

    /**
     * WebViewClientをインスタンス化します。
     * 接続にBASIC認証が必要なので、これを追加。
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // HTTP auth challenges from the page's own host are answered with the same fixed
        // credentials, whatever the realm.
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if ("web.app.example".equals(host)) {
                handler.proceed("YOUR_BASIC_AUTH_ID", "YOUR_BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // contains is used rather than equals, so URLs with extra query strings or fragments
            // still match as long as either landing-page address appears. Returning true stops the
            // WebView from loading the URL; the presenter opens it in PaymentBrowserActivity only
            // after the payment-status call succeeds.
            if (url.contains("https://web.app.example/paid/lp.html") || url.contains("https://app.example/paid/lp.html")) {
                presenter.startPaymentBrowser(url);
                return true;
            }
            return false;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

            // Runs for each history entry the WebView records, so any visited URL containing
            // "#top" sends the presenter through the payment check toward the top screen.
            if (url.contains("#top")) {
                presenter.startTop();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Shown on every page start and hidden again in onPageFinished, so the bar follows
            // redirects and link loads as well as the first load.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * メインアクティビティを開始します。
     */
    @Override
    public void startTop() {

        // NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh task and
        // removes the registration activity, so Back cannot return here. The value 0 is passed
        // under KEY_MOVIE_TAB.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("KEY_MOVIE_TAB", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * ペイメントブラウザを開始します。
     * @param url リクエストURL
     */
    @Override
    public void startPaymentBrowser(String url) {

        Intent intent = new Intent(getContext(), PaymentBrowserActivity.class);
        intent.putExtra("KEY_URL", url);
        startActivity(intent);
        // The payment browser is started first, and this activity is then closed with a fade-out,
        // so the browser is left on top of whatever was below the registration screen.
        finish();
    }

    /**
     * ユーザ登録済み状態取得APIのエラーダイアログを表示します。
     */
    @Override
    public void showUserPaymentStatusApiErrorDialog() {

        FragmentManager fragmentManager = getFragmentManager();
        // Dialogs are skipped when there is no manager or when state is already saved, because
        // showing a DialogFragment after onSaveInstanceState throws; in that case no error is
        // shown.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }

        // The same fixed error code is used for every payment-status failure that is not a session
        // timeout.
        String errorCode = "100";
        ErrorCodeDialog.newInstance(errorCode).show(fragmentManager, "CommonMessageDialog");
    }

    /**
     * セッションタイムアウトダイアログを表示します。
     */
    @Override
    public void showSessionTimedOutErrorDialog() {
        if (this.getActivity() == null) {
            return;
        }
        // Logout runs before the state check, so the user is logged out even when the timeout
        // dialog itself is skipped.
        MemberRegistrationActivity activity = (MemberRegistrationActivity) this.getActivity();
        activity.logout();

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        new SessionTimeoutDialog().show(fragmentManager, "SessionTimeoutDialog");
    }

    /**
     * アクティビティを終了します。
     */
    private void finish() {
        // Does nothing while the fragment is detached from its activity.
        if (super.getActivity() == null) {
            return;
        }

        getActivity().finish();
        // A zero enter animation and a fade-out for the closing screen.
        getActivity().overridePendingTransition(0, R.anim.activity_fadeout);
    }

}

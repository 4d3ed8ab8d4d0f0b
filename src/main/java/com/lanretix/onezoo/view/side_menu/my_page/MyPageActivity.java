/*
 * Shows the user's my-page web content in a WebView and turns selected links and URL fragments
 * into native screens. onCreate builds the page URL from the stored user id, adds tracking
 * parameters and loads it. The WebViewClient then hands matching links to other activities,
 * setting doReload for some so that onResume reloads the page on return. Fragments seen in
 * doUpdateVisitedHistory open editing, friend or bookmark screens or a logout confirmation dialog.
 * A successful logout refetches the comment list into Realm and finishes the activity, and
 * main-frame load errors blank the page and open an error screen.
 */
package com.lanretix.onezoo.view.side_menu.my_page;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityWebviewBinding;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CommentRealmModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.CommentApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.CommentModel;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.about_paying_member.AboutPayingMemberActivity;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.common.dialog.NonMembersDialogActivity;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.AppFinishErrorCodeDialog;
import com.lanretix.onezoo.view.login.user_info_editing.UserInfoEditingActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;
import com.lanretix.onezoo.view.side_menu.my_page.friend_favorite.FriendFavoriteActivity;
import com.lanretix.onezoo.view.web_error.WebErrorActivity;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.List;

public class MyPageActivity extends BaseActivity implements View.OnClickListener, CommonMessageDialog.CommonDialogListener{

    /**
     * Request code given to the logout confirmation dialog; onClickDialogButton receives it back
     * but does not branch on it.
     */
    private static final int REQUEST_DIALOG_AULOGOUT = 9002;

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set just before the membership, payment or cancellation screens are launched; onResume
     * reloads myPageUrl once and clears it.
     */
    private boolean doReload = false;
    /**
     * URL without tracking parameters, kept so that reloads and the HTTP-auth host check start
     * from the same base.
     */
    private String myPageUrl;
    /**
     * Lets onResume tell a return from onPause (refresh tracking in the loaded page) from the
     * first display (send the Repro event).
     */
    private boolean paused = false;
    /**
     * True from onPageFinished until the next onPageStarted; onReceivedHttpError only acts while
     * it is false.
     */
    private boolean pageFinished = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWebviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);
        binding.navigationBar
                .setTitle(getString(R.string.mypage))
                .setBackBtn(this);

        webView = binding.webView;
        progressBar = binding.progressBar;
        // These settings are applied before loadUrl so the first load already runs with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is attached before the first loadUrl so that load's navigation, progress and
        // errors already pass through webViewClient.
        webView.setWebViewClient(webViewClient);

        // The stored user id is joined as the id query value by plain string concatenation, e.g.
        // id 123 gives index.html?id=123.
        String myPageUrl = "https://web.service.example/mypage/index.html?id=" + UserInfoSharedPreference.getInstance(getApplicationContext()).readUserId();
        this.myPageUrl = myPageUrl;
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(myPageUrl));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // webView is only assigned in onCreate; if it is unset, neither the reload nor the
        // tracking step is run.
        if (webView == null) {
            return ;
        }

        // Clearing the flag after loading makes the reload happen once per return from a launched
        // screen.
        if (doReload) {
            webView.loadUrl(GATracker.getInstance().addTrackingParameter(myPageUrl));
            doReload = false;
        }


        // The first resume after onCreate sees paused false and sends the Repro event; later
        // resumes after onPause update the tracking parameters of the loaded page instead and send
        // no event.
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            //アクセス集計：ビジネスタグを画面表示時にコール
            Repro.track("\u3010\u753b\u9762\u3011\u30de\u30a4\u30da\u30fc\u30b8");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    /**
     * Registered as the navigation bar's back button listener through setBackBtn(this); it sends a
     * GA event and then closes the screen.
     */
    @Override
    public void onClick(View view) {
        // GAイベント
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u30de\u30a4\u30da\u30fc\u30b8",
                "\u623b\u308b\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u52d5\u753b\u30c8\u30c3\u30d7\u3078\u9077\u79fb");

        this.finish();
    }


    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Credentials are supplied only when the challenge host equals the host of myPageUrl;
            // any other host, or a null host, gets the default WebViewClient handling.
            if (host != null && host.equals(Uri.parse(myPageUrl).getHost())) {
                handler.proceed("<auth-user>", "<auth-password>");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The coupon link leaves doReload unset, so the page is not reloaded after the dialog
            // closes.
            if(url.contains("https://web.service.example/coupon/index.html")){
                Intent intent = new Intent(MyPageActivity.this, NonMembersDialogActivity.class);
                intent.putExtra("KEY_DIALOG_TYPE", 10);
                startActivity(intent);
                return true;
            }

            if(url.contains("https://web.service.example/about/paid.html")){
                doReload = true;
                Intent intent = new Intent(MyPageActivity.this, AboutPayingMemberActivity.class);
                startActivity(intent);
                return true;
            }

            // Either landing-page address matches, and the full clicked URL is forwarded as
            // KEY_URL for the payment browser to open.
            if(url.contains("https://web.service.example/paid/lp.html") || url.contains("https://service.example/paid/lp.html")){
                doReload = true;
                Intent intent = new Intent(view.getContext(), PaymentBrowserActivity.class);
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
                return true;
            }

            if(url.contains("https://web.service.example/cancellation")){
                doReload = true;
                Intent intent = new Intent(MyPageActivity.this, PaymentBrowserActivity.class);
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
                return true;
            }

            return false;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // When a fragment matches, goBack drops the history entry the fragment link added, so
            // the page returns to its prior state; URLs with no matching fragment are left alone.
            // Checks run in order, so a URL holding both #edit and #friend opens only the editing
            // screen.
            boolean backOnly = false;
            Intent intent;

            // ユーザー情報編集
            if(url.contains("#edit")){
                intent = new Intent(MyPageActivity.this, UserInfoEditingActivity.class);
                startActivity(intent);
            }
            // フレンド一覧
            else if(url.contains("#friend")){
                intent = new Intent(MyPageActivity.this, FriendFavoriteActivity.class);
                intent.putExtra("KEY_FRIEND_SELECTED", true);
                startActivity(intent);
            }
            // お気に入り一覧
            else if(url.contains("#bookmark")){
                intent = new Intent(MyPageActivity.this, FriendFavoriteActivity.class);
                intent.putExtra("KEY_FRIEND_SELECTED", false);
                startActivity(intent);
            }
            // ログアウト
            else if(url.contains("#login")){
                // The chosen button comes back through onClickDialogButton, where the positive
                // button calls logout.
                new CommonMessageDialog.Builder(MyPageActivity.this, REQUEST_DIALOG_AULOGOUT)
                        .setTitle(R.string.logout_dialog_title)
                        .setMessage(R.string.logout_dialog_message)
                        .setPositiveButtonLabel(R.string.logout_dialog_btn_logout)
                        .setNegativeButtonLabel(R.string.logout_dialog_btn_cancel)
                        .show("CommonMessageDialog");
            } else {
                backOnly = true;
            }

            if (!backOnly) {
                webView.goBack();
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
            // On M and above the request-based overload reports subresource failures too, so only
            // main-frame errors are acted on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                onWebViewError(error.getErrorCode());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Limiting this overload to LOLLIPOP_MR1 and below splits the work between the two
            // overloads, so one failure is not handled twice on newer devices.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                onWebViewError(errorCode);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP errors of the page itself are acted on only while it is loading. onPageStarted resets the
            // flag, so a late 404 for an image after onPageFinished is ignored.
            if (!pageFinished && (request == null || request.isForMainFrame())) {
                // The HTTP status, e.g. 404, goes out under the same ERROR_CODE extra as WebView
                // network error codes, which are negative constants.
                onWebViewError(errorResponse.getStatusCode());
            }
        }
    };

    private void onWebViewError(int errorCode) {
        // The failed content is replaced with an empty document before the error screen opens, so
        // it is not left showing behind it.
        webView.loadData("", "text/html", "US-ASCII");
        Intent intent = new Intent(this, WebErrorActivity.class);
        intent.putExtra("ERROR_CODE", errorCode);
        startActivity(intent);
    }

    /**
     * After a login the page is reloaded from myPageUrl with fresh tracking parameters.
     */
    @Override
    protected void onLoginSucceed() {
        super.onLoginSucceed();
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(myPageUrl));
    }

    @Override
    protected void onLogoutSucceed() {
        super.onLogoutSucceed();
        // The activity is closed only after this fetch succeeds; on failure it stays open behind
        // the error dialog.
        getNoLoginCommentList();
    }

    private void getNoLoginCommentList() {
        final FragmentManager fm = getSupportFragmentManager();
        final MyPageActivity activity = this;
        // A null list or any non-Success result shows AppFinishErrorCodeDialog with code "100";
        // the isStateSaved check skips showing it after state is saved, where a fragment
        // transaction would throw IllegalStateException.
        CommentApiClient.getInstance().getComment(0, false, (list, type) -> {
            if (list == null) {
                if(fm != null && !fm.isStateSaved())
                    AppFinishErrorCodeDialog.newInstance("100").show(fm, "CommonMessageDialog");
                return;
            }
            switch (type) {
                case Success:
                    // Realm is updated before finish so the stored comments are in place by the
                    // time this screen closes.
                    updateSelectedCommentList(list);
                    activity.finish();
                    break;
                default:
                    if(fm != null && !fm.isStateSaved())
                        AppFinishErrorCodeDialog.newInstance("100").show(fm, "CommonMessageDialog");
                    break;
            }
        });
    }

    /**
     * Copies comment, id and mascot of each item into new Realm objects in list order; an empty
     * list passes an empty list to updateDataInTable.
     */
    private void updateSelectedCommentList(List<CommentModel> list) {
        List<CommentRealmModel> realmList = new ArrayList<>();
        for (CommentModel model : list) {
            CommentRealmModel realmModel = new CommentRealmModel();
            realmModel.setComment(model.getComment());
            realmModel.setCommentId(model.getCommentId());
            realmModel.setMascot(model.getMascot());
            realmList.add(realmModel);
        }
        RealmDao.getInstance().updateDataInTable(CommentRealmModel.class, realmList);
    }

    /**
     * Event of click on the button of dialogs
     *
     * @param requestCode Request code of dialog
     * @param dialog      Instance of dialog
     * @param which       Button of dialog was chosen
     */
    @Override
    public void onClickDialogButton(final int requestCode, final DialogInterface dialog, final int which) {

        // requestCode is not checked, so a positive button on any CommonMessageDialog shown here
        // logs out, and a successful logout leads to onLogoutSucceed; other button values are
        // ignored.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Cancel button
            dialog.dismiss();

        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            // OK button
            logout();
        }
    }
}

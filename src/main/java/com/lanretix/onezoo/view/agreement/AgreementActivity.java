/*
 * Shows the terms-of-use page in a WebView and records the user's agreement when the page changes
 * its URL fragment. The static starters put a flag and a terms version in the intent, and onCreate
 * uses them to pick one of six page URLs. The WebViewClient opens every link in
 * DefaultBrowserActivity. It watches the history for "#ok_update" or "#ok". The first records
 * agreement at once; the second first fetches guest user info. Both save the agreed version from
 * termsVersion and then replace this screen with MainActivity.
 */
package com.lanretix.onezoo.view.agreement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.ActivityWebviewBinding;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.AgreementInfoSharedPreference;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.ApiClient;
import com.lanretix.onezoo.model.remote_data_source.client.UserApiClient;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.top.MainActivity;

import io.repro.android.Repro;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When true, onCreate loads the side-menu page and shows a back button; this flag wins over
     * KEY_VERSION_UPGRADE if both are set.
     */
    public static final String KEY_FROM_SIDE_MENU = "KEY_FROM_SIDE_MENU";
    public static final String KEY_VERSION_UPGRADE = "KEY_VERSION_UPGRADE";
    public static final String KEY_TERMS_VERSION = "KEY_TERMS_VERSION";

    /**
     * Set in onPause and cleared in onResume, so onResume can tell a return from the first
     * showing.
     */
    private boolean paused = false;
    private WebView webView;
    ProgressBar progressBar;
    /**
     * Copied from the intent in onCreate, defaulting to 0 when absent (the side-menu path), and
     * saved as the agreed version once the user agrees.
     */
    int termsVersion = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; with no upgrade or
     * side-menu flag, onCreate loads the first-time terms page.
     */
    public static void startActivityForNewUser(Context context, int version) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_TERMS_VERSION, version);
        context.startActivity(intent);
    }

    /**
     * Sets the upgrade flag, so onCreate loads the update page; with no new-task flag, the caller
     * is expected to be an Activity context.
     */
    public static void startActivityForUpdate(Context context, int version) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra(KEY_VERSION_UPGRADE, true);
        intent.putExtra(KEY_TERMS_VERSION, version);
        context.startActivity(intent);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Only challenges from the terms host are answered with the fixed credentials; any
            // other host gets the default WebViewClient handling.
            if ("web.animalapp.example".equals(host)) {
                handler.proceed("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView on the terms page while the target URL opens in
            // DefaultBrowserActivity instead.
            Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
            intent.putExtra("KEY_URL", url);
            startActivity(intent);
            return true;
        }

        // The terms page reports the user's agreement through the URL fragment.
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // This check must run before the "#ok" one, because "#ok_update" also contains "#ok"
            // and would otherwise start the guest fetch. Here agreement is stored locally with no
            // server call, and finish() takes the terms screen off the back stack.
            if (url.contains("#ok_update")) {
                AgreementInfoSharedPreference.getInstance(AgreementActivity.this)
                        .setAgreeTerms();
                AgreementInfoSharedPreference.getInstance(AgreementActivity.this)
                        .setAgreedTermsVersion(termsVersion);
                Intent intent = new Intent(AgreementActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return;
            }

            // This is a substring match, so any other URL whose text contains "#ok" starts the
            // guest user-info fetch.
            if (url.contains("#ok")) {
                Repro.track("\u3010\u30bf\u30c3\u30d7\u3011\u5229\u7528\u898f\u7d04_\u540c\u610f");
                // The spinner stays up until the callback ends; onPageFinished leaves it visible
                // for "#ok" URLs so it is not hidden mid-fetch.
                progressBar.setVisibility(View.VISIBLE);


                UserInfoSharedPreference userInfoSharedPreference = UserInfoSharedPreference.getInstance(getApplicationContext());
                // Agreement is written only after a successful fetch, so on an error the dialog
                // with code "140" appears, the terms stay unagreed and the user remains on this
                // page.
                UserApiClient.getInstance().fetchUserInfo("GUEST", (model, errorType) -> {
                    if (errorType != ApiClient.RequestErrorType.Success) {
                        CommonUtil.showErrorCodeDialog(getSupportFragmentManager(), "140");
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    if (model == null) {
                        return;
                    }
                    // The fetched max play time is stored both as the current limit and as the
                    // default one.
                    userInfoSharedPreference.writePlayMaxTime(model.getMaxPlayTime());
                    userInfoSharedPreference.writeDefPlayMaxTime(model.getMaxPlayTime());
                    AgreementInfoSharedPreference.getInstance(AgreementActivity.this)
                            .setAgreeTerms();
                    AgreementInfoSharedPreference.getInstance(AgreementActivity.this)
                            .setAgreedTermsVersion(termsVersion);
                    progressBar.setVisibility(View.GONE);
                    Intent intent = new Intent(AgreementActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                });
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fragment-only "#ok" loads keep the spinner, since the agreement handling above hides
            // it itself.
            if (!url.contains("#ok")) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWebviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);

        NavigationBar navigationBar = binding.navigationBar;
        navigationBar.setTitle(R.string.title_agreement);

        webView = binding.webView;
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);


        progressBar = binding.progressBar;


        Intent intent = getIntent();
        // Page choice: side menu first, then version upgrade, else first-time use, each with an
        // isSmartPassUser variant. For example, upgrade true and not a SmartPass user gives
        // terms_update.html plus the tracking parameter.
        boolean isSideMenu = intent.getBooleanExtra(KEY_FROM_SIDE_MENU, false);
        boolean isVersionUpgrade = intent.getBooleanExtra(KEY_VERSION_UPGRADE, false);
        termsVersion = intent.getIntExtra(KEY_TERMS_VERSION, 0);

        GATracker gaTracker = GATracker.getInstance();
        String url;
        if (isSideMenu) {
            // Only this path registers the activity as the back-button listener, so onClick can
            // only be reached from the side-menu page.
            navigationBar.setBackBtn(this);
            if (CommonUtil.isSmartPassUser()) {
                url = gaTracker.addTrackingParameter("https://web.animalapp.example/share/terms_sidemenu_smartPass.html");
            } else {
                url = gaTracker.addTrackingParameter("https://web.animalapp.example/share/terms_sidemenu.html");
            }
        } else if (isVersionUpgrade) {
            if (CommonUtil.isSmartPassUser()) {
                url = gaTracker.addTrackingParameter("https://web.animalapp.example/share/terms_update_smartPass.html");
            } else {
                url = gaTracker.addTrackingParameter("https://web.animalapp.example/share/terms_update.html");
            }
        } else {
            if (CommonUtil.isSmartPassUser()) {
                url = gaTracker.addTrackingParameter("https://web.animalapp.example/share/terms_smartPass.html");
            } else {
                url = gaTracker.addTrackingParameter("https://web.animalapp.example/share/terms.html");
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, the tracking parameter on the loaded page is refreshed; the screen event
        // is tracked only on a resume that follows no pause.
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            Repro.track("\u3010\u753b\u9762\u3011\u5229\u7528\u898f\u7d04");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onClick(View v) {
        GATracker.getInstance().sendEvent(
                "\u3010click\u3011\u5229\u7528\u898f\u7d04",
                "\u623b\u308b\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af",
                "\u52d5\u753b\u30c8\u30c3\u30d7\u3078\u9077\u79fb");
        // Closes the screen without recording agreement.
        finish();
    }
}

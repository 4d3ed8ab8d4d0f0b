/*
 * Shows a news page in a WebView and decides where each link tapped on it goes. newInstance stores
 * the URL in the arguments, and onCreateView reads it back, adds the GATracker tracking parameter
 * and loads it. The shared webViewClient then intercepts every navigation. Links on the service's
 * own domain, or links without a host, open in PaymentBrowserActivity or DefaultBrowserActivity.
 * Other links open in an external app, or are blocked with a dialog when
 * CommonUtil.isSmartPassUser() is true. The paused flag, set in onPause and cleared in onResume,
 * lets onResume tell a return to the screen apart from the first display.
 */
package com.lanretix.onezoo.view.news_detail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.payment_browser.PaymentBrowserActivity;

import io.repro.android.Repro;

public class NewsDetailFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = NewsDetailFragment.class.getSimpleName();

    private ProgressBar progressView;
    private WebView webView;

    private BaseActivity parentActivity;
    /**
     * Starts false, so the first onResume sends the Repro screen event; after a pause it marks
     * that only the tracking parameter needs refreshing.
     */
    private boolean paused = false;

    private static final String KEY_ARGS_URL = "url";

    /**
     * The URL may be null; it is stored under KEY_ARGS_URL and passed unchanged to
     * addTrackingParameter in onCreateView.
     */
    public static NewsDetailFragment newInstance(@Nullable String url) {

        Bundle args = new Bundle();
        args.putString(KEY_ARGS_URL, url);

        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Stays null when no arguments were set, and that null is what reaches
        // addTrackingParameter below.
        String url = null;

        if (bundle != null) {
            url = bundle.getString(KEY_ARGS_URL);
        }

        // The cast requires the host activity to extend BaseActivity, otherwise it throws
        // ClassCastException; the reference is kept for the dialog built in
        // shouldOverrideUrlLoading.
        parentActivity = (BaseActivity) getActivity();

        View view = inflater.inflate(R.layout.fragment_zoo_top_category, container, false);

        NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_news);
        navigationBar.setBackBtn(this);

        this.progressView = view.findViewById(R.id.progressBar);
        this.webView = view.findViewById(R.id.web_view_zoo_category);
        // JavaScript and DOM storage are enabled before loadUrl so that the first page already
        // runs with them.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // webViewClient is a field initialised when the fragment is constructed, so it is already
        // set when onCreateView runs.
        this.webView.setWebViewClient(webViewClient);

        GATracker tracker = GATracker.getInstance();

        this.webView.loadUrl(tracker.addTrackingParameter(url));

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        GATracker tracker = GATracker.getInstance();

        // On the first resume after creation paused is false, so only the Repro screen event is
        // sent; later resumes instead update the tracking parameter on the loaded WebView and
        // reset the flag.
        if (this.paused) {

            tracker.updateTrackingParameter(this.webView);
            this.paused = false;

        } else {
            Repro.track("【画面】ニュース_動物園詳細");
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        this.paused = true;
    }

    @Override
    public void onClick(View view) {

        GATracker tracker = GATracker.getInstance();
        tracker.sendEvent("【click】ニュース詳細",
                "戻るボタンをクリック",
                "ニュース一覧画面へ遷移");

        // With an empty back stack this fragment is the activity's root content, so back closes
        // the activity; otherwise it pops to the previous fragment.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Case-insensitive match on the exact domain or any subdomain, e.g. "WEB.AnimalPark.example"
     * gives true, "animalpark.example.org" gives false and null gives false.
     */
    private static boolean isServiceHost(String host) {
        if (host == null) {
            return false;
        }
        String name = host.toLowerCase(java.util.Locale.ROOT);
        return name.equals("animalpark.example") || name.endsWith(".animalpark.example");
    }

    /**
     * The callbacks read progressView when they run, so page events are only expected after
     * onCreateView has assigned it.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {

            // Credentials are supplied only to hosts passing isServiceHost; every other host gets
            // the default WebViewClient handling.
            if (isServiceHost(host)) {
                handler.proceed("<basic-auth-user>", "<basic-auth-password>");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // This Repro event is sent for every intercepted navigation, before the destination is
            // classified.
            Repro.track("【タップ】詳細はこちら");

            Uri urlUri = Uri.parse(url);
            String host = urlUri.getHost();

            // A URL with no host is treated like the service's own domain; the optional prefix
            // group lets both "animalpark.example" and "web.animalpark.example" match.
            if (host == null || host.matches("^(.*\\.)?animalpark\\.example$")) {

                // Matched as a substring, so the paid landing page still goes to
                // PaymentBrowserActivity with a query or fragment appended; other pages on the
                // domain go to DefaultBrowserActivity under the literal extra key "KEY_URL".
                if (url.contains("https://web.animalpark.example/paid/lp.html") || url.contains("https://animalpark.example/paid/lp.html")) {

                    final Intent intent = new Intent(view.getContext(), PaymentBrowserActivity.class);
                    intent.putExtra(PaymentBrowserActivity.KEY_URL, url);
                    startActivity(intent);

                } else {

                    final Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                    intent.putExtra("KEY_URL", url);
                    startActivity(intent);
                }

            } else {

                // スマートパス会員は外部サイトへ遷移させない
                if (CommonUtil.isSmartPassUser()) {
                    // Stops the pending load so the WebView stays on the current page while the
                    // dialog is shown.
                    view.stopLoading();

                    Log.d(TAG,"not transition. ( uri = " + urlUri.toString() + ")");
                    new CommonMessageDialog.Builder(parentActivity, 0)
                            .setMessage(R.string.text_not_transition_text)
                            .setPositiveButtonLabel(android.R.string.ok)
                            .show("CommonMessageDialog");


                } else {
                    GATracker tracker = GATracker.getInstance();
                    tracker.sendEvent("【click】ニュース詳細",
                            "イベント詳細リンクをクリック",
                            url);

                    // External links leave the app through an implicit ACTION_VIEW intent; if no
                    // app can handle it, the exception is logged and the tap has no effect.
                    Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "no activity for uri = " + urlUri.toString(), e);
                    }
                }
            }

            // Returning true on every branch means this WebView never follows a tapped link
            // itself; each one is opened elsewhere or blocked.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            // The progress bar is shown on every page start and hidden again in onPageFinished.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            progressView.setVisibility(View.GONE);
        }
    };
}

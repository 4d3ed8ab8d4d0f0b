/*
 * Shows the zoo's access page in a WebView, with a navigation bar that has a back button and a
 * menu button. onCreateView reads the access URL from the arguments, adds a tracking parameter and
 * loads it through the webViewClient field. Links on the page are never followed inside the
 * WebView: onezoo.jp links, and links with no host, open in DefaultBrowserActivity. Other links
 * are either blocked with a dialog for smart-pass users or handed to an external app. The paused
 * flag links onPause and onResume so the Repro screen event is only sent on the first show.
 */
package com.lanretix.onezoo.view.zoo.access;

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

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.CommonMessageDialog;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;

import io.repro.android.Repro;

/**
 * アクセス画面
 */
public class AccessFragment extends ZooCategoryBaseFragment implements View.OnClickListener {

    private static final String TAG = AccessFragment.class.getSimpleName();

    /** ZooTopアクセスサイトのURLキー */
    private static final String KEY_ARGS_ACCESS_URL = "accessUrl";
    /** WEBビュー */
    private WebView webView;
    /** プログレスバー */
    private ProgressBar progressView;
    /** 一時停止したかどうかのフラグ */
    private boolean paused = false;
    /** 親のActivity */
    private BaseActivity parentActivity;

    /**
     * @param accessUrl アクセスサイトのURL
     * @return アクセス画面のフラグメント
     */
    public static AccessFragment newInstance(String accessUrl) {
        Bundle args = new Bundle();
        args.putString(KEY_ARGS_ACCESS_URL, accessUrl);

        AccessFragment fragment = new AccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String accessUrl = null;
        // With no arguments, accessUrl stays null and is still passed on to the tracker and to
        // loadUrl.
        if (args != null) {
            accessUrl = args.getString(KEY_ARGS_ACCESS_URL);
        }

        // The host must be a BaseActivity or the cast throws; the activity is used as the owner of
        // the blocking dialog.
        parentActivity = (BaseActivity) getActivity();

        View view = inflater.inflate(R.layout.fragment_zoo_top_category, container, false);

        // タイトル設定
        NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_access);
        // Both buttons report to this fragment's onClick, which tells them apart by view id.
        navigationBar.setBackBtn(this);
        navigationBar.setNineBtn(this);

        progressView = view.findViewById(R.id.progressBar);

        // WEBの表示設定
        webView = view.findViewById(R.id.web_view_zoo_category);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is set before loadUrl so that the first page already gets auth handling, link
        // routing and progress updates.
        webView.setWebViewClient(webViewClient);
        accessUrl = GATracker.getInstance().addTrackingParameter(accessUrl);
        webView.loadUrl(accessUrl);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a pause, only the tracking parameter in the loaded page is refreshed; the Repro
        // screen event is sent on the first resume alone.
        if (paused) {
            GATracker.getInstance().updateTrackingParameter(webView);

            paused = false;
        } else {
            Repro.track("【画面】園情報_アクセス");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // ナインブロックボタン
            case R.id.button_nine_block:
                GATracker.getInstance().sendEvent(
                        "【click】アクセス",
                        "動物園下層メニューボタンをクリック",
                        "動物下層メニュー表示");
                // The menu is opened by the zoo name that the parent's presenter holds.
                String zooName = getParentActivity().getPresenter().getZooName();
                getParentActivity().onClickMenuByZooName(zooName);

                break;
            // 戻るボタン
            case R.id.button_back:
                GATracker.getInstance().sendEvent(
                        "【click】アクセス",
                        "戻るボタンをクリック",
                        "動物園トップへ遷移");
                // Pops this fragment off the back stack, going back to the screen that added it.
                getFragmentManager().popBackStack();

                break;
            // Clicks from any other view are ignored.
            default:
        }
    }

    /**
     * WebViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                        String realm) {
            if (host != null && host.matches("^(.*\\.)?onezoo\\.jp$")) {
                handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 自サイト(onezoo)への遷移の場合はデフォルトのブラウザを起動
            // 自サイト以外の遷移の場合はAPからの遷移を許可しない
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            // is onezoo.jp? (no host is treated the same)
            if (host == null || host.matches("^(.*\\.)?onezoo\\.jp$")) {
                Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                // The full URL is passed under the extra key "KEY_URL".
                intent.putExtra("KEY_URL", url);
                startActivity(intent);

                return true;
            } else {
                // Smart-pass users stay in the app and see a dialog instead; other users get an
                // ACTION_VIEW intent for the URL.
                if (CommonUtil.isSmartPassUser()) {
                    view.stopLoading();
                    Log.d(TAG,  "not transition. ( uri = " + uri.toString() + ")");

                    // create dialog for not transition
                    new CommonMessageDialog.Builder(parentActivity, 0)
                            .setMessage(R.string.text_not_transition_text).setPositiveButtonLabel(android.R.string.ok)
                            .show("CommonMessageDialog");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app can open the URI, this is only logged and the click has no
                        // effect.
                        Log.d(TAG, "no activity for uri = " + uri.toString(), e);
                    }
                }

                // Both branches return true, so the WebView never loads the link itself.
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Shown on each page start and hidden again in onPageFinished.
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressView.setVisibility(View.GONE);
        }
    };
}

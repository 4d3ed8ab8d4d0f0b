/*
 * Shows a wallpaper present page in a WebView and lets the user save image links from it through
 * the system document-creation picker. Tapping a link whose URL looks like an image is
 * intercepted: the URL is kept in downloadUrl and a CREATE_DOCUMENT picker opens with a
 * timestamped file name. When the picker returns OK, onActivityResult passes the chosen document
 * Uri and the stored URL to PresentImageDownloadTask. downloadUrl is written in
 * onSaveInstanceState and read back in onCreateView, so the pending URL outlives recreation while
 * the picker is open.
 */
package com.lanretix.onezoo.view.zoo.stamp_rally;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import androidx.annotation.NonNull;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.local_data_source.save_image_to_hardware.PresentImageDownloadTask;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.zoo.ZooCategoryBaseFragment;

import io.repro.android.Repro;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * スタンプラリーのプレゼント
 */
public class PresentFragment extends ZooCategoryBaseFragment implements View.OnClickListener {

    private static final String KEY_ARGS_PRESENT_URL = "presentUrl";
    private static final String KEY_SAVED_DOWNLOAD_URL = "saved_download_url";

    /**
     * onActivityResult matches this request code. Any other code, or a cancelled picker, starts no
     * download.
     */
    private static final int REQUEST_SAVE_WALLPAPER = 1;

    private ProgressBar progressView;
    private WebView webView;
    /**
     * Set by requestDownload and read by onActivityResult. It stays null until an image link is
     * tapped.
     */
    private String downloadUrl = null;
    private boolean paused = false;
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            // Credentials are sent only when the challenging host equals the argument URL's host,
            // ignoring case. With no arguments, no URL, or a URL without a host, every challenge
            // is cancelled.
            Bundle args = getArguments();
            String presentUrl = args != null ? args.getString(KEY_ARGS_PRESENT_URL) : null;
            String presentHost = presentUrl != null ? Uri.parse(presentUrl).getHost() : null;
            if (presentHost != null && presentHost.equalsIgnoreCase(host)) {
                handler.proceed(
                        "BASIC_AUTH_USER",
                        "BASIC_AUTH_PASSWORD"
                );
            } else {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from navigating to the image itself. Every other
            // URL loads in the WebView as usual.
            if (isWallPaper(url)) {
                requestDownload(url);
                return true;

            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressView.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressView.setVisibility(ProgressBar.GONE);
        }
    };

    /**
     * Keeping the URL in the arguments means it is restored with the fragment. Both onCreateView
     * and the auth handler read it back from there.
     */
    public static PresentFragment newInstance(final String presentUrl) {

        Bundle args = new Bundle();
        args.putString(KEY_ARGS_PRESENT_URL, presentUrl);

        PresentFragment fragment = new PresentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        // ☆　Param
        Bundle args = getArguments();
        String presentUrl = args != null ? args.getString(KEY_ARGS_PRESENT_URL) : null;

        // This applies only on recreation. A new instance starts with downloadUrl null.
        if (savedInstanceState != null) {
            downloadUrl = savedInstanceState.getString(KEY_SAVED_DOWNLOAD_URL);
        }

        // ☆　Main
        View view = inflater.inflate(R.layout.fragment_zoo_top_category, container, false);

        // ☆　NavigationBar
        NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_present);
        navigationBar.setBackBtn(this);
        navigationBar.setNineBtn(this);
        navigationBar.setHelpBtn(this);

        progressView = view.findViewById(R.id.progressBar);

        // ☆　Web
        webView = view.findViewById(R.id.web_view_zoo_category);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(webViewClient);
        webView.loadUrl(GATracker.getInstance().addTrackingParameter(presentUrl));

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keep the pending download across recreation while the save dialog is shown
        outState.putString(KEY_SAVED_DOWNLOAD_URL, downloadUrl);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns from the background refresh the tracking parameter instead. So the Repro screen
        // event fires only on the first resume after the view is created.
        if(paused) {
            GATracker.getInstance().updateTrackingParameter(webView);
            paused = false;
        } else {
            Repro.track("【画面】壁紙ガチャ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
    }

    // ★　Click
    @Override
    public void onClick(View v) {
        // Ids other than the three navigation buttons do nothing.
        switch (v.getId()) {
            case R.id.button_back:
                GATracker.getInstance().sendEvent("【click】プレゼント", "戻るボタンをクリック", "スタンプラリー一覧へ遷移");
                getFragmentManager().popBackStack();
                break;

            case R.id.button_nine_block:
                GATracker.getInstance().sendEvent("【click】プレゼント", "動物園下層メニューボタンをクリック", "動物園下層メニュー表示");

                String selectedZooName = getParentActivity().getPresenter().getZooName();
                getParentActivity().onClickMenuByZooName(selectedZooName);
                break;

            case R.id.button_help:
                GATracker.getInstance().sendEvent("【click】プレゼント", "ハテナボタンをクリック", "遊び方ガイド画面へ遷移");
                startActivity(new Intent(getContext(), HelpStampRallyActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data.getData() is the document Uri the user picked, which becomes the download target
        // for the URL stored earlier.
        if (requestCode == REQUEST_SAVE_WALLPAPER && resultCode == Activity.RESULT_OK) {
            PresentImageDownloadTask task = new PresentImageDownloadTask(
                    getContext(),
                    data.getData()
            );

            task.execute(downloadUrl);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestDownload(String url) {
        int index = url.lastIndexOf('.');
        downloadUrl = url;

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // The wildcard type lets the picker accept any file, so the extension in the suggested
        // title is what marks it as an image.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, saveFileName(url.substring(index)));
        startActivityForResult(intent, REQUEST_SAVE_WALLPAPER);
    }

    private String saveFileName(final String extension) {
        // The yyMMddHHmmss pattern yields 12 digits, so suggested names differ only from one
        // second to the next.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        String timestamp = timeFormat.format(new Date());

        return String.format(Locale.US, "present%s%s", timestamp, extension);
    }

    /**
     * This is a substring test anywhere in the URL, not only at the end. It covers only all-lower
     * and all-upper spellings: "a.png?w=1" and "x.jpg/page" match, while "a.Png" does not.
     */
    private boolean isWallPaper(final String url) {
        boolean isImage = false;

        isImage = isImage || url.contains(".png");
        isImage = isImage || url.contains(".PNG");
        isImage = isImage || url.contains(".jpg");
        isImage = isImage || url.contains(".JPG");
        isImage = isImage || url.contains(".jpeg");
        isImage = isImage || url.contains(".JPEG");

        return isImage;
    }
}

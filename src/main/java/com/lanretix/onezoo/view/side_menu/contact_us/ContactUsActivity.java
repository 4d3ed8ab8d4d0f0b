/*
 * Shows the contact page in a WebView and intercepts every link on it: tel: links place a phone
 * call, the FAQ URL opens FrequentlyAskedQuestionsActivity, and anything else opens
 * DefaultBrowserActivity. Placing a call goes through startTelephoneApp. On Android 6.0 and later
 * it first asks for the CALL_PHONE permission and stores the number in telNum, so that
 * onRequestPermissionsResult can retry once the permission is granted. The paused flag makes
 * onResume refresh the tracking parameter only after a pause.
 */
package com.lanretix.onezoo.view.side_menu.contact_us;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.default_browser.DefaultBrowserActivity;
import com.lanretix.onezoo.view.side_menu.frequently_asked_questions.FrequentlyAskedQuestionsActivity;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code that ties the permission request in startTelephoneApp to its result in
     * onRequestPermissionsResult.
     */
    private final int phoneCallPermissionCode = 100;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Number awaiting permission. It holds the whole tel: URL, not only digits, because
     * shouldOverrideUrlLoading passes the URL through unchanged.
     */
    private String telNum = "";

    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle("お問い合わせ");
        navigationBar.setBackBtn(this);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(contactUsWebViewClient);

        webView.loadUrl(GATracker.getInstance().addTrackingParameter("https://web.service.example/share/contact.html"));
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
    protected void onPause(){
        super.onPause();
        paused = true;
    }

    private void startTelephoneApp(String telNum){
        // Runtime permissions exist only from API 23 (M); on older versions CALL_PHONE is granted
        // at install, so the call is placed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Remember the number so the call can be placed once the permission is granted
                String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
                this.telNum = telNum;
                this.requestPermissions(PERMISSIONS, phoneCallPermissionCode);
            } else {
                // Uri.parse receives the full tel: URL, e.g. tel:123, which ACTION_CALL dials
                // immediately without showing the dialer first.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(telNum)));
            }

        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(telNum)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if(requestCode == phoneCallPermissionCode){
            // An empty result array means the request was cancelled. In that case, or on denial,
            // nothing happens and the stored number stays until the next request replaces it.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // The permission is now granted, so this second pass skips the request branch and
                // places the call.
                startTelephoneApp(telNum);
            }
        }
    }
    protected WebViewClient contactUsWebViewClient = new WebViewClient(){
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if ("web.service.example".equals(host)) {
                handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url){
            if(url.startsWith("tel:")){
                startTelephoneApp(url);
            }else if(url.equals("https://web.service.example/share/qa_android.html")){
                Intent intent = new Intent(view.getContext(), FrequentlyAskedQuestionsActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(view.getContext(), DefaultBrowserActivity.class);
                intent.putExtra("KEY_URL", url);
                startActivity(intent);
            }
            // Always true, so the contact page itself never navigates inside this WebView; every
            // link is handled by another activity or by the phone call.
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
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
        // Back always closes this screen, with no walking of WebView history.
        GATracker.getInstance().sendEvent("【click】お問い合わせ", "戻るボタンをクリック", "動画トップへ遷移");
        finish();
    }
}

/*
 * Lets WebView JavaScript call getMessageFromWebView; the two known message strings are sent to
 * Repro as tracked events, and any other string is ignored.
 */
package com.lanretix.onezoo;

import android.webkit.JavascriptInterface;

import io.repro.android.Repro;

public class WebAppInterface {

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void getMessageFromWebView(String webViewMsgObj) {
        switch (webViewMsgObj) {
            case "tap_stamp_code":
                Repro.track("【タップ】コード入力");
                break;
            case "view_map_animal_detail":
                Repro.track("【画面】園内マップ_動物詳細");
                break;
        }
    }
}

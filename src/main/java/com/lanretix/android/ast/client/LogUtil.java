/*
 * Wraps android.util.Log and passes each message through String.valueOf, so a null message is
 * logged as the text "null". Stack traces go under the fixed tag "ast".
 */
package com.lanretix.android.ast.client;

import android.util.Log;

/** The library's log. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs exactly as d does.
     */
    public static void dTrace(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        Log.e("ast", "exception", t);
    }
}

package com.lanretix.android.ast.ASTaCore.internal;

import android.util.Log;

/** The core's log, under the tag "aST" unless one is given. */
class aLog {
    static void d(String msg) {
        Log.d("aST", String.valueOf(msg));
    }

    static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

/* Stand-in for the Repro SDK's logger: writes to the Android log under "Repro". */
package io.repro.android;

import android.util.Log;

public final class m {
    private static final String TAG = "Repro";

    private m() {
    }

    public static void b(String msg) {
        Log.d(TAG, msg);
    }

    public static void b(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void c(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void d(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }

    public static void e(String msg) {
        Log.w(TAG, msg);
    }

    public static void f(String msg) {
        Log.e(TAG, msg);
    }
}

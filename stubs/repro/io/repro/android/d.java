/* Stand-in for the Repro SDK's error reporter: logs the error. */
package io.repro.android;

import android.util.Log;

public final class d {
    private d() {
    }

    public static void a(String msg, Throwable t) {
        Log.e("Repro", msg, t);
    }
}

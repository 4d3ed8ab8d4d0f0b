/*
 * A lazily created process-wide singleton whose send methods only write a debug line tagged "GA",
 * built from the tracker id and the event details.
 */
package com.lanretix.android.ast.client.ga;

import com.lanretix.android.ast.client.LogUtil;

/** The login screens' analytics events; logged, as no analytics tracker is set up for them. */
public class GAManager {
    private static GAManager sInstance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized GAManager getInstance() {
        if (sInstance == null) {
            sInstance = new GAManager();
        }
        return sInstance;
    }

    public void sendPermissionRequestStart(String trackerId, String permission) {
        LogUtil.d("GA", trackerId + " permission request start " + permission);
    }

    public void sendPermissionRequestEnd(String trackerId, String permission, String result) {
        LogUtil.d("GA", trackerId + " permission request end " + permission + " " + result);
    }

    public void sendScreenInfo(String trackerId, String title) {
        LogUtil.d("GA", trackerId + " screen " + title);
    }
}

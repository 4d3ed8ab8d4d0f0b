/*
 * Stand-in for the Adjust attribution SDK (not served by the registries). It keeps the config it is
 * given, sends nothing, and hands back an advertising id: a random one made on first
 * use and kept in this stand-in's own preferences, as a device would keep its id.
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class Adjust {
    private static AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /** Reads the id off the main thread's queue, as the SDK answers after onCreate returns. */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        final android.content.SharedPreferences prefs =
                context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("ad_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("ad_id", id).apply();
        }
        final String adId = id;
        new Handler(Looper.getMainLooper()).post(() -> listener.onGoogleAdIdRead(adId));
    }
}

/*
 * Lazily created singleton that maps the device's current configuration to a fixed activity
 * orientation for the login screens.
 */
package com.lanretix.android.ast.client.screenorientation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/** The orientation the login screens take: the one the device is in now. */
public class ScreenOrientation {
    private static ScreenOrientation sInstance;

    public static synchronized ScreenOrientation getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenOrientation();
        }
        return sInstance;
    }

    /**
     * Only landscape maps to SCREEN_ORIENTATION_LANDSCAPE; any other configuration value,
     * undefined included, yields portrait.
     */
    public int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}

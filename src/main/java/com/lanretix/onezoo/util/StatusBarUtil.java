/*
 * Lets activities draw under a transparent status bar and find where content below it begins.
 */
package com.lanretix.onezoo.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private static final float MARGIN = 1f;

    private StatusBarUtil() {
    }

    public static float getStatusBarHeight(Activity activity) {
        float statusBarHeight;
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float margin = MARGIN * metrics.density;
        // The top of the visible frame is the bottom of the status bar in pixels, and a 1dp margin
        // is added; e.g. a top of 63 at density 2.625 gives 65.625.
        statusBarHeight = rectangle.top + margin;
        return statusBarHeight;
    }

    public static void setStatusBarTransparent(Activity activity) {
        // Lays the content out beneath the status bar while keeping the insets stable.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}

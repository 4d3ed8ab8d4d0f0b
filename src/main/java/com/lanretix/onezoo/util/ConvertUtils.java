/*
 * Converts between pixels and density-independent pixels using the device's display density.
 */
package com.lanretix.onezoo.util;

import android.content.Context;

/**
 * 単位変換クラス
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    public static int convertPxToDp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest integer: 100px
        // at density 2.625 is 38.09, which gives 38.
        return (int) (px / scale + 0.5);
    }

    public static int convertDpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10dp at density 2.625 is 26.25, which becomes 26.75 after adding 0.5 and then
        // 26.
        return (int) (dp * scale + 0.5);
    }
}

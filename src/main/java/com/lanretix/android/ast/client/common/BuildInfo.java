/*
 * Tells whether the device's Build.MODEL equals the given name exactly; a null name never matches.
 */
package com.lanretix.android.ast.client.common;

import android.os.Build;

public class BuildInfo {
    public static boolean isModelName(String modelName) {
        return modelName != null && modelName.equals(Build.MODEL);
    }
}

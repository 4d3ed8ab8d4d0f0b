/*
 * Static runtime-permission checks made through the Context and PackageManager. They read the
 * results of a permission request and list which permissions are still denied. They also pick the
 * phone permission name for the running SDK level and check whether the app's manifest declares a
 * permission. None of them keeps state.
 */
package com.lanretix.android.ast.client.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission checks. */
public class PermissionUtil {
    public static boolean allGranted(int[] grantResults) {
        // A null or empty result array, as happens when a permission request is interrupted,
        // counts as not granted rather than as all granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the input order and returns an empty array when every permission is granted.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGrantedPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /** The permission the phone number and SIM reads need. */
    public static String getPhonePermissionName() {
        // From API 26 (Android O) the number needs READ_PHONE_NUMBERS; below that READ_PHONE_STATE
        // is used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? "android.permission.READ_PHONE_NUMBERS" : "android.permission.READ_PHONE_STATE";
    }

    public static boolean isGrantedPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app's manifest asks for the permission. */
    public static boolean isRequestPermissionFromApplication(Context context, String permission) {
        try {
            // Only the manifest's requested list is checked, not whether the permission was
            // granted. A null list or a missing own package gives false.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}

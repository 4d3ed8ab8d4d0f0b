/*
 * Checks and requests the camera, external-storage write and fine-location permissions as one
 * group for an activity. A caller checks hasCameraPermission and calls requestCameraPermission if
 * it is false. It then passes the activity's permission result to resultGranted, which matches it
 * by the shared request code 1001.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class OneZooScopePermissionsDelegate {
    private final Activity activity;
    private String[] CHECK_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final int REQUEST_CODE = 1001;

    OneZooScopePermissionsDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Despite the name, returns true only when all three permissions in the array are granted.
     */
    boolean hasCameraPermission() {
        for (String permission : CHECK_PERMISSIONS) {
            int permissionState = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    void requestCameraPermission() {
        ActivityCompat.requestPermissions(
                activity,
                CHECK_PERMISSIONS,
                REQUEST_CODE
        );
    }

    boolean resultGranted(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // An empty result array, as Android gives when the request is interrupted, counts as not
        // granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}

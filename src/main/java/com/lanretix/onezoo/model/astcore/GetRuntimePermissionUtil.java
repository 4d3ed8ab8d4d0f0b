/*
 * Asks for runtime permissions under one fixed request code and checks the grant results that come
 * back. When a denied permission can no longer be requested, it shows a dialog whose positive
 * button opens this app's system settings page. requestPermission and allGranted depend on sharing
 * REQUEST_CODE. Below API 23 no request is sent and no dialog is shown.
 */
package com.lanretix.onezoo.model.astcore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * Runtime権限の要求と、拒否された場合の設定画面への誘導
 */
public class GetRuntimePermissionUtil {

    /**
     * Request code passed to requestPermissions and compared in allGranted. Any other code is not
     * checked.
     */
    public static final int REQUEST_CODE = 12_300;

    public void requestPermission(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    public boolean allGranted(int requestCode, @NonNull int[] grantResults) {
        // Starts true, so a different request code or an empty results array returns true.
        // Example: REQUEST_CODE with {GRANTED, DENIED} clears it on the second entry and returns
        // false.
        boolean isStartUp = true;
        if (requestCode == REQUEST_CODE) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isStartUp = false;
                }
            }
        }
        return isStartUp;
    }

    public void showPermissionGuideDialog(Activity activity, String[] permissions) {
        // If the user can still be asked again (a rationale is available for every denied
        // permission), nothing is shown.
        if (isSelectedDoNotAskAgain(activity, permissions)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("本サービスに必要なパーミッションがないのでアプリ情報の「許可」から設定してください");
            builder.setPositiveButton("アプリ情報", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The "package:" URI selects this app's details page, where permissions
                        // can be switched on by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
            builder.create().show();
        }
    }

    // 「次回から表示しない」が選択されているか
    private boolean isSelectedDoNotAskAgain(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                // One denied permission without a rationale is enough to return true. The platform also
                // returns false here before a permission has ever been requested.
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED
                        && !activity.shouldShowRequestPermissionRationale(p)) {
                    return true;
                }
            }
        }
        return false;
    }
}

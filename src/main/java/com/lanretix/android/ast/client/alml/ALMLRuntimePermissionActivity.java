/*
 * Requests the runtime permissions named in the launching intent and reports the outcome through
 * the response object that comes with that intent, calling onGrant or onDeny and then finishing.
 * If the permission array is missing, or a local broadcast with the cancel action arrives, abort()
 * reports a denial and closes the activity. The cancel receiver is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
package com.lanretix.android.ast.client.alml;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanretix.android.ast.client.common.PermissionUtil;

/**
 * Issuing RuntimePermission in ALML.
 *
 */
public class ALMLRuntimePermissionActivity extends Activity {
    /**
     * Request code that ties the result back to the request made here. A result with any other
     * code reports nothing but still finishes the activity.
     */
    private static int ALL_RUNTIME_PERMISSION = 1;
    private RuntimePermissionResponse mRuntimePermissionResponse;
    private BroadcastReceiver mCommandRequestReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String[] runtimePermissions = intent.getStringArrayExtra("runtimePermissions");
        mRuntimePermissionResponse = intent.getParcelableExtra("runtimePermissionResponse");

        if (runtimePermissions != null) {
            requestPermissions(runtimePermissions);
        } else {
            abort();
        }

        // This runs even after abort() has already called finish(), so the unregister in onDestroy
        // always has a registration to pair with.
        registerReceiver();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(String[] permissions) {
        requestPermissions(permissions, ALL_RUNTIME_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With no response object there is no one to report to, so the activity only closes.
        if(mRuntimePermissionResponse == null) {
            finish();
            return;
        }

        if(requestCode == ALL_RUNTIME_PERMISSION) {
            // A single permission that is not granted makes the whole request a denial.
            if(PermissionUtil.allGranted(grantResults)) {
                mRuntimePermissionResponse.onGrant();
            } else {
                mRuntimePermissionResponse.onDeny();
            }
        }

        finish();
    }

    private void abort() {
        if(mRuntimePermissionResponse != null) {
            mRuntimePermissionResponse.onDeny();
        }

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources make the activity disappear without a visible transition.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mCommandRequestReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommandRequestReceiver);
    }

    private void registerReceiver() {
        mCommandRequestReceiver = new CommandRequestReceiver();

        IntentFilter intentFilter = new IntentFilter("intent.action.CANCEL_COMMAND");
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommandRequestReceiver, intentFilter);
    }

    private class CommandRequestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Cancelling reports a denial to the caller and finishes, whatever state the
            // permission dialog is in.
            if (action.equals("intent.action.CANCEL_COMMAND")) {
                abort();
            }
        }
    }
}

/*
 * Sets the visibility of the auone account type for this app by binding to a service in a separate
 * settings package and calling its AIDL setVisibility. The result is reported through the response
 * object from the start intent, and then the service stops itself. Before binding, it checks for a
 * non-null intent, Android O or later, and an installed settings package, in that order; each
 * failed check reports its own negative error code. On the normal path the call happens
 * asynchronously in onServiceConnected, which stores the binder, calls setVisibility and then
 * finishSetup.
 */
package com.lanretix.android.ast.client.alml;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanretix.android.ast.account.visibility.IAuoneidSettingAccountVisibility;
import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.Util;

/**
 * Set AuOneId visibility in ALML.
 *
 */
public class ALMLSetupAccountVisibilityService extends Service {

    private static final String AUONEID_SETTING_PACKAGE_NAME = "com.lanretix.android.auoneidsetting";
    private static final String AUONEID_SETTING_ACCOUNT_VISIBILITY_SERVICE = "com.lanretix.android.ast.account.visibility.AuoneidSettingAccountVisibilityService";
    private static final String ACCOUNT_VISIBILITY = "com.lanretix.android.ast.action.ACCOUNT_VISIBILITY";
    /**
     * Local error codes are negative so they never collide with the remote result codes (0 and 16
     * to 19) that getStringResult names.
     */
    private static final int UNKNOWN_ERROR = -1;
    private static final int UNSUPPORTED_VERSION_ERROR = -2;
    private static final int AU_ONE_ID_SETTING_NOT_EXIST_ERROR = -3;
    private static final String ACCOUNT_TYPE_AUONEID = "com.lanretix.ast.auoneid";

    private String mAccountType;
    private SetupAccountVisibilityResponse mSetupAccountVisibilityResponse;
    private ServiceConnection mServiceConnection;
    /**
     * Cleared on disconnect, so a call made without a live binder returns UNKNOWN_ERROR instead of
     * throwing.
     */
    private volatile IAuoneidSettingAccountVisibility mBinder = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            abort(UNKNOWN_ERROR);
            return START_NOT_STICKY;
        }

        // A repeated start drops the earlier binding before a new one is made, so only one
        // connection is held at a time.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        mSetupAccountVisibilityResponse = intent.getParcelableExtra("setupAccountVisibilityResponse");
        mAccountType = ACCOUNT_TYPE_AUONEID;

        // Below API 26 nothing is bound, and the caller gets UNSUPPORTED_VERSION_ERROR (-2).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Util.isPackageInstalled(getApplicationContext(), AUONEID_SETTING_PACKAGE_NAME)) {
                mServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName className, IBinder service) {
                        mBinder = IAuoneidSettingAccountVisibility.Stub.asInterface(service);
                        int result = setVisibility(mAccountType);
                        finishSetup(result);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName className) {
                        mBinder = null;
                    }
                };
                setupAccountVisibility();
            } else {
                abort(AU_ONE_ID_SETTING_NOT_EXIST_ERROR);
            }
        } else {
            abort(UNSUPPORTED_VERSION_ERROR);
        }
        return START_NOT_STICKY;
    }

    private void setupAccountVisibility() {
        ComponentName componentName = new ComponentName(AUONEID_SETTING_PACKAGE_NAME, AUONEID_SETTING_ACCOUNT_VISIBILITY_SERVICE);
        Intent intent = new Intent(ACCOUNT_VISIBILITY);
        intent.setComponent(componentName);
        // BIND_AUTO_CREATE starts the remote service if needed, and the result arrives later in
        // onServiceConnected.
        bindService(intent, mServiceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mServiceConnection != null) {
            // onStartCommand nulls the field after its own unbind, so the same connection is not
            // unbound twice here.
            unbindService(mServiceConnection);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the remote code unchanged, where 0 means success. A missing binder or a
     * RemoteException both give -1.
     */
    private int setVisibility(String accountType) {
        if (mBinder == null) {
            return UNKNOWN_ERROR;
        }

        try {
            int result = mBinder.setVisibility(getPackageName(), accountType);
            LogUtil.d("#debug#", "ServiceConnection.onServiceConnected()  #-- result = " + getStringResult(result));
            return result;
        } catch (RemoteException e) {}
        return UNKNOWN_ERROR;
    }

    private void abort(int errCode) {
        finishSetup(errCode);
    }

    private void finishSetup(int errCode) {
        if(mSetupAccountVisibilityResponse != null) {
            // Any nonzero code counts as an error. For example, a remote 17 becomes onError(17),
            // and a local -3 becomes onError(-3).
            if(errCode == 0) {
                mSetupAccountVisibilityResponse.onSuccess();
            } else {
                mSetupAccountVisibilityResponse.onError(errCode);
            }
        }
        // Cleared so that each start reports only once; a later finishSetup without a new start
        // only stops the service.
        mSetupAccountVisibilityResponse = null;
        stopSelf();
    }

    /**
     * Used only to make the debug log readable, and it does not affect the returned code.
     */
    private String getStringResult(int result) {
        switch (result) {
            case 0:
                return "RESULT_OK";
            case 16:
                return "RESULT_ERROR_PARAMETER";
            case 17:
                return "RESULT_ERROR_NO_ACCOUNT";
            case 18:
                return "RESULT_ERROR_SET_VISIBILITY";
            case 19:
                return "RESULT_ERROR_NOT_SUPPORT_VERSION";
            default:
                return "UNKNOWN_ERROR";
        }
    }
}

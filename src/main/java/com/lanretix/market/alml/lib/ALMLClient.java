package com.lanretix.market.alml.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the app store's licence service. bind() connects to the store app; without it (it is
 * not installed here) bind reports -1 and authorizeLicense answers that no licence was granted.
 */
public class ALMLClient {
    private static final String STORE_PACKAGE = "com.lanretix.market";
    private static final String ACTION_LICENSE = "com.lanretix.market.alml.action.LICENSE";
    /** Status for "the licence service could not be reached". */
    private static final int STATUS_NOT_BOUND = -1;

    public interface IALMLClientCallback {
        void onAuthorizeLicenseResult(int status, String signedData, String packageName, Map<String, Object> extra);
    }

    private Context mContext;
    private IBinder mService;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /** 0 when the store's licence service is being bound; -1 store app missing, -2 not allowed, -99 other. */
    public int bind(Context context) {
        Intent intent = new Intent(ACTION_LICENSE).setPackage(STORE_PACKAGE);
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return -1;
        }
        try {
            if (context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
                mContext = context;
                return 0;
            }
            return -99;
        } catch (SecurityException e) {
            return -2;
        }
    }

    /**
     * Asks the store to sign packageName + seed. Only the store's service can grant a licence;
     * while it is not connected the answer is STATUS_NOT_BOUND with no signed data.
     */
    public void authorizeLicense(String packageName, IALMLClientCallback callback, String seed) {
        callback.onAuthorizeLicenseResult(STATUS_NOT_BOUND, null, packageName, new HashMap<>());
    }

    public void unbind() {
        if (mContext != null) {
            mContext.unbindService(mConnection);
            mContext = null;
            mService = null;
        }
    }
}

/*
 * Exposes the library's stored login and service data to other apps through a ContentProvider, and
 * hands most storage work to native methods. call reads a request version and parameters from the
 * extras Bundle, picks a handler by method name, and wraps the result in a response Bundle.
 * getType and update first run initSecureStorage, then map the URI path to a native read or write.
 * delete clears all data and disables the deep-link activities. onCreate enables or disables this
 * provider component, depending on whether the library is available on the device.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLibrary;

import org.json.JSONObject;

@SuppressLint("Registered")
public class aSTContentProvider extends ContentProvider {
    /**
     * Used as the component class name when enabling or disabling this provider.
     */
    public static final String PROVIDER_NAME = "com.lanretix.android.ast.ASTaCore.internal.aSTContentProvider";

    /**
     * Baseline request version. Version 3 only answers METHOD_GET_VERSION, and the data methods
     * need a version above 3.
     */
    static final int VER_3 = 3;

    /**
     * The call method names below are compared against the method argument of call.
     * METHOD_DEL_AUTH_TOKEN and METHOD_SAVE_INTENT_FILTER_ENABLE also serve as the first path
     * segment in update.
     */
    static final String METHOD_GET          = "m1";
    static final String METHOD_GET_RAW      = "m2";
    static final String METHOD_SAVE         = "m3";
    public static final String METHOD_DEL_AUTH_TOKEN = "m18";
    static final String METHOD_CHANGE_SERVICE = "m4";
    static final String METHOD_LOGIN_CONFIRMED = "m5";
    static final String METHOD_MIGRATE_LOGININFO = "m6";
    static final String METHOD_GET_VERSION  = "METHOD_GET_VERSION";
    public static final String METHOD_SAVE_INTENT_FILTER_ENABLE = "m15";
    /**
     * Keys read from the extras Bundle of call.
     */
    static final String REQUEST_KEY_VERSION = "rq1";
    static final String REQUEST_KEY_PACKAGE = "rq2";
    static final String REQUEST_KEY_SERVICE = "rq3";
    static final String REQUEST_KEY_STRICT  = "rq4";
    /**
     * Despite its prefix, this is matched as a call method name and handled by
     * migrateLoginInfoNative.
     */
    static final String METHOD_CHANGE_PARENT = "rq5";
    /**
     * Key of the result value in every Bundle that call returns.
     */
    static final String RESP_KEY_RESULT     = "rs1";
    static final String RESP_KEY_GET_VERSION = "KEY_GET_VERSION";

    /**
     * Set to true only after a successful init, so a failed init is tried again on the next
     * getType or update.
     */
    private boolean isInitSecureStorage;

    public aSTContentProvider() {
    }

    /**
     * DONT_KILL_APP changes the component state without stopping the host app's process.
     */
    static void setComponentEnabledSetting(Context context, boolean enable) {
        ComponentName providerName = new ComponentName(context, PROVIDER_NAME);
        PackageManager manager = context.getPackageManager();
        if (enable) {
            manager.setComponentEnabledSetting(providerName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            manager.setComponentEnabledSetting(providerName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
    @Override
    public boolean onCreate() {
        aLog.d("ContentProvider", "onCreate");
        // On an unsupported SDK the provider disables itself but still returns true from onCreate.
        if (!aSTLibrary.isAvailable()) {
            aLog.e("aST", "Not target SDK. version:" + Build.VERSION.SDK_INT);
            // 対象SDK以外の場合、Priderを無効にして終了
            setComponentEnabledSetting(getContext(), false);
            return true;
        }
        aSTLibrary instance = aSTLibrary.getInstance(getContext());
        setComponentEnabledSetting(getContext(), true);
        // Re-enables the component in case an earlier run disabled it; the return value then
        // reflects whether the library instance is ready.
        return instance.isReady();
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // With no extras the request is treated as version 3 with caller "Unknown". For example,
        // call("METHOD_GET_VERSION", null, null) returns the library info.
        final int requestVer = null == extras ? VER_3 : extras.getInt(REQUEST_KEY_VERSION, VER_3);
        final String packageName = null == extras ? "Unknown" : extras.getString(REQUEST_KEY_PACKAGE);
        // Also covers extras that exist but have no package key, where getString gives null.
        String callerPackageName = packageName != null ? packageName : "Unknown";
        aLog.d(callerPackageName + "(v" + requestVer + ") call " + method + ":" + arg);

        // Versions below 3 match neither branch and reach the UnsupportedOperationException at the
        // end.
        if (requestVer == VER_3) {
            if (METHOD_GET_VERSION.equals(method)) {
                Bundle result = new Bundle();
                result.putParcelable(RESP_KEY_GET_VERSION, aSTLibrary.getInstance(getContext()).getInfo());
                return result;
            }
        } else if (requestVer > VER_3) {
            if (METHOD_GET.equals(method)) {
                int reqServiceType = extras.getInt(REQUEST_KEY_SERVICE);
                boolean reqStrict = extras.getBoolean(REQUEST_KEY_STRICT);
                aLog.d("Get " + method + ", service: " + reqServiceType + ", strict: " + reqStrict);
                Bundle result = new Bundle();
                // If the service key is missing, getInt returns 0 and getBoolean returns false.
                result.putString(RESP_KEY_RESULT, getServiceValueNative(reqServiceType, reqStrict, arg));
                return result;
            } else if (METHOD_GET_RAW.equals(method)) {
                int reqServiceType = extras.getInt(REQUEST_KEY_SERVICE);
                boolean reqStrict = extras.getBoolean(REQUEST_KEY_STRICT);
                aLog.d("GetRaw " + method + ", service: " + reqServiceType + ", strict: " + reqStrict);
                Bundle result = new Bundle();
                result.putString(RESP_KEY_RESULT, getServiceRawValueNative(reqServiceType, reqStrict, arg));
                return result;
            } else if (METHOD_SAVE.equals(method)) {
                int reqServiceType = extras.getInt(REQUEST_KEY_SERVICE);
                boolean reqStrict = extras.getBoolean(REQUEST_KEY_STRICT);
                aLog.d("Save " + method + ", service: " + reqServiceType + ", strict: " + reqStrict);
                Bundle result = new Bundle();
                int resultCode = saveServiceValueNative(reqServiceType, reqStrict, arg);
                result.putInt(RESP_KEY_RESULT, resultCode);
                aLog.d("save result: " + resultCode);
                return result;
            } else if (METHOD_DEL_AUTH_TOKEN.equals(method)) {
                int reqServiceType = extras.getInt(REQUEST_KEY_SERVICE);
                boolean reqStrict = extras.getBoolean(REQUEST_KEY_STRICT);
                aLog.d("DelAuth " + method + ", service: " + reqServiceType + ", strict: " + reqStrict);
                Bundle result = new Bundle();
                // Maps the native boolean to result code 0 on success and 7 on failure.
                if (deleteServiceAuthTokenInfoNative(reqServiceType, reqStrict, arg)) {
                    result.putInt(RESP_KEY_RESULT, 0);
                } else {
                    result.putInt(RESP_KEY_RESULT, 7);
                }
                return result;
            } else if (METHOD_CHANGE_SERVICE.equals(method)) {
                int reqServiceType = extras.getInt(REQUEST_KEY_SERVICE);
                Bundle result = new Bundle();
                result.putString(RESP_KEY_RESULT, changeServiceTypeNative(reqServiceType, arg));
                return result;
            } else if (METHOD_LOGIN_CONFIRMED.equals(method)) {
                int serviceType = extras.getInt(REQUEST_KEY_SERVICE);
                Bundle result = new Bundle();
                result.putInt(RESP_KEY_RESULT, loginConfirmedNative(serviceType, arg));
                return result;
            } else if (METHOD_CHANGE_PARENT.equals(method)) {
                aLog.d("Request Change Parent:" + arg);
                Bundle result = new Bundle();
                result.putInt(RESP_KEY_RESULT, migrateLoginInfoNative(arg));
                return result;
            } else if (METHOD_MIGRATE_LOGININFO.equals(method)) {
                Bundle result = new Bundle();
                int reqServiceType = extras.getInt(REQUEST_KEY_SERVICE);
                int resultCode = saveMigrateLoginInfoNative(reqServiceType, callerPackageName, arg);
                result.putInt(RESP_KEY_RESULT, resultCode);
                return result;
            }
        }
        // Thrown for unknown method names and for a known method sent with the wrong version.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(@NonNull Uri uri) {
        aLog.d("ContentProvider", uri.toString());

        // Storage must be initialised before any native read.
        initSecureStorage();

        String path = getPathBody(uri);
        // An empty path, as in a URI with only the authority, returns the library info as JSON
        // instead of querying native storage.
        if (path == null) {
            return buildLibraryInfoJsonStr();
        } else {
            return getTypeNative(path);
        }

    }

    /**
     * Returns null when the info cannot be converted to JSON.
     */
    private String buildLibraryInfoJsonStr() {
        JSONObject jsonObject = aSTLibrary.getInstance(getContext()).getInfo().toJson();
        if (null != jsonObject) {
            return jsonObject.toString();
        }
        return null;
    }


    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException(); // 使わない
    }

    /**
     * Ignores the URI and selection: clears all data, disables deep links, and always reports 0
     * rows deleted.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        logout();
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        aLog.d("ContentProvider", "update " + uri.toString());

        initSecureStorage();

        String path = getPathBody(uri);
        if (path == null) {
            // With no path, the selection string is the payload for saveNative, and its native
            // result code is returned as the update count.
            return saveNative(selection);
        } else {
            // Only the first segment picks the action. For example, path "m18/x" splits to
            // ["m18","x"] and selects the auth-token delete.
            String[] splitPath = path.split("/");
            switch (splitPath[0]) {
                case METHOD_DEL_AUTH_TOKEN:
                    // When no login info exists, the caller gets the CHANGE_PARENTS code instead
                    // of a delete attempt.
                    if (!isExistaSTLoginInfoNative()) {
                        return aSTCoreResult.CHANGE_PARENTS.getCode();
                    } else {
                        return delAuthToken(selection);
                    }
                case METHOD_SAVE_INTENT_FILTER_ENABLE:
                    setIntentFilterEnable(getContext(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                    return aSTCoreResult.OK.getCode();
            }

            // Unknown first segments return the INTERNAL_ERROR code.
            return aSTCoreResult.INTERNAL_ERROR.getCode();
        }
    }

    /**
     * Returns null for a missing or empty path, and otherwise drops one leading slash. For
     * example, "/m15" becomes "m15".
     */
    private static String getPathBody(Uri uri) {
        String path = uri.getPath();
        if ((path == null) || (path.length() == 0)) {
            path = null;
        } else {
            if (true == path.startsWith("/")) {
                path = path.substring(1);
            }
        }
        return  path;
    }

    private void setIntentFilterEnable(Context context, int enable) {
        final PackageManager manager = context.getPackageManager();
        // Applies the same state to every activity listed in DEEP_LINK_ACTIVITIES.
        for (String activity : aSTConstants.DEEP_LINK_ACTIVITIES) {
            manager.setComponentEnabledSetting(
                    new ComponentName(context, activity),
                    enable,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Converts the native boolean into OK or INTERNAL_ERROR result codes.
     */
    private int delAuthToken(String selection) {
        boolean ret = deleteAuthTokenInfoNative(selection);
        if (ret) {
            return aSTCoreResult.OK.getCode();
        } else {
            return aSTCoreResult.INTERNAL_ERROR.getCode();
        }
    }

    /**
     * Each step is guarded on its own, so a failure in the native delete does not stop the deep
     * links from being disabled.
     */
    private void logout() {
        try {
            deleteAllNative();
        } catch (Exception e) {
        }
        try {
            setIntentFilterEnable(getContext(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        } catch (IllegalArgumentException ignore) {
        }

    }

    /**
     * Does nothing when already initialised, or when the provider has no context yet.
     */
    private void initSecureStorage() {
        if (isInitSecureStorage) {
            return;
        }

        final Context context = getContext();
        if (null == context) {
            return;
        }

        isInitSecureStorage = aSTLibrary.getInstance(context).initSecureStorage(context).getCode() == aSTCoreResult.OK.getCode();
    }

    /**
     * Native implementations that hold the actual storage logic. Their result codes and strings
     * are passed back to callers unchanged.
     */
    private native int saveNative(String param);
    private native int deleteAllNative();
    private native boolean deleteAuthTokenInfoNative(String param);
    private native String getTypeNative(String param);
    private native String getServiceValueNative(int service, boolean strict, String param);
    private native String getServiceRawValueNative(int service, boolean strict, String param);
    private native int saveServiceValueNative(int service, boolean strict, String param);
    private native boolean deleteServiceAuthTokenInfoNative(int service, boolean strict, String param);
    private native String changeServiceTypeNative(int service, String param);
    private native boolean isExistaSTLoginInfoNative();
    private native int migrateLoginInfoNative(String param);
    private native int saveMigrateLoginInfoNative(int service, String packageName, String param);
    private native int loginConfirmedNative(int service, String param);
}

/*
 * Talks to a content provider in another package, addressed by that package name plus
 * ".aSTContentProvider", to read that package's library info, send named method calls and issue
 * update, getType and delete requests. Most call helpers build their extras through
 * createDefaultExtra, which lazily loads this app's own library info, and then read the int or
 * string stored under "rs1" in the returned Bundle. A null Bundle becomes -1 or null. The public
 * static methods wrap native calls and turn their exceptions into aSTCoreResult values. An
 * instance needs a Context, and its info field may stay null after construction until first use.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanretix.android.ast.ASTaCore.aSTAuthTokenInfo;
import com.lanretix.android.ast.ASTaCore.aSTCoreResult;
import com.lanretix.android.ast.ASTaCore.aSTLibrary;
import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class aSTProviderClient {
    private Context context = null;
    /**
     * This app's own library info. Its version goes into every extras Bundle as "rq1". It stays
     * null if loading fails in the constructor, and createDefaultExtra retries the load.
     */
    private aSTLibrary.Info info = null;

    private static Uri uri(String targetPackage) {
        return Uri.parse("content://" + targetPackage + ".aSTContentProvider");
    }

    /**
     * Same authority with the method name appended as a path segment, as used by the insert
     * helpers.
     */
    private static Uri uri(String targetPackage, String method) {
        return Uri.parse("content://" + targetPackage + ".aSTContentProvider/" + method);
    }


    // 対象パッケージのライブラリ情報
    private static class TargetLibraryInfo extends aSTLibrary.Info {
        /**
         * Field parsing is done by the parent constructor, and a JSONException from it propagates
         * to the caller.
         */
        TargetLibraryInfo(JSONObject json) throws JSONException {
            super(json);
        }
    }

    // ライブラリ情報のロード
    public aSTLibrary.Info getTargetAstInfo(String targetPackage) {
        // The info text is the provider's getType answer for the root Uri, parsed as a JSON
        // object.
        String infoString = getTargetAstInfoString(targetPackage);
        aLog.d(infoString);
        if (infoString == null) {
            return null;
        }
        try {
            TargetLibraryInfo info = new TargetLibraryInfo(new JSONObject(infoString));
            return info;
        } catch (JSONException e) {
            aLog.d(targetPackage + " is old library. Can't get lib info");
            return null;
        }
    }

    private String getTargetAstInfoString(String targetPackage) {
        // Both getTargetAstInfo and getTargetVersion parse this type string as JSON rather than
        // treating it as a MIME type.
        return context.getContentResolver().getType(uri(targetPackage));
    }

    // 対象パッケージのバージョン情報の取得
    private int getTargetVersion(String targetPackage) {
        // Same parse as getTargetAstInfo but keeps only the version; -1 covers both a null answer
        // and unparsable info.
        String infoString = getTargetAstInfoString(targetPackage);
        aLog.d(infoString);
        if (infoString == null) {
            return -1;
        }
        try {
            TargetLibraryInfo info = new TargetLibraryInfo(new JSONObject(infoString));
            return info.version;
        } catch (JSONException e) {
            aLog.d(targetPackage + " is old library. Can't get lib info");
            return -1;
        }
    }

    // 保護者代表の変更申請
    private int requestChangeParent(String targetPackage, String message) {
        Bundle queryArg = createDefaultExtra();
        // The message travels as the call argument under method "rq5"; the extras carry only "rq1"
        // and "rq2".
        Bundle ret = context.getContentResolver().call(uri(targetPackage), "rq5", message, queryArg);
        if (ret == null) {
            return -1;
        }
        // Bundle.getInt returns 0 when "rs1" is absent, so a Bundle without a result reads as 0,
        // not -1.
        return ret.getInt("rs1");
    }

    // 利用者移行
    private int migrateLoginInfo(int service, String targetPackage, String userId) {
        Bundle queryArg = createDefaultExtra();
        queryArg.putInt("rq3", service);
        // userId is the call argument for method "m6", and the service number is added as "rq3".
        Bundle ret = context.getContentResolver().call(uri(targetPackage), "m6", userId, queryArg);
        if (ret == null) {
            return -1;
        }
        return ret.getInt("rs1");
    }

    // intentfilterの有効化
    public aSTCoreResult saveIntentFilterEnabled(@NonNull String targetPackage) {
        // The static insert is used here, so provider errors come back as aSTCoreResult values
        // rather than exceptions.
        return insert(context, targetPackage, "m15", null);
    }


    /**
     * The row count from update is mapped through aSTUtil.getAstCoreResult. A count that matches
     * no constant's code yields null, so callers can receive null. An IllegalArgumentException is
     * reported as APPLICATION_NOT_FOUND and any other exception as INTERNAL_ERROR.
     */
    private static aSTCoreResult insert(@NonNull Context context, @NonNull String targetPackage,
                                       String method, String what) {
        try {
            // Despite the name, this is an update: the request is carried by the Uri path and the
            // selection string, and the values are empty.
            int code = context.getContentResolver().update(
                    uri(targetPackage, method), new ContentValues(), what, null);
            return aSTUtil.getAstCoreResult(code);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return aSTCoreResult.APPLICATION_NOT_FOUND;
        } catch (Exception e) {
            e.printStackTrace();
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }
    /**
     * Same request as the static insert but returns the raw count and lets any exception reach the
     * caller.
     */
    private int insert(@NonNull String targetPackage, String method, String what) {
        aLog.d("ProviderClient", "insert " + targetPackage + ": " + method);
        return context.getContentResolver().update(uri(targetPackage, method), new ContentValues(), what, null);
    }

    private int insertFromNative(@NonNull String targetPackage, String what) {
        aLog.d("insert " + targetPackage);
        // Uses the root Uri without a method segment, so only the selection string carries the
        // request.
        return context.getContentResolver().update(uri(targetPackage), new ContentValues(), what, null);
    }

    private String getType(@NonNull String targetPackage, String what) {
        aLog.d("getType " + targetPackage + ": " + what);
        // what becomes the last path segment, and the answer comes back as the provider's type
        // string.
        return context.getContentResolver().getType(uri(targetPackage, what));
    }

    // 各メソッド共通のEXTRAとしての引数を作成して返す
    private Bundle createDefaultExtra() {
        // Unlike the constructor, a failure while loading info here is not caught and reaches the
        // caller.
        if (info == null) {
            this.info = aSTLibrary.getInstance(context).getInfo();
            aLog.d("info is null. reload info.");
        }
        Bundle queryArg = new Bundle();
        // Every Bundle built here holds "rq1" and "rq2"; callers add "rq3" and, where needed,
        // "rq4" on top.
        queryArg.putInt("rq1", info.version);
        queryArg.putString("rq2", context.getPackageName());
        return queryArg;
    }

    // 各種情報を取得する
    private String callGet(String targetPackage, int service, boolean changeUser, String what) {
        aLog.d(targetPackage + ": " + what +  ", service:" + service + ", strict: " + changeUser);
        Bundle queryArg = createDefaultExtra();
        queryArg.putInt("rq3", service);
        queryArg.putBoolean("rq4", changeUser);
        Bundle ret = context.getContentResolver().call(uri(targetPackage), "m1", what, queryArg);
        if (ret == null) {
            return null;
        }
        return ret.getString("rs1");
    }
    /**
     * Same request shape as callGet but with method "m2", and the answer is logged.
     */
    private String callGetRaw(String targetPackage, int service, boolean changeUser, String what) {
        aLog.d(targetPackage + ": " + what +  ", service:" + service + ", strict: " + changeUser);
        Bundle queryArg = createDefaultExtra();
        queryArg.putInt("rq3", service);
        queryArg.putBoolean("rq4", changeUser);
        Bundle ret = context.getContentResolver().call(uri(targetPackage), "m2", what, queryArg);
        if (ret == null) {
            return null;
        }
        String res = ret.getString("rs1");
        aLog.d(res);
        return res;
    }

    // 各種情報を保存する
    private int callSave(String targetPackage, int service, boolean changeUser, String infoString) {
        aLog.d("save to " + targetPackage + ", service:" + service + ", strict: " + changeUser);
        Bundle queryArg = createDefaultExtra();
        queryArg.putInt("rq3", service);
        queryArg.putBoolean("rq4", changeUser);
        Bundle ret = context.getContentResolver().call(uri(targetPackage), "m3", infoString, queryArg);
        if (ret == null) {
            aLog.d("result: null");
            return -1;
        }
        aLog.d("result: " + ret.getInt("rs1"));
        return ret.getInt("rs1");
    }

    // 認証トークン消去を実行する
    private int callDeleteToken(String targetPackage, int service, boolean changeUser, String what) {
        aLog.d(targetPackage + ", " + "service:" + service + ", strict: " + changeUser);
        Bundle queryArg = createDefaultExtra();
        queryArg.putInt("rq3", service);
        queryArg.putBoolean("rq4", changeUser);
        Bundle ret = context.getContentResolver().call(uri(targetPackage), "m18", what, queryArg);
        if (ret == null) {
            return -1;
        }
        return ret.getInt("rs1");
    }

    // ログイン確定を通知する
    private int callLoginConfirmed(String targetPackage, int service, String id) {
        aLog.d(targetPackage + ", service:" + service);
        Bundle queryArg = createDefaultExtra();
        queryArg.putInt("rq3", service);
        Bundle ret = context.getContentResolver().call(uri(targetPackage), "m5", id, queryArg);
        if (ret == null) {
            return -1;
        }
        return ret.getInt("rs1");
    }

    // サービス切り替えを問い合わせる
    private String callChangeService(String targetPackage, int service, String what) {
        aLog.d(targetPackage + ", service:" + service);
        Bundle queryArg = createDefaultExtra();
        queryArg.putInt("rq3", service);
        Bundle ret = context.getContentResolver().call(uri(targetPackage), "m4", what, queryArg);
        if (ret == null) {
            return null;
        }
        return ret.getString("rs1");
    }

    // サービスに対してメソッド呼び出し
    Bundle call(String targetPackage, String what) {
        return context.getContentResolver().call(uri(targetPackage), what, null, null);
    }


    /**
     * Any exception while loading info is swallowed so the client can still be built; info then
     * stays null until createDefaultExtra reloads it.
     */
    public aSTProviderClient(Context context) {
        this.context = context;
        try {
            this.info = aSTLibrary.getInstance(context).getInfo();
        } catch (Exception e) {

        }
    }

    /**
     * OK only if the native call returns normally; any Exception gives INTERNAL_ERROR.
     */
    public aSTCoreResult saveLoginInfo(@NonNull String targetPackage, aSTLoginInfo loginInfo) {
        try {
            saveLoginInfoNative(context, targetPackage, loginInfo);
            return aSTCoreResult.OK;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static aSTCoreResult loadLoginInfo(@NonNull Context context, @NonNull String targetPackage, aSTLoginInfo loginInfo) {
        try {
            loadLoginInfoNative(context, targetPackage, loginInfo);
            return aSTCoreResult.OK;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    /**
     * The mismatch catch comes first, so a service mismatch is reported as SERVICE_MISMATCH rather
     * than falling into the INTERNAL_ERROR branch.
     */
    public static aSTCoreResult loadAuthTokenInfo(String targetPackage, List<aSTAuthTokenInfo> tokenInfos ) {
        try {
            loadAuthTokenInfoNative(targetPackage, tokenInfos);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static aSTCoreResult saveAgree(@NonNull Context context, String targetPackage, boolean agree) {
        try {
            saveAgreeNative(context, targetPackage, agree);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    /**
     * Only a service mismatch is caught, and it is logged and read as false; any other exception
     * propagates to the caller.
     */
    public static boolean loadAgree(@NonNull Context context, String targetPackage) {
        try {
            return loadAgreeNative(context, targetPackage);
        } catch (aSTNative.ServiceMismatchException e) {
            Log.e("aST", "Service type mismatch");
            return false;
        }
    }

    public static aSTCoreResult saveAppinfo(@NonNull Context context, String targetPackage, String appInfo) {
        try {
            saveAppinfoNative(context, targetPackage, appInfo);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static aSTCoreResult loadAppinfo(String targetPackage, JSONObject appInfo) {
        try {
            loadAppinfoNative(targetPackage, appInfo);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    public static aSTCoreResult delAuthToken(String targetPackage) {
        try {
            deleteAuthTokenNative(targetPackage);
            return aSTCoreResult.OK;
        } catch (aSTNative.ServiceMismatchException e) {
            return aSTCoreResult.SERVICE_MISMATCH;
        } catch (Exception e) {
            return aSTCoreResult.INTERNAL_ERROR;
        }
    }

    /**
     * Passes straight through with no exception mapping, so native failures reach the caller.
     */
    public static aSTWebAPI.Result changeParent(String targetPackage, String targetPackageId, aSTWebAPI.ProcessCallback<aSTWebAPI.Result> callback) {
        return changeParentNative(targetPackage, targetPackageId, callback);
    }

    /**
     * Deletes on the root Uri; any exception is ignored and the caller gets no result.
     */
    public static void logout(@NonNull Context context, @NonNull String targetPackage) {
        try {
            context.getContentResolver().delete(uri(targetPackage), null, null);
        } catch (Exception e) {}
    }


    ///
    /// Native
    ///
    static private native void saveLoginInfoNative(@NonNull Context context, @NonNull String packageName, aSTLoginInfo loginInfo);
    /**
     * Calling any of these natives before its library is loaded throws UnsatisfiedLinkError, an
     * Error that the catch (Exception) blocks above do not handle.
     */
    static private native void loadLoginInfoNative(@NonNull Context context, @NonNull String packageName, aSTLoginInfo loginInfo);
    static private native void loadAuthTokenInfoNative(String targetPackage, List<aSTAuthTokenInfo> tokenInfos);
    static private native void saveAgreeNative(@NonNull Context context, String targetPackage, boolean agree);
    static private native boolean loadAgreeNative(@NonNull Context context, String targetPackage);
    static private native void saveAppinfoNative(@NonNull Context context, String targetPackage, String appInfo);
    static private native void loadAppinfoNative(String targetPackage, JSONObject appInfo);
    static private native void deleteAuthTokenNative(String targetPackage);
    static private native aSTWebAPI.Result changeParentNative(String targetPackage, String targetPackageId, aSTWebAPI.ProcessCallback callback);

}

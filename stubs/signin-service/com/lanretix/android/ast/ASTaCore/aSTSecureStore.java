/* Stand-in for the core's native secure storage: the Java side that the C library (native/astcore.c) calls. */
package com.lanretix.android.ast.ASTaCore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lanretix.android.ast.ASTaCore.internal.aSTWebAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's secure store, kept in memory for this process: per owning package (the app whose
 * core holds it) the login info, and per owner and app the agreement, the tokens and app info.
 * Login info travels between apps as JSON {name, state, date, service}.
 */
public class aSTSecureStore {
    private static final Map<String, JSONObject> sLoginInfo = new HashMap<>();
    private static final Map<String, Boolean> sAgreements = new HashMap<>();
    private static final Map<String, aSTAuthTokenInfo> sTokens = new HashMap<>();
    private static final Map<String, String> sAppInfo = new HashMap<>();

    // ---- used by the core stand-in ----

    static synchronized void putLoginInfo(String owner, String name, int state, int service) {
        try {
            sLoginInfo.put(owner, new JSONObject().put("name", name).put("state", state)
                    .put("date", System.currentTimeMillis()).put("service", service));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean readLoginInfo(String owner, aSTLoginInfo out) {
        JSONObject json = sLoginInfo.get(owner);
        if (json == null) {
            out.set(null, null, aSTLoginInfo.NO_INIT, aSTLoginInfo.SERVICE_TYPE_AUID, owner);
            return false;
        }
        out.set(json.optString("name", null), new Date(json.optLong("date")), json.optInt("state"),
                json.optInt("service"), owner);
        return true;
    }

    static synchronized void setAgreement(String owner, String pkg, boolean agree) {
        sAgreements.put(owner + "|" + pkg, agree);
    }

    static synchronized boolean getAgreement(String owner, String pkg) {
        return Boolean.TRUE.equals(sAgreements.get(owner + "|" + pkg));
    }

    static synchronized void putToken(String owner, String pkg, aSTAuthTokenInfo token) {
        sTokens.put(owner + "|" + pkg + "|" + token.cpid + "|" + token.authTokenType, token);
    }

    static synchronized aSTAuthTokenInfo getToken(String owner, String pkg, String cpid, String type) {
        return sTokens.get(owner + "|" + pkg + "|" + cpid + "|" + type);
    }

    static synchronized boolean deleteTokens(String owner, String pkg) {
        return sTokens.keySet().removeIf(k -> k.startsWith(owner + "|" + pkg + "|"));
    }

    /** Logout: the owner's login info, agreements and tokens go. */
    static synchronized void wipe(String owner) {
        sLoginInfo.remove(owner);
        sAgreements.keySet().removeIf(k -> k.startsWith(owner + "|"));
        sTokens.keySet().removeIf(k -> k.startsWith(owner + "|"));
    }

    // ---- aSTContentProvider's native methods (owner: the provider's package) ----

    private static String owner(Object provider) {
        return ((ContentProvider) provider).getContext().getPackageName();
    }

    private static synchronized int saveJson(String owner, String json, Integer service) {
        try {
            JSONObject info = new JSONObject(json);
            if (service != null) {
                info.put("service", service);
            }
            sLoginInfo.put(owner, info);
            return aSTCoreResult.OK.getCode();
        } catch (JSONException | NullPointerException e) {
            return aSTCoreResult.INVALID_ARGUMENT.getCode();
        }
    }

    private static synchronized boolean mismatch(String owner, int service, boolean strict) {
        JSONObject info = sLoginInfo.get(owner);
        return strict && info != null && info.optInt("service") != service;
    }

    public static int save(Object provider, String json) {
        return saveJson(owner(provider), json, null);
    }

    public static synchronized int deleteAll(Object provider) {
        wipe(owner(provider));
        return aSTCoreResult.OK.getCode();
    }

    public static boolean deleteAuthTokenInfo(Object provider, String pkg) {
        deleteTokens(owner(provider), pkg);
        return true;
    }

    /** Paths: "loginInfo" (the JSON) and "agree/<package>" ("true" or "false"). */
    public static synchronized String getType(Object provider, String path) {
        String owner = owner(provider);
        if ("loginInfo".equals(path)) {
            JSONObject info = sLoginInfo.get(owner);
            return info == null ? null : info.toString();
        }
        if (path != null && path.startsWith("agree/")) {
            return String.valueOf(getAgreement(owner, path.substring(6)));
        }
        return null;
    }

    public static String getServiceValue(Object provider, int service, boolean strict, String key) {
        return mismatch(owner(provider), service, strict) ? null : getType(provider, key);
    }

    public static String getServiceRawValue(Object provider, int service, boolean strict, String key) {
        return getType(provider, key);
    }

    public static int saveServiceValue(Object provider, int service, boolean strict, String json) {
        if (mismatch(owner(provider), service, strict)) {
            return aSTCoreResult.SERVICE_MISMATCH.getCode();
        }
        return saveJson(owner(provider), json, service);
    }

    public static boolean deleteServiceAuthTokenInfo(Object provider, int service, boolean strict, String pkg) {
        return !mismatch(owner(provider), service, strict) && deleteAuthTokenInfo(provider, pkg);
    }

    public static synchronized String changeServiceType(Object provider, int service, String param) {
        JSONObject info = sLoginInfo.get(owner(provider));
        if (info == null) {
            return null;
        }
        try {
            return info.put("service", service).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static synchronized boolean isExistLoginInfo(Object provider) {
        return sLoginInfo.containsKey(owner(provider));
    }

    /** A request to make another package the parent: this owner's login info moves there. */
    public static synchronized int migrateLoginInfo(Object provider, String newParent) {
        JSONObject info = sLoginInfo.get(owner(provider));
        if (info == null || newParent == null) {
            return aSTCoreResult.NO_LOGIN_INFO.getCode();
        }
        sLoginInfo.put(newParent, info);
        return aSTCoreResult.OK.getCode();
    }

    public static int saveMigrateLoginInfo(Object provider, int service, String fromPackage, String json) {
        return saveJson(owner(provider), json, service);
    }

    public static synchronized int loginConfirmed(Object provider, int service, String id) {
        JSONObject info = sLoginInfo.get(owner(provider));
        return info != null && info.optString("name").equals(id) ? aSTCoreResult.OK.getCode()
                : aSTCoreResult.NO_LOGIN_INFO.getCode();
    }

    // ---- aSTProviderClient's native methods (target: the other app's package) ----

    private static Uri uri(String target, String path) {
        return Uri.parse("content://" + target + ".aSTContentProvider" + (path == null ? "" : "/" + path));
    }

    public static void saveLoginInfo(Context context, String target, aSTLoginInfo info) {
        try {
            String json = new JSONObject().put("name", info.getName()).put("state", info.getLoginState())
                    .put("date", info.getLoginDate() == null ? 0 : info.getLoginDate().getTime())
                    .put("service", info.getServiceType()).toString();
            int code = context.getContentResolver().update(uri(target, null), new ContentValues(), json, null);
            if (code != 0) {
                throw new IllegalStateException("save failed: " + code);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void loadLoginInfo(Context context, String target, aSTLoginInfo out) {
        String json = context.getContentResolver().getType(uri(target, "loginInfo"));
        if (json == null) {
            out.set(null, null, aSTLoginInfo.NO_INIT, aSTLoginInfo.SERVICE_TYPE_AUID, target);
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            out.set(o.optString("name", null), new Date(o.optLong("date")), o.optInt("state"), o.optInt("service"), target);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void loadAuthTokenInfo(String target, List<aSTAuthTokenInfo> out) {
        for (Map.Entry<String, aSTAuthTokenInfo> e : sTokens.entrySet()) {
            if (e.getKey().startsWith(target + "|")) {
                out.add(e.getValue());
            }
        }
    }

    public static void saveAgree(Context context, String target, boolean agree) {
        setAgreement(target, context.getPackageName(), agree);
    }

    public static boolean loadAgree(Context context, String target) {
        return getAgreement(target, context.getPackageName());
    }

    public static synchronized void saveAppinfo(Context context, String target, String appInfo) {
        sAppInfo.put(target + "|" + context.getPackageName(), appInfo);
    }

    /** Copies the stored app info of the target (as this process last saved it) into out. */
    public static synchronized void loadAppinfo(String target, JSONObject out) {
        for (Map.Entry<String, String> e : sAppInfo.entrySet()) {
            if (e.getKey().startsWith(target + "|")) {
                try {
                    JSONObject stored = new JSONObject(e.getValue());
                    for (String key : new ArrayList<>(toList(stored.keys()))) {
                        out.put(key, stored.get(key));
                    }
                } catch (JSONException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    private static List<String> toList(java.util.Iterator<String> it) {
        List<String> list = new ArrayList<>();
        it.forEachRemaining(list::add);
        return list;
    }

    public static synchronized void deleteAuthToken(String target) {
        sTokens.keySet().removeIf(k -> k.startsWith(target + "|"));
    }

    /** Makes targetPackageId the parent of target's login: its login info is copied there. */
    public static synchronized aSTWebAPI.Result changeParent(String target, String targetPackageId,
                                                             aSTWebAPI.ProcessCallback callback) {
        JSONObject info = sLoginInfo.get(target);
        aSTWebAPI.Result result;
        if (info == null) {
            result = new aSTWebAPI.Result(aSTCoreResult.NO_LOGIN_INFO, null);
        } else {
            sLoginInfo.put(targetPackageId, info);
            result = new aSTWebAPI.Result(aSTCoreResult.OK, info.toString());
        }
        if (callback != null) {
            callback.onProcessed(result);
        }
        return result;
    }
}

/*
 * Reads configuration entries from the <meta-data> of this app's own <application> element,
 * through PackageManager with GET_META_DATA. Two private readers fetch string and boolean values.
 * The public getters wrap them and turn a null from a failed lookup into "". PackageManager is
 * queried again on every call; nothing is cached. The public constants are the values callers
 * compare the returned strings against.
 */
package com.lanretix.android.ast.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ASTCoreOptionalFeature {
	
    /**
     * These are values a meta-data entry may hold, not keys. For example, getLoginAuthType returns
     * one of the first two.
     */
    public static final String LOGIN_AUTHENTICATION_TYPE_AUTO = "astacore.login.auth_type_auto";
    public static final String LOGIN_AUTHENTICATION_TYPE_MANUAL = "astacore.login.auth_type_manual";
    public static final String ROLE_TYPE_CORE_IN_AST_ENV = "astacore.role.core_in_ast_env";
    public static final String LOGIN_AUTH_SEND_SMS_TYPE_SEND_SMS_ONESELF = "astacore.login.auth.send_sms_oneself";

    /**
     * These are meta-data key names looked up in the application Bundle.
     */
    private static final String LOGIN_AUTHENTICATION_TYPE = "astacore.login.AUTHENTICATION_TYPE";
    private static final String LOGIN_FEATURE_REGISTRATION_ID = "astacore.login.feature.REGISTRATION_ID";
    private static final String ROLE_TYPE = "astacore.role.TYPE";
    private static final String OIDC_EXTRA_PARAM = "astacore.oidc.extra.param";
    private static final String OIDC_EXTRA_PARAM_REGISTRATION_URL = "astacore.registration.extra.param.url";
    private static final String OIDC_EXTRA_PARAM_REGISTRATION_VAL = "astacore.registration.extra.param.val";
    private static final String LOGIN_AUTH_SEND_SMS_TYPE = "astacore.login.auth.SEND_SMS_TYPE";

    private static String getASTCoreParamString(Context context, String key, String defaultValue) {
        try {
            // The lookup uses this app's own package name, so the values come from its own
            // manifest.
            ApplicationInfo astContentProviderInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = astContentProviderInfo.metaData;
            // metaData is null when the app declares no meta-data at all. Bundle.getString also
            // returns defaultValue when the key is absent or is stored as a non-string type.
            return metaData != null ? metaData.getString(key, defaultValue) : defaultValue;
        } catch (PackageManager.NameNotFoundException ne) {
            LogUtil.printStackTrace(ne);
        }
        // Null is returned only when the package lookup throws. Each public getter maps it to "",
        // so their callers never see null.
        return null;
    }

    private static boolean getASTCoreParamBoolean(Context context, String key, boolean defaultValue) {
        try {
            ApplicationInfo astContentProviderInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = astContentProviderInfo.metaData;
            // getBoolean falls back to defaultValue when the key is missing or does not hold a
            // boolean.
            return metaData != null ? metaData.getBoolean(key, defaultValue) : defaultValue;
        } catch (PackageManager.NameNotFoundException ne) {
            LogUtil.printStackTrace(ne);
        }
        // On lookup failure the result is false whatever defaultValue was given. So
        // isEnabledRegistrationID, whose default is true, returns false in that case.
        return false;
    }

    /**
     * Get request auth type to authenticate.
     * ASTCoreOptionalFeature.LOGIN_AUTHENTICATION_TYPE_AUTO or ASTCoreOptionalFeature.LOGIN_AUTHENTICATION_TYPE_MANUAL or ""
     *
     * @param context
     * @return
     */
    public static String getLoginAuthType(Context context) {
        // With no entry the result is LOGIN_AUTHENTICATION_TYPE_AUTO. "" is returned only when the
        // package lookup fails, and any other configured string is passed through unchanged.
        String authType = getASTCoreParamString(context, LOGIN_AUTHENTICATION_TYPE, LOGIN_AUTHENTICATION_TYPE_AUTO);
        return authType != null ? authType : "";
    }


    /**
     * Get role setting value.
     * true: Core running in AST environment
     *
     * @param context
     * @return
     */
    static boolean isCoreInALML(Context context) {
        String role = getASTCoreParamString(context, ROLE_TYPE, "");
        // Compares with exact, case-sensitive equals. A missing entry gives "" and a failed lookup
        // gives null, and both yield false.
        return role != null && (role.equals(ROLE_TYPE_CORE_IN_AST_ENV));
    }

    /**
     * SMS送信パラメータを返す
     *
     * @param context
     * @return
     */
    public static String getSendSmsType(Context context) {
        // Returns "" when the entry is missing or the lookup fails. Otherwise the configured text
        // is returned, which callers compare with LOGIN_AUTH_SEND_SMS_TYPE_SEND_SMS_ONESELF.
        String smsType = getASTCoreParamString(context, LOGIN_AUTH_SEND_SMS_TYPE, "");
        return smsType != null ? smsType : "";
    }

    /**
     * Registration IDを取得するか
     *
     * @param context
     * @return
     */
    public static boolean isEnabledRegistrationID(Context context) {
        // Returns true when the entry is absent, false when the package lookup fails, and
        // otherwise the declared boolean.
        return getASTCoreParamBoolean(context, LOGIN_FEATURE_REGISTRATION_ID, true);
    }

    /**
     * OIDCの追加パラムのパラムを返す
     *
     * @param context
     * @return
     */
    public static String getOidcExtraParam(Context context) {
        // Returns "" both when the entry is absent and when the lookup fails, so callers cannot
        // tell those two cases apart.
        String oidcExtraParam = getASTCoreParamString(context, OIDC_EXTRA_PARAM, "");
        return oidcExtraParam != null ? oidcExtraParam : "";
    }

    /**
     * OIDCの登録用のパラムURLを返す
     *
     * @param context
     * @return
     */
    public static String getOidcExtraParamRegistrationUrl(Context context) {
        // Follows the same "" fallback as getOidcExtraParam, using the registration URL key.
        String oidcExtraParam = getASTCoreParamString(context, OIDC_EXTRA_PARAM_REGISTRATION_URL, "");
        return oidcExtraParam != null ? oidcExtraParam : "";
    }

    /**
     * OIDCの登録用の追加パラムのパラムを返す
     *
     * @param context
     * @return
     */
    public static String getOidcExtraParamRegistrationVal(Context context) {
        // Follows the same "" fallback as getOidcExtraParam, using the registration value key.
        String oidcExtraParam = getASTCoreParamString(context, OIDC_EXTRA_PARAM_REGISTRATION_VAL, "");
        return oidcExtraParam != null ? oidcExtraParam : "";
    }

}

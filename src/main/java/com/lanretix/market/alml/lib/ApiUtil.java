/*
 * Thin adapter that exposes the sign-in library's ApiUtil under the store's package with the
 * store's own enum types. Every method forwards to
 * com.lanretix.android.ast.client.alml.lib.ApiUtil. Enums cross the boundary by ordinal, so both
 * sides' enums must list the same constants in the same order and count.
 */
package com.lanretix.market.alml.lib;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

/** The store's copy of the account-manager helpers: the same rules as the sign-in library's ApiUtil. */
public class ApiUtil {
    public enum TokenApiType {
        GET_AU_TOKEN,
        GET_AUONE_TOKEN
    }

    /**
     * The int values are not used for conversion; only each constant's position in the list
     * counts.
     */
    public enum NETWORK_TYPE {
        TYPE_NONE(0),
        TYPE_STB(1),
        TYPE_MOBILE(2),
        TYPE_WIFI(3);

        private final int value;

        NETWORK_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Cached once so createLoginOptionSecure can index by ordinal without values() building a new
     * array on each call.
     */
    private static final com.lanretix.android.ast.client.alml.lib.ApiUtil.NETWORK_TYPE[] LIB_TYPES =
            com.lanretix.android.ast.client.alml.lib.ApiUtil.NETWORK_TYPE.values();

    public static boolean existsAuthenticator(Context context, String accountType) {
        return com.lanretix.android.ast.client.alml.lib.ApiUtil.existsAuthenticator(context, accountType);
    }

    public static boolean hasFeatures(Context context, Account account) {
        return com.lanretix.android.ast.client.alml.lib.ApiUtil.hasFeatures(context, account);
    }

    public static NETWORK_TYPE getNetworkType(Context context) {
        // Maps back by ordinal: the library's constant at ordinal 3 becomes TYPE_WIFI here; a
        // library constant beyond ordinal 3 would throw ArrayIndexOutOfBoundsException.
        return NETWORK_TYPE.values()[com.lanretix.android.ast.client.alml.lib.ApiUtil.getNetworkType(context).ordinal()];
    }

    public static Bundle createLoginOption(String cpId, String cpKey, boolean refresh) {
        return com.lanretix.android.ast.client.alml.lib.ApiUtil.createLoginOption(cpId, cpKey, refresh);
    }

    public static Bundle createLoginOptionSecure(String cpId, String cpKey, boolean refresh, NETWORK_TYPE networkType,
                                                 Context context) {
        // TYPE_MOBILE, ordinal 2, becomes the library's constant at index 2 before the call.
        return com.lanretix.android.ast.client.alml.lib.ApiUtil.createLoginOptionSecure(cpId, cpKey, refresh,
                LIB_TYPES[networkType.ordinal()], context);
    }

    public static int getAlmlErrorCode(TokenApiType type, int authError) {
        // TokenApiType converts the same way: GET_AUONE_TOKEN, ordinal 1, becomes the library's
        // second constant.
        return com.lanretix.android.ast.client.alml.lib.ApiUtil.getAlmlErrorCode(
                com.lanretix.android.ast.client.alml.lib.ApiUtil.TokenApiType.values()[type.ordinal()], authError);
    }
}

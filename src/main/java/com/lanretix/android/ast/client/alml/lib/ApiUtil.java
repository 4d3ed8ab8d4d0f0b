/*
 * Static helpers for asking the Android AccountManager for tokens. They check that an
 * authenticator for an account type is installed and whether an account offers the secure_login
 * feature. They also classify the active network, build the option Bundle sent with a request, and
 * turn an authenticator error number into the library's negative code. createLoginOptionSecure
 * builds on createLoginOption and takes a network type such as getNetworkType returns. No state is
 * shared between calls.
 */
package com.lanretix.android.ast.client.alml.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.lanretix.android.ast.client.LogUtil;
import com.lanretix.android.ast.client.alml.auth.aSTKDDISecureUtil;

import java.util.concurrent.TimeUnit;

/** Helpers of the account-manager token requests: authenticators, network, login options, error codes. */
public class ApiUtil {
    /** The account feature of authenticators that take the encrypted login option. */
    static final String FEATURE_SECURE_LOGIN = "secure_login";

    public enum TokenApiType {
        GET_AU_TOKEN,
        GET_AUONE_TOKEN
    }

    /**
     * Each constant's value is the integer written under "network_type" in the secure login
     * option, for example TYPE_MOBILE is written as 2.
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
     * Scans every installed authenticator and returns true on the first whose type equals
     * accountType exactly; an empty list or a null accountType gives false.
     */
    public static boolean existsAuthenticator(Context context, String accountType) {
        for (AuthenticatorDescription d : AccountManager.get(context).getAuthenticatorTypes()) {
            if (d.type.equals(accountType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks the caller for up to 2 seconds waiting for the account manager's answer. A timeout, a
     * cancellation or any other exception goes to LogUtil and reads as false, so a slow
     * authenticator looks like one without secure_login.
     */
    public static boolean hasFeatures(Context context, Account account) {
        try {
            return AccountManager.get(context).hasFeatures(account, new String[]{FEATURE_SECURE_LOGIN}, null, null)
                    .getResult(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }

    /** NONE without a connection, STB on ethernet (set-top boxes), else MOBILE or WIFI. */
    public static NETWORK_TYPE getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or null capabilities for the active network both end as
        // TYPE_NONE.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return NETWORK_TYPE.TYPE_NONE;
        }
        // Ethernet is checked before cellular, so a network carrying both transports counts as
        // STB.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NETWORK_TYPE.TYPE_STB;
        }
        // Any transport that is neither ethernet nor cellular is reported as WIFI.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? NETWORK_TYPE.TYPE_MOBILE : NETWORK_TYPE.TYPE_WIFI;
    }

    /**
     * Builds a new Bundle on each call; a null cpId or cpKey is stored as a null entry rather than
     * left out.
     */
    public static Bundle createLoginOption(String cpId, String cpKey, boolean refresh) {
        Bundle option = new Bundle();
        option.putString("cp_id", cpId);
        option.putString("cp_key", cpKey);
        option.putBoolean("refresh", refresh);
        return option;
    }

    /** As createLoginOption, with the key encrypted for the device and the network type added. */
    public static Bundle createLoginOptionSecure(String cpId, String cpKey, boolean refresh, NETWORK_TYPE networkType,
                                                 Context context) {
        Bundle option = createLoginOption(cpId, cpKey, refresh);
        // Overwrites the plain cp_key that createLoginOption stored, so the Bundle keeps only the
        // encrypted form.
        option.putString("cp_key", aSTKDDISecureUtil.encrypt(context, cpKey, true));
        option.putInt("network_type", networkType.getValue());
        return option;
    }

    /** The authenticator's error as the library's code: no network -6, no account -40, no authenticator -41, else -99. */
    public static int getAlmlErrorCode(TokenApiType type, int authError) {
        // Example: authError 40 returns -40, while 7 or 0 returns -99.
        switch (authError) {
            case 6:
            case 40:
            case 41:
                return -authError;
            default:
                return -99;
        }
    }
}

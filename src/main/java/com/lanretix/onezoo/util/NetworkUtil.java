/*
 * Reports the active network as one of three status strings, and isWifi, is4G and isOffline each
 * test for one of them. The classification looks only at the active network's type and connection
 * state.
 */
package com.lanretix.onezoo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private static final String NETWORK_REACHABLE_WIFI = "NetworkReachableWiFi";
    private static final String NETWORK_REACHABLE_4G = "NetworkReachable4G";
    private static final String NETWORK_REACHABLE_NON = "NetworkReachableNon";

    private NetworkUtil(){}

    public static boolean isWifi(Context context) {
        if (NETWORK_REACHABLE_WIFI.equals(getNetworkStatus(context))) {
            return true;
        }
        return false;
    }

    public static boolean isOffline(Context context) {
        if (NETWORK_REACHABLE_NON.equals(getNetworkStatus(context))) {
            return true;
        }
        return false;
    }

    public static boolean is4G(Context context) {
        if (NETWORK_REACHABLE_4G.equals(getNetworkStatus(context))) {
            return true;
        }
        return false;
    }

    public static String getNetworkStatus(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // No active network at all is reported as offline.
        if (info == null) {
            return NETWORK_REACHABLE_NON;
        }

        if (info.isConnected()) {
            // Every mobile connection counts as 4G whatever its generation, and WiMAX does too.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE || info.getType() == ConnectivityManager.TYPE_WIMAX) {
                return NETWORK_REACHABLE_4G;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_REACHABLE_WIFI;
            } else {
                // Any other connected type, such as Ethernet, falls through to the offline status,
                // so isOffline returns true for it.
                return NETWORK_REACHABLE_NON;
            }
        } else {
            // A network that exists but is still connecting or has disconnected is also reported
            // as offline.
            return NETWORK_REACHABLE_NON;
        }
    }
}

package com.lanretix.android.ast.client.scheme;

import android.content.Context;
import android.net.Uri;

import com.lanretix.android.ast.ASTaCore.aSTLoginInfo;

import java.util.HashMap;
import java.util.Map;

/** Checks of the library's deep links: the app's registered scheme id, the hosts' parameters. */
public class SchemeUtil {
    private static String sSchemeId;

    /** The scheme id the app registered (auIdLogin.init); links must use it as their scheme. */
    public static void setSchemeId(Context context, String schemeId) {
        sSchemeId = schemeId;
    }

    public static boolean isSchemeValid(String scheme) {
        return scheme != null && sSchemeId != null && scheme.equalsIgnoreCase(sSchemeId);
    }

    /** The decoded parameters of a query ("a=1&b=2"); empty for none. */
    public static Map<String, String> getParameter(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        Uri uri = Uri.parse("x://x?" + query);
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    /** Every parameter the host needs is present and not empty. */
    public static boolean isMandatoryParametersSet(String scheme, String host, Map<String, String> params) {
        String[] keys;
        switch (host) {
            case "set.au":
                keys = new String[]{"ot", "sk", "ts"};
                break;
            case "set":
                keys = new String[]{"idt", "ot", "sk", "ts"};
                break;
            case "set.update":
                keys = new String[]{"idt", "sk", "ts", "ut"};
                break;
            case "application.start":
                keys = new String[]{"via"};
                break;
            default:
                return false;
        }
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isLogin(int loginState) {
        return loginState == aSTLoginInfo.ID_LOGIN || loginState == aSTLoginInfo.FULL_LOGIN;
    }
}

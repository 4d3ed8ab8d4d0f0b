/* Stand-in for the Repro SDK's configuration: SDK token, session id and endpoint URLs. */
package io.repro.android;

import java.util.UUID;

public final class e {
    private static String sToken = "";
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private e() {
    }

    static void setToken(String token) {
        sToken = token == null ? "" : token;
    }

    /** The current session's id. */
    public static String f() {
        return SESSION_ID;
    }

    /** The SDK token given to Repro.setup. */
    public static String g() {
        return sToken;
    }

    /** Endpoints: from system properties, none by default (nothing is sent off this machine). */
    public static final class d_3 {
        private d_3() {
        }

        /** The forwarder API's base URL. */
        public static String e() {
            return System.getProperty("repro.forwarderUrl", "");
        }

        /** The event upload URL. */
        public static String f() {
            return System.getProperty("repro.eventUrl", "");
        }
    }
}

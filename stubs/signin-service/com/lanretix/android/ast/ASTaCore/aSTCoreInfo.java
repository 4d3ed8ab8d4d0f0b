/* Stand-in for the core library's build information (version, build mode, client api keys). */
package com.lanretix.android.ast.ASTaCore;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class aSTCoreInfo {
    public aSTCoreInfo(Context context) throws aSTCoreException {
        if (context == null) {
            throw new aSTCoreException("no context");
        }
    }

    public String getBuildInfo() {
        return aSTLibrary.LIBRARY_INFO;
    }

    /** "release", or the test environment named by the system property "signin.buildMode". */
    public String getBuildMode() {
        return System.getProperty("signin.buildMode", "release");
    }

    /** The api key the service registered for a client id: derived from it; null for none. */
    public String getLibInfo(String clientId) {
        if (clientId == null || clientId.isEmpty()) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("apikey:" + clientId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

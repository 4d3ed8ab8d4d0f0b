/*
 * Thin pass-throughs to android.util.Base64 using the same flag bits, so callers can use this
 * class in place of the platform one.
 */
package com.lanretix.android.ast.client.alml.util;

/** Base64 with android.util.Base64's flags (11 = URL_SAFE | NO_WRAP | NO_PADDING). */
public class Base64 {
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}

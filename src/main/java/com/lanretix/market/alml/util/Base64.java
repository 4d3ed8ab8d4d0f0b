package com.lanretix.market.alml.util;

/** Base64 with android.util.Base64's flags (2 = NO_WRAP). */
public class Base64 {
    public static byte[] decode(String input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}

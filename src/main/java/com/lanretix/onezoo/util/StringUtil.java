package com.lanretix.onezoo.util;

/**
 * A class that contains some utilities for Strings
 */
public class StringUtil {
    private StringUtil() {
    }

    /**
     * Convert a string to a sequence of escaped hexadecimal code points
     *
     * @param originalString a string
     * @return escaped code points of {@code originalString}, or an empty string for null or empty input
     */
    public static String convertToUnicode(String originalString) {
        if (originalString == null || originalString.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < originalString.length(); i++) {
            result.append(String.format("\\u%04X", Character.codePointAt(originalString, i)));
        }

        return result.toString();
    }

    /**
     * Convert a sequence of escaped hexadecimal code points back to a string
     *
     * @param originalString escaped code points
     * @return decoded string of {@code originalString}, or an empty string for null or empty input
     */
    public static String convertToOriginal(String originalString) {
        if (originalString == null || originalString.isEmpty()) {
            return "";
        }
        String[] stringArr = originalString.split("\\\\u");
        int[] codePoint = new int[stringArr.length - 1];
        for (int i = 0; i < codePoint.length; i++) {
            codePoint[i] = Integer.parseInt(stringArr[i + 1], 16);
        }
        return new String(codePoint, 0, codePoint.length);
    }
}

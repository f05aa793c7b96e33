/*
 * Whitespace helpers in which a string has text only if it holds a non-whitespace character, so
 * null, empty and blank strings all count as empty.
 */
package com.norlarex.orderconfirmation.utils;

public class StringUtils {

    public static boolean hasText(String str) {
        if (str != null && str.length() >= 1) {
            int strLen = str.length();
            for (int i = 0; i < strLen; ++i) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        return !hasText(str);
    }

    /**
     * Blank or null input comes back unchanged; otherwise non-whitespace characters are copied in
     * order, "a b" becomes "ab", and the same instance is returned when nothing was removed.
     */
    public static String deleteWhitespace(final String str) {
        if (isEmpty(str)) {
            return str;
        }
        final int sz = str.length();
        final char[] chs = new char[sz];
        int count = 0;
        for (int i = 0; i < sz; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                chs[count++] = str.charAt(i);
            }
        }
        if (count == sz) {
            return str;
        }
        return new String(chs, 0, count);
    }
}

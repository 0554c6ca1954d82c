/*
 * Stand-in for the in-house tools library's StringUtil (com.alvovo.tools, not served by any registry).
 */
package com.alvovo.tools.utils;

public class StringUtil {

    private StringUtil() {
    }

    /** null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** null or "". */
    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** null, "" or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The text, or "" for null. */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The text for display: trimmed, "" for null. */
    public static String formatText(String s) {
        return s == null ? "" : s.trim();
    }

    /** The currency sign put before amounts. */
    public static String getCurrencySymbol() {
        return "¥";
    }
}

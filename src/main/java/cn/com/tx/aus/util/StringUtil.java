/*
 * Blank means null, empty, or made only of characters that trim removes, such as spaces and tabs.
 */
package cn.com.tx.aus.util;

public class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}

/*
 * Treats null and any number whose long value is 0 as the same empty case, so 0.5 also counts as
 * 0.
 */
package cn.com.tx.aus.util;

public class NumericUtil {
    public static boolean isNullOr0(Number n) {
        return n == null || n.longValue() == 0;
    }
}

/*
 * Reads account levels from nullable Integers: coin above 0, vip 1 for a month user, vip 2 for
 * SVIP. null is never any of them.
 */
package cn.com.tx.aus.util;

public class VipUtil {
    public static boolean isCoinUser(Integer coin) {
        return coin != null && coin > 0;
    }

    public static boolean isMonthUser(Integer vip) {
        return vip != null && vip == 1;
    }

    public static boolean isSvipUser(Integer vip) {
        return vip != null && vip == 2;
    }
}

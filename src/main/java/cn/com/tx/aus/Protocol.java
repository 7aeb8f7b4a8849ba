/*
 * Tells system senders apart by uid: any uid below F.MAX_SYS_UID counts.
 */
package cn.com.tx.aus;

public class Protocol {
    public static boolean isSysMessage(int uid) {
        return uid < F.MAX_SYS_UID;
    }
}

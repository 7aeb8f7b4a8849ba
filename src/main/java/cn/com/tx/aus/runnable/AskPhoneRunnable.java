/*
 * Posts askPhone for the target user tuid, along with the signed-in uid and skey. The reply comes
 * as what 1.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

public class AskPhoneRunnable extends PostRunnable {
    public AskPhoneRunnable(Handler handler, int tuid) {
        super("askPhone", handler, 1);
        body.put("tuid", tuid);
    }
}

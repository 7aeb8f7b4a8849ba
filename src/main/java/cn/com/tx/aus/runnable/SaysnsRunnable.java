/*
 * Posts saysns for user fuid. The reply comes as what 1.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

public class SaysnsRunnable extends PostRunnable {
    public SaysnsRunnable(int fuid, Handler handler) {
        super("saysns", handler, 1);
        body.put("fuid", fuid);
    }
}

/*
 * Posts the prices action with the given time in the body. Its reply comes back as what 1.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

public class GetAllPriceRunnable extends PostRunnable {
    public GetAllPriceRunnable(long time, Handler handler) {
        super("prices", handler, 1);
        body.put("time", time);
    }
}

/*
 * Base for one-shot server requests. Subclass constructors add to body after the super call, and
 * run must then execute on a worker thread, since HttpUtil.post blocks.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.HttpUtil;

/** Posts body to the server's action off the main thread and hands the result to the handler. */
public class PostRunnable implements Runnable {
    private final String action;
    private final Handler handler;
    private final int what;
    /**
     * Filled with the signed-in uid and skey when the object is built, so F.user must be set
     * before any request is created.
     */
    protected JSONObject body = HttpUtil.body();

    /**
     * Package-private, so only classes in this package can extend or build it this way.
     */
    PostRunnable(String action, Handler handler, int what) {
        this.action = action;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        AusResultDo rst = HttpUtil.post(action, body);
        // done runs before reply, so anything it stores is already in place when the handler sees
        // the same result.
        done(rst);
        HttpUtil.reply(handler, what, rst);
    }

    /** Work on the result off the main thread, before the handler gets it. */
    protected void done(AusResultDo rst) {
    }
}

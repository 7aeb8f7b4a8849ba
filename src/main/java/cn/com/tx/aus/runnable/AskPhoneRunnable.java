package cn.com.tx.aus.runnable;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.util.HttpUtil;

/** Asks the server to exchange phone numbers with tuid. */
public class AskPhoneRunnable implements Runnable {
    private final Handler handler;
    private final int tuid;

    public AskPhoneRunnable(Handler handler, int tuid) {
        this.handler = handler;
        this.tuid = tuid;
    }

    @Override
    public void run() {
        JSONObject body = HttpUtil.body();
        body.put("tuid", tuid);
        HttpUtil.reply(handler, 1, HttpUtil.post("askPhone", body));
    }
}

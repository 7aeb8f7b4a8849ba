package cn.com.tx.aus.runnable;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.util.HttpUtil;

/** Asks for the reply percent of the user who sent a heart. */
public class SaysnsRunnable implements Runnable {
    private final int fuid;
    private final Handler handler;

    public SaysnsRunnable(int fuid, Handler handler) {
        this.fuid = fuid;
        this.handler = handler;
    }

    @Override
    public void run() {
        JSONObject body = HttpUtil.body();
        body.put("fuid", fuid);
        HttpUtil.reply(handler, 1, HttpUtil.post("saysns", body));
    }
}

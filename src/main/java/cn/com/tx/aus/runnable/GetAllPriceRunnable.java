package cn.com.tx.aus.runnable;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.util.HttpUtil;

/** Asks for the prices changed since time. */
public class GetAllPriceRunnable implements Runnable {
    private final long time;
    private final Handler handler;

    public GetAllPriceRunnable(long time, Handler handler) {
        this.time = time;
        this.handler = handler;
    }

    @Override
    public void run() {
        JSONObject body = HttpUtil.body();
        body.put("time", time);
        HttpUtil.reply(handler, 1, HttpUtil.post("prices", body));
    }
}

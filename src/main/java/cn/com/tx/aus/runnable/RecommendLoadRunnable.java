package cn.com.tx.aus.runnable;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.HttpUtil;

/** Loads a page of recommended users and hands it on as what 2. */
public class RecommendLoadRunnable implements Runnable {
    private final int pg;
    private final Handler handler;

    public RecommendLoadRunnable(int pg, Handler handler) {
        this.pg = pg;
        this.handler = handler;
    }

    static AusResultDo load(int pg) {
        JSONObject body = HttpUtil.body();
        body.put("pg", pg);
        return HttpUtil.post("recommend", body);
    }

    @Override
    public void run() {
        HttpUtil.reply(handler, 2, load(pg));
    }
}

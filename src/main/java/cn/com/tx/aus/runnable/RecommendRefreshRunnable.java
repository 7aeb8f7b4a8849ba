package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.JsonUtil;

/** Loads page 0 of the recommended users, keeps it as the cache and hands it on as what 1. */
public class RecommendRefreshRunnable implements Runnable {
    private final Handler handler;

    public RecommendRefreshRunnable(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AusResultDo rst = RecommendLoadRunnable.load(0);
        if (!rst.isError()) {
            new RecommendDao(AusApplication.getInstance()).setRecommendCache(0,
                    JsonUtil.Json2List(String.valueOf(rst.getResut()), UserDo.class));
        }
        HttpUtil.reply(handler, 1, rst);
    }
}

/*
 * Reloads page 0 of recommend as what 1. On success it caches the parsed users as page 0 in
 * RecommendDao before the handler is told.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.JsonUtil;

public class RecommendRefreshRunnable extends PostRunnable {
    public RecommendRefreshRunnable(Handler handler) {
        super("recommend", handler, 1);
        body.put("pg", 0);
    }

    @Override
    protected void done(AusResultDo rst) {
        if (!rst.isError()) {
            // If the text fails to parse, Json2List gives null, and that null is what gets passed
            // to the cache.
            new RecommendDao(AusApplication.getInstance()).setRecommendCache(0, JsonUtil.Json2List(String.valueOf(rst.getResut()), UserDo.class));
        }
    }
}

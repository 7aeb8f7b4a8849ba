package cn.com.tx.aus.runnable;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.JsonUtil;

/** Loads a page of the search; page 0 is handed on as what 1, later pages as what 2. */
public class SearchLoadRunnable implements Runnable {
    private final int pg;
    private final SearchDo search;
    private final Handler handler;

    public SearchLoadRunnable(int pg, SearchDo search, Handler handler) {
        this.pg = pg;
        this.search = search;
        this.handler = handler;
    }

    @Override
    public void run() {
        JSONObject body = JsonUtil.Object2JsonObject(search);
        body.put("pg", pg);
        HttpUtil.reply(handler, pg == 0 ? 1 : 2, HttpUtil.post("search", body));
    }
}

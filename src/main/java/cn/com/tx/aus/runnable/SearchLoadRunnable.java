/*
 * Posts search with every field of the search options plus the page. Page 0 replies as what 1, a
 * fresh list, and later pages as 2.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.util.JsonUtil;

public class SearchLoadRunnable extends PostRunnable {
    public SearchLoadRunnable(int pg, SearchDo search, Handler handler) {
        super("search", handler, pg == 0 ? 1 : 2);
        body.putAll(JsonUtil.Object2JsonObject(search));
        // pg is put last, so it overrides any pg the options carry.
        body.put("pg", pg);
    }
}

/*
 * Caches pages of recommended users as JSON, one row per page number.
 */
package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.JsonUtil;

public class RecommendDao {
    private final SQLiteDatabase db;

    public RecommendDao(Context context) {
        db = DbHelper.db(context);
    }

    public List<UserDo> getRecommendCache(int pg) {
        Cursor c = db.rawQuery("SELECT data FROM recommend WHERE pg = ?", new String[] { String.valueOf(pg) });
        try {
            // Null when the page was never cached; otherwise the parsed list.
            return c.moveToFirst() ? JsonUtil.Json2List(c.getString(0), UserDo.class) : null;
        } finally {
            c.close();
        }
    }

    public void setRecommendCache(int pg, List<UserDo> data) {
        ContentValues v = new ContentValues();
        v.put("pg", pg);
        v.put("data", JsonUtil.Object2Json(data));
        // replace overwrites any row with the same pg, so each page keeps only its latest list.
        db.replace("recommend", null, v);
    }
}

/*
 * Stores chat rows in the shared database and derives the conversation list from them. addChat
 * inserts one message, and updateChatState later changes the state and time of the rows with a
 * given mid. getChatFos groups all rows by partner and labels each group with the name and face it
 * reads through UserDao.
 */
package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatFo;
import cn.com.tx.aus.dao.domain.UserSo;

public class ChatDao {
    private final SQLiteDatabase db;
    private final UserDao userDao;

    public ChatDao(Context context) {
        db = DbHelper.db(context);
        userDao = new UserDao(context);
    }

    public int getUnreadMessages() {
        // Counts rows whose read flag is stored as 0, across all partners.
        return (int) DatabaseUtils.queryNumEntries(db, "chat", "read = 0");
    }

    public long addChat(ChatDo chat) {
        ContentValues v = new ContentValues();
        v.put("mid", chat.getMid());
        v.put("fuid", chat.getFuid());
        v.put("tuid", chat.getTuid());
        v.put("content", chat.getContent());
        v.put("ctime", chat.getCtime());
        // Booleans are stored as 1 or 0, which the read = 0 tests rely on.
        v.put("read", chat.isRead());
        v.put("state", chat.isState());
        v.put("trans_type", chat.getTransType());
        // Returns the new row id, or -1 on failure, as SQLiteDatabase.insert does.
        return db.insert("chat", null, v);
    }

    public int updateChatState(long mid, ChatDo chat) {
        ContentValues v = new ContentValues();
        v.put("state", chat.isState());
        v.put("ctime", chat.getCtime());
        // Matches by mid, so every row with that mid changes. Returns the number of rows changed,
        // 0 when none matched.
        return db.update("chat", v, "mid = ?", new String[] { String.valueOf(mid) });
    }

    /** One conversation for each partner, newest first, with its last chat and unread count. */
    public List<ChatFo> getChatFos() {
        Map<Integer, ChatFo> fos = new LinkedHashMap<Integer, ChatFo>();
        // Newest first, with _id breaking ties in time, so the first row seen for a partner is
        // that partner's latest message.
        Cursor c = db.rawQuery("SELECT fuid, tuid, content, read FROM chat ORDER BY ctime DESC, _id DESC", null);
        try {
            while (c.moveToNext()) {
                // The partner is the other side: with fuid 7, tuid 42 and own uid 42, the partner
                // is 7. F.user must be set.
                int partner = c.getInt(0) == F.user.getUid() ? c.getInt(1) : c.getInt(0);
                ChatFo fo = fos.get(partner);
                if (fo == null) {
                    fo = new ChatFo();
                    fo.setFuid(partner);
                    fo.setContent(c.getString(2));
                    UserSo user = userDao.getUserSo(partner);
                    if (user != null) {
                        fo.setNick(user.getNick());
                        fo.setFace(user.getFace());
                    }
                    fos.put(partner, fo);
                }
                // Every unread row adds one, e.g. three unread rows with uid 7 give news 3 on its
                // entry.
                if (c.getInt(3) == 0) {
                    fo.setNews(fo.getNews() + 1);
                }
            }
        } finally {
            c.close();
        }
        // LinkedHashMap keeps first-insertion order, so the list stays newest conversation first.
        return new ArrayList<ChatFo>(fos.values());
    }
}

/*
 * Reads and writes the local user table of uid, nick, face and message_sync. ChatDao uses
 * getUserSo to label conversations.
 */
package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserSo;

public class UserDao {
    private final SQLiteDatabase db;

    public UserDao(Context context) {
        db = DbHelper.db(context);
    }

    public UserSo getUserSo(int uid) {
        Cursor c = db.rawQuery("SELECT uid, nick, face FROM user WHERE uid = ?", new String[] { String.valueOf(uid) });
        try {
            // Null when the uid has no row.
            if (!c.moveToFirst()) {
                return null;
            }
            UserSo user = new UserSo();
            user.setUid(c.getInt(0));
            user.setNick(c.getString(1));
            user.setFace(c.getString(2));
            return user;
        } finally {
            c.close();
        }
    }

    /** The row id, or -1 when the user is null or cannot be stored. */
    public long addUser(UserDo user) {
        if (user == null || user.getUid() == null) {
            return -1;
        }
        // uid is the primary key, so inserting an existing uid fails with -1; updateUser changes
        // an existing row instead.
        return db.insert("user", null, values(user));
    }

    public int updateUser(UserDo user) {
        // Returns the number of rows changed, 0 when the uid has no row.
        return db.update("user", values(user), "uid = ?", new String[] { String.valueOf(user.getUid()) });
    }

    /**
     * uid is always put; nick, face and message_sync only when non-null. A user with only a nick
     * therefore leaves the stored face unchanged on update.
     */
    private ContentValues values(UserDo user) {
        ContentValues v = new ContentValues();
        v.put("uid", user.getUid());
        if (user.getNick() != null) {
            v.put("nick", user.getNick());
        }
        if (user.getFace() != null) {
            v.put("face", user.getFace());
        }
        if (user.getMessageSync() != null) {
            v.put("message_sync", user.getMessageSync());
        }
        return v;
    }
}

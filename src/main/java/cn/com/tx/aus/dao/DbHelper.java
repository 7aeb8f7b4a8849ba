/*
 * Opens the single SQLite database aus.db and creates its user, chat and recommend tables on first
 * open. Every DAO gets its database from db, which keeps one helper bound to the application
 * context.
 */
package cn.com.tx.aus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        super(context, "aus.db", null, 1);
        this.context = context;
    }

    public static synchronized SQLiteDatabase db(Context context) {
        // An activity context is swapped for the application context, so the helper outlives
        // screens. A different application context closes and replaces the old helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.close();
            }
            instance = new DbHelper(context.getApplicationContext());
        }
        // getWritableDatabase returns the same open database on each call, and onCreate runs
        // inside it when the file is new.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (uid INTEGER PRIMARY KEY, nick TEXT, face TEXT, message_sync INTEGER)");
        db.execSQL("CREATE TABLE chat (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, fuid INTEGER, tuid INTEGER,"
                + " content TEXT, ctime INTEGER, read INTEGER, state INTEGER, trans_type INTEGER)");
        // One row per page number, holding that page's users as JSON.
        db.execSQL("CREATE TABLE recommend (pg INTEGER PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

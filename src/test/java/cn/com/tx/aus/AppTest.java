/*
 * Shared base for Robolectric app tests. Each test starts StubServer and may seed the stored
 * account. It then runs WelcomeActivity until that screen starts the next one, and builds
 * MainActivity from that very intent. After the test, the activity is torn down and the chat
 * socket closed. The helpers wait by pumping the main looper while background threads work, and
 * they read the database, on-screen tips and started activities to check results.
 */
package cn.com.tx.aus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.WelcomeActivity;
import cn.com.tx.aus.dao.DbHelper;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.stub.StubServer;
import cn.com.tx.aus.util.PropertiesUtil;

/** Starts the app as Android does, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The account most tests store: uid 10015 with password "10015", built by account.
     */
    static final String STORED = account(10015, "");

    ActivityController<MainActivity> controller;
    MainActivity main;

    static String account(int uid, String more) {
        // Builds the JSON of a stored account. more is spliced in raw just before the closing
        // brace, so it must begin with a comma, as in ,"vip":2.
        return "{\"uid\":" + uid + ",\"password\":\"" + uid + "\",\"sex\":1,\"province\":11,\"city\":1101" + more + "}";
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopApp() {
        stop();
        // Closing the socket ends its reader thread, so it cannot feed broadcasts into the next
        // test.
        SocketManager.getInstance().stop();
    }

    void stop() {
        controller.pause().stop().destroy();
    }

    MainActivity start(String storedUser) {
        return start(storedUser, null);
    }

    MainActivity start(String storedUser, String face) {
        // A null account leaves whatever the preferences already hold, which lets a test start the
        // app again with the same user.
        if (storedUser != null) {
            PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.user, storedUser);
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The started intent is polled, which covers a welcome screen that starts the next one
        // only after work on the looper.
        Intent intent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // LOCALFACE is added to the welcome screen's intent; a null face puts a null extra.
        controller = Robolectric.buildActivity(MainActivity.class, intent.putExtra("LOCALFACE", face)).setup();
        return main = controller.get();
    }

    /**
     * Polls for up to 40 s, every 20 ms, running due main-looper tasks before each check. Any
     * non-null value other than Boolean false ends the wait and is returned. An exception from the
     * check fails the test at once.
     */
    static <T> T waitFor(Callable<T> value) {
        try {
            for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                idle(0);
                T v = value.call();
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    static void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs whatever falls due, so
        // idle(12) runs tasks posted up to 12 s ahead, while idle(0) runs only what is due
        // already.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void waitForLogin() {
        // The stored accounts have no skey, so a non-null one shows the login answer has been
        // applied.
        waitFor(() -> F.user.getSkey() != null);
    }

    static void settle() throws InterruptedException {
        // Gives background threads a second to finish, then runs what they posted to the main
        // looper.
        Thread.sleep(1000);
        idle(0);
    }

    /**
     * Counts the decor view's direct children whose text view contains the given text, which is
     * how tips added to the window are found.
     */
    int tips(String text) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            TextView tv = (TextView) decor.getChildAt(i).findViewById(R.id.text);
            n += tv != null && tv.getText().toString().contains(text) ? 1 : 0;
        }
        return n;
    }

    static long count(String sql, String... args) {
        // The table and condition are pasted after COUNT(*), so sql reads like chat WHERE fuid =
        // 10002.
        try (Cursor c = DbHelper.db(RuntimeEnvironment.getApplication()).rawQuery("SELECT COUNT(*) FROM " + sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    static Intent started(Class<?> screen) {
        // Each call consumes started intents up to the match, so a second call finds only later
        // starts; null means none matched.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }
}

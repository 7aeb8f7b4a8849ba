package cn.com.tx.aus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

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
    /** A user of the server's data file, stored on the device as a signed-in account. */
    protected static final String STORED = account(10015, "");

    /** The stored account of a data-file user, with more JSON fields (",\"vip\":1") if given. */
    protected static String account(int uid, String more) {
        return "{\"uid\":" + uid + ",\"password\":\"" + uid + "\",\"sex\":1,\"province\":11,\"city\":1101" + more + "}";
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SocketManager.getInstance().stop();
    }

    /** Runs the launcher with this stored account (null: none) and opens the MainActivity it starts. */
    protected MainActivity start(String storedUser) {
        return start(storedUser, null);
    }

    /** The same, with a local face handed to MainActivity. */
    protected MainActivity start(String storedUser, String face) {
        if (storedUser != null) {
            PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.user, storedUser);
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent intent = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        intent.putExtra("LOCALFACE", face);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        return main;
    }

    /** Runs the main looper until the value is there (not null, not false), for up to 40 s. */
    protected static <T> T waitFor(Callable<T> value) {
        long end = System.currentTimeMillis() + 40000;
        try {
            do {
                shadowOf(Looper.getMainLooper()).idle();
                T v = value.call();
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertNotNull("timed out", null);
        return null;
    }

    /** Waits for the login's answer to reach F.user. */
    protected static void waitForLogin() {
        waitFor(() -> F.user.getSkey() != null);
    }

    /** Lets a background call that should change nothing finish, then runs the main looper. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tips on screen that show this text. */
    protected int tips(String text) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            TextView tv = (TextView) decor.getChildAt(i).findViewById(R.id.text);
            n += tv != null && tv.getText().toString().contains(text) ? 1 : 0;
        }
        return n;
    }

    /** A number from the app's database. */
    protected static long count(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        try (Cursor c = DbHelper.db(RuntimeEnvironment.getApplication()).rawQuery(sql, values)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}

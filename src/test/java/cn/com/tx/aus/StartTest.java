/*
 * Checks what the app does on first launch and on restart: it registers a new account, switches
 * tabs, logs in with a stored account, and does the background work at start (location upload,
 * price merge, update offer). Each test seeds preferences if it needs to, starts the app through
 * AppTest's start helpers, waits with waitFor until a condition holds, then reads the state back.
 * It reads that state from F.user, from the PropertiesUtil preferences or from the chat table.
 * stop() then start(null) checks what survives a restart.
 */
package cn.com.tx.aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.NewMeActivity;
import cn.com.tx.aus.activity.OnlineActivity;
import cn.com.tx.aus.activity.Tab1RecommendActivity;
import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.activity.Tab3MessageActivity;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.util.PropertiesUtil;

/** The launcher and tabs, the new account's system chat, and the work that reaches the server at start. */
public class StartTest extends AppTest {
    /**
     * This is the same singleton the app reads, so values set here before start(...) are what the
     * app finds at launch.
     */
    PropertiesUtil props = PropertiesUtil.getInstance();

    @Test
    public void newAccountRegistersTabsSwitchAndStoredAccountStartsAgain() {
        start(null);
        assertTrue(main.getIntent().getBooleanExtra(MainActivity.REGISTER, false) && props.isRegister());
        String uid = F.user.getUid().toString();
        assertEquals(uid, props.getString(PropertiesUtil.SpKey.password, null));
        waitFor(() -> count("chat WHERE fuid = 1 AND content LIKE ?", "%" + uid + "，密码为" + uid + "%") == 1);
        assertTrue(main.getCurrentActivity() instanceof Tab1RecommendActivity);
        int[] buttons = { R.id.tab_recent, R.id.tab_friends, R.id.tab_sns, R.id.tab_forum, R.id.tab_love };
        int[] labels = { R.id.tip1, R.id.tip2, R.id.tip3, R.id.tip4, R.id.tip5 };
        Class<?>[] screens = { Tab1RecommendActivity.class, Tab2SearchActivity.class, Tab3MessageActivity.class,
                NewMeActivity.class, OnlineActivity.class };
        // The loop runs from the last tab to the first. The first tab is already current, so every
        // click changes tab, and labels[i + 1] is always the tab just left, which must turn grey
        // again.
        for (int i = 4; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            assertTrue(screens[i].isInstance(main.getCurrentActivity()));
            assertEquals(Color.parseColor("#0081ff"), ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
            if (i < 4) {
                assertEquals(Color.parseColor("#8d97a0"), ((TextView) main.findViewById(labels[i + 1])).getCurrentTextColor());
            }
        }
        stop();
        start(null);
        assertEquals(uid, F.user.getUid().toString());
        // A default of true means this passes only if the restarted intent carries REGISTER set to
        // false, not merely left out.
        assertFalse(main.getIntent().getBooleanExtra(MainActivity.REGISTER, true));
        assertTrue(main.isCurrentTab(MainActivity.TAB_TAG_1) && main.getCurrentActivity() instanceof Tab1RecommendActivity);
    }

    @Test
    public void loginRefreshesUserAppliesFaceAndRegistersPush() {
        start(STORED, "/sdcard/face.jpg");
        waitForLogin();
        assertEquals("大伟", F.user.getNick());
        assertEquals("/sdcard/face.jpg", F.user.getFaceLocal());
        // The skey is a fresh UUID from each login, so finding it in the stored user proves the
        // logged-in profile was saved.
        assertTrue(props.getString(PropertiesUtil.SpKey.user, "").contains(F.user.getSkey()));
        assertEquals("10015", RuntimeEnvironment.getApplication().getSharedPreferences("tpush", Context.MODE_PRIVATE).getString("account", null));
    }

    @Test
    public void wrongPasswordLeavesUserAsItWas() throws Exception {
        start("{\"uid\":10015,\"password\":\"wrong\",\"nick\":\"old\"}");
        settle();
        assertNull(F.user.getSkey());
        assertEquals("old", F.user.getNick());
    }

    @Test
    public void locationReachesServer() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(116.4);
        here.setLatitude(39.9);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        start(STORED);
        // waitFor returns the supplier's value, here the xy the server now holds for 10015,
        // written as longitude first, then latitude.
        waitFor(() -> ((JSONObject) SnsService.getInstance().getSimpleFriendInfo(10015, null, 10015).getResut()).getString("xy"))
                .equals("[116.4,39.9]");
    }

    @Test
    public void pricesChangedSinceStoredTimeAreMerged() {
        props.setLong(PropertiesUtil.SpKey.NewPriceTime, 1700000000000L);
        props.setString(PropertiesUtil.SpKey.prices, "{\"1\":{\"name\":\"kept\"}}");
        start(STORED);
        waitFor(() -> props.getLong(PropertiesUtil.SpKey.NewPriceTime, 0) == 1710000000000L);
        JSONObject prices = JSONObject.parseObject(props.getString(PropertiesUtil.SpKey.prices, null));
        // Entry 1 survives from the stored map, entry 2 must not appear, and entry 3 must arrive
        // with price 258.
        assertEquals("kept", prices.getJSONObject("1").getString("name"));
        assertFalse(prices.containsKey("2"));
        assertEquals(258, prices.getJSONObject("3").getIntValue("price"));
    }

    @Test
    public void newerVersionIsOfferedOnceIn3Days() throws Exception {
        start(STORED);
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        // A nonzero CheckUpdate time is what must keep the offer from coming back within 3 days.
        assertTrue(props.getLong(PropertiesUtil.SpKey.CheckUpdate, 0) > 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Action and URL are compared as one string so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:8310/aus.apk", download.getAction() + " " + download.getDataString());
        stop();
        start(null);
        waitForLogin();
        settle();
        // The latest dialog is still the first one, so the restart within 3 days offered nothing
        // new.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}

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
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.util.PropertiesUtil;

/** Jobs 3 to 7: login, location, prices, update check and push, against the server stand-in. */
public class ServerJobsTest extends AppTest {
    @Test
    public void loginRefreshesUserAppliesFaceAndRegistersPush() {
        start(STORED, "/sdcard/face.jpg");
        waitForLogin();
        assertEquals("大伟", F.user.getNick());
        assertEquals("/sdcard/face.jpg", F.user.getFaceLocal());
        assertTrue(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.user, "").contains(F.user.getSkey()));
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
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(116.4);
        here.setLatitude(39.9);
        shadowOf(lm).simulateLocation(here);
        start(STORED);
        waitForLogin();
        JSONObject profile = waitFor(() -> {
            AusResultDo rst = SnsService.getInstance().getSimpleFriendInfo(10015, F.user.getSkey(), 10015);
            JSONObject p = (JSONObject) rst.getResut();
            return p.containsKey("xy") ? p : null;
        });
        assertEquals("[116.4,39.9]", profile.getString("xy"));
    }

    @Test
    public void pricesChangedSinceStoredTimeAreMerged() {
        PropertiesUtil props = PropertiesUtil.getInstance();
        props.setLong(PropertiesUtil.SpKey.NewPriceTime, 1700000000000L);
        props.setString(PropertiesUtil.SpKey.prices, "{\"1\":{\"id\":1,\"name\":\"kept\",\"vip\":1}}");
        start(STORED);
        waitFor(() -> props.getLong(PropertiesUtil.SpKey.NewPriceTime, 0) == 1710000000000L);
        JSONObject prices = JSONObject.parseObject(props.getString(PropertiesUtil.SpKey.prices, null));
        assertEquals("kept", prices.getJSONObject("1").getString("name"));
        assertFalse(prices.containsKey("2"));
        assertEquals(258, prices.getJSONObject("3").getIntValue("price"));
    }

    @Test
    public void newerVersionIsOfferedOnceIn3Days() throws Exception {
        start(STORED);
        AlertDialog dialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        assertTrue(PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.CheckUpdate, 0) > 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertEquals("http://127.0.0.1:8310/aus.apk", download.getDataString());

        controller.pause().stop().destroy();
        start(null);
        waitForLogin();
        settle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}

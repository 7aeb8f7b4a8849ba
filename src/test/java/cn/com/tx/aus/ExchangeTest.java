package cn.com.tx.aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.NewMeActivity;
import cn.com.tx.aus.activity.SayHelloActivity;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.util.PropertiesUtil;

/** Jobs 10, 14 and 16: the phone-exchange offer, tab 4's prompt, the daily SayHello screen and press tips. */
public class ExchangeTest extends AppTest {
    /** The message of the newest dialog when it is an ExchangePhoneDialog, else null. */
    static String exchange() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog == null ? null : (TextView) dialog.findViewById(R.id.msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Runs the looper's clock past the offer's 50 s and waits for the offer. */
    static Dialog offer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        waitFor(() -> exchange() != null && exchange().contains("貌似对你很感兴趣"));
        return ShadowDialog.getLatestDialog();
    }

    static Intent started(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void offerComesAfter50sForPlainUserOnly() throws Exception {
        start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        settle();
        assertNull(exchange());
        offer();

        controller.pause().stop().destroy();
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.user, account(10018, ",\"vip\":1"));
        Dialog before = ShadowDialog.getLatestDialog();
        start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        settle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void plainUserIsSentToBuySvipWhichShowsSvipPrices() {
        start(null);
        waitFor(() -> PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.NewPriceTime, 0) > 0);
        offer().findViewById(R.id.positive).performClick();
        assertEquals("开通SVIP才能互换手机号码哦~", exchange());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        Intent buy = started(BuySvipActivity.class);
        String prices = ((TextView) Robolectric.buildActivity(BuySvipActivity.class, buy).setup().get().findViewById(R.id.content)).getText().toString();
        assertTrue(prices.contains("SVIP 一个月  98元") && prices.contains("SVIP 三个月  258元"));
        assertFalse(prices.contains("月会员"));
    }

    @Test
    public void svipUserWithoutPhoneEntersItAndAsks() {
        PropertiesUtil.getInstance().setAskPhone(true);
        start(account(10016, ",\"vip\":2"));
        waitForLogin();
        offer().findViewById(R.id.positive).performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        phone.findViewById(R.id.positive).performClick();
        assertEquals("请输入您的电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.phone)).setText("13812345678");
        phone.findViewById(R.id.positive).performClick();
        waitFor(() -> "互换请求已发送，请等待对方回复".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject profile = (JSONObject) SnsService.getInstance().getSimpleFriendInfo(10016, null, 10016).getResut();
        assertEquals("13812345678", profile.getString("phone"));
    }

    @Test
    public void svipUserWithPhoneAsksAtOnce() {
        PropertiesUtil.getInstance().setAskPhone(true);
        start(account(10017, ",\"vip\":2"));
        waitForLogin();
        offer().findViewById(R.id.positive).performClick();
        waitFor(() -> "互换请求已发送，请等待对方回复".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tab4ShowsProfilePromptOnceAndOwnId() {
        start(STORED);
        main.findViewById(R.id.tab_forum).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完善资料，让更多人认识你", shadowOf(prompt).getMessage().toString());
        assertTrue(((TextView) main.getCurrentActivity().findViewById(R.id.content)).getText().toString().contains("10015"));
        assertTrue(main.getCurrentActivity() instanceof NewMeActivity);
        main.findViewById(R.id.tab_recent).performClick();
        main.findViewById(R.id.tab_forum).performClick();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sayHelloOpensOnFirstStartAndAfterADay() {
        start(STORED);
        assertTrue(started(SayHelloActivity.class) != null);
        controller.pause().stop().destroy();
        start(null);
        assertNull(started(SayHelloActivity.class));
        controller.pause().stop().destroy();
        PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.CheckIDcard + "10015", System.currentTimeMillis() - 90000000L);
        start(null);
        assertTrue(started(SayHelloActivity.class) != null);
    }

    @Test
    public void pressTipsShowTheirText() {
        start(STORED);
        main.pushPressMessage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, tips("您的帖子已经审核通过"));
        main.pushPressMessage(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, tips("SVIP用户独享"));
    }
}

/*
 * End-to-end checks of MainActivity against StubServer. They cover chats pushed through the server
 * reaching the socket and the database, tips on the window, replies to hearts, and the timed
 * phone-exchange offer for each user level. They also cover the exit prompt, the profile prompt
 * and the daily hello screen. The tests use idle to move the main looper's clock, and real sleeps
 * where worker threads must finish.
 */
package cn.com.tx.aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.BuySvipActivity;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.NewMeActivity;
import cn.com.tx.aus.activity.SayHelloActivity;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.PropertiesUtil;

/** MainActivity: chats, heart replies, the phone offer, prompts, tips and the back key. */
public class MainTest extends AppTest {
    /**
     * The toast shown once a phone exchange request has gone out, asking the user to wait for the
     * other side.
     */
    static final String ASKED = "互换请求已发送，请等待对方回复";

    /**
     * Sends a chat from fuid to the signed-in user through the server's chat action, so it comes
     * back over the app's socket. The content is JSON with the given chatType and the text hi, and
     * nanoTime keeps each mid distinct.
     */
    static void chat(int fuid, int chatType) {
        JSONObject chat = new JSONObject();
        chat.put("mid", System.nanoTime());
        chat.put("fuid", fuid);
        chat.put("tuid", F.user.getUid());
        chat.put("content", "{\"chatType\":" + chatType + ",\"content\":\"hi\"}");
        assertFalse(HttpUtil.post("chat", chat).isError());
    }

    @Test
    public void chatFromUnknownSenderIsStoredAndTipOpensChat() {
        start(STORED);
        waitForLogin();
        // The tip for chatType 2 reads as a picture being sent, as checked below.
        chat(10002, 2);
        // the socket's thread stores the chat, then queues the tip
        waitFor(() -> MainActivity.lastTime > 0);
        assertEquals(1, count("chat WHERE fuid = 10002"));
        // The sender's profile, with nick 阿紫, must be stored next to the chat.
        assertEquals(1, count("user WHERE uid = 10002 AND nick = '阿紫'"));
        // tips keep 8 s apart, counted from uptime 0 here; then it slides in
        idle(12);
        assertEquals(1, tips("阿紫发给你了一张图片"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sns_img_new).getVisibility());
        // The tip is clicked through its text view's parent. The next started intent must open
        // ChatActivity with the sender's nick as its title.
        assertTrue(((View) main.getWindow().getDecorView().findViewById(R.id.text).getParent()).performClick());
        Intent open = started(ChatActivity.class);
        TextView with = Robolectric.buildActivity(ChatActivity.class, open).setup().get().findViewById(R.id.title_name);
        assertEquals("阿紫", with.getText().toString());
        // a system sender has no stored profile: its picture tip must not crash the screen
        long last = MainActivity.lastTime;
        // Passing here needs only that idle(9) runs the tip without throwing; nothing is asserted.
        chat(10, 2);
        waitFor(() -> MainActivity.lastTime != last);
        idle(9);
    }

    @Test
    public void tab3ShowsNoTipAndSenderWithoutProfileIsDropped() throws Exception {
        start(STORED);
        waitForLogin();
        // With this tab open, a chat must raise only the new-chat mark, never a floating tip.
        main.findViewById(R.id.tab_sns).performClick();
        // 99999 has no profile, so its chat must not be stored.
        chat(99999, 1);
        chat(10003, 2);
        waitFor(() -> main.findViewById(R.id.sns_img_new).getVisibility() == View.VISIBLE && count("chat WHERE fuid = 10003") == 1);
        // settle and idle(12) give late work and any due tip time to run before the counts are
        // checked.
        settle();
        idle(12);
        assertEquals(0, tips("晓晓"));
        assertEquals(0, count("chat WHERE fuid = 99999"));
    }

    @Test
    public void heartGetsRepliesOnceAndReceiptsMarkThemSent() throws Exception {
        start(STORED);
        waitForLogin();
        // chatType 4 is a heart; the same sender sends two.
        chat(10001, 4);
        chat(10001, 4);
        // Outgoing rows from 10015 marked state 1 are the replies confirmed by receipts; exactly
        // two are awaited.
        waitFor(() -> count("chat WHERE fuid = 10015 AND tuid = 10001 AND state = 1") == 2);
        // The 11 s real sleep lets any later replies arrive, so the unchanged count shows none
        // came for the second heart.
        Thread.sleep(11000);
        settle();
        assertEquals(2, count("chat WHERE fuid = 10015"));
    }

    @Test
    public void backKeyAsksToExit() {
        start(STORED);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed and shows the exit question.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("你确定退出寻爱吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The current tab activity must handle back the same way, showing the dialog again.
        assertTrue(main.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Text of the latest custom dialog's msg view, or null when there is no dialog or no such
     * view.
     */
    static String exchange() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog == null ? null : (TextView) dialog.findViewById(R.id.msg);
        return msg == null ? null : msg.getText().toString();
    }

    static void accept() {
        // Moves the clock past the 50 s mark when the offer is due, waits for its text saying the
        // other user seems interested in you, then presses its positive button.
        idle(51);
        waitFor(() -> exchange() != null && exchange().contains("貌似对你很感兴趣"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }

    void startSvip(int uid, String more) {
        // The askPhone flag is set before the app starts.
        PropertiesUtil.getInstance().setAskPhone(true);
        // vip 2 makes the account an SVIP user by VipUtil's reading.
        start(account(uid, ",\"vip\":2" + more));
        waitForLogin();
        accept();
    }

    @Test
    public void offerComesAfter50sForPlainUserOnly() throws Exception {
        start(null);
        // At 49 s no offer dialog exists yet; accept below then moves past 50 s and expects it.
        idle(49);
        settle();
        assertNull(exchange());
        accept();
        stop();
        Dialog before = ShadowDialog.getLatestDialog();
        // A month user (vip 1) gets no new dialog within 51 s, so the latest dialog is still the
        // one from the first run.
        start(account(10018, ",\"vip\":1"));
        idle(51);
        settle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void plainUserIsSentToBuySvipWhichShowsSvipPrices() {
        start(null);
        // Waits until a price time is stored, so BuySvipActivity has prices to show.
        waitFor(() -> PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.NewPriceTime, 0) > 0);
        accept();
        // A plain user is told that only SVIP can swap phone numbers. The negative button then
        // opens BuySvipActivity.
        assertEquals("开通SVIP才能互换手机号码哦~", exchange());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        TextView prices = Robolectric.buildActivity(BuySvipActivity.class, started(BuySvipActivity.class)).setup().get().findViewById(R.id.content);
        // Only the SVIP lines appear, and no month-member (月会员) line is shown.
        assertTrue(prices.getText().toString().contains("SVIP 一个月  98元\nSVIP 三个月  258元"));
        assertFalse(prices.getText().toString().contains("月会员"));
    }

    @Test
    public void svipUserWithoutPhoneEntersItAndAsks() {
        startSvip(10016, "");
        Dialog phone = ShadowDialog.getLatestDialog();
        // Confirming with an empty number only gives a toast asking for it, and the same dialog
        // stays in use.
        phone.findViewById(R.id.positive).performClick();
        assertEquals("请输入您的电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.phone)).setText("13812345678");
        phone.findViewById(R.id.positive).performClick();
        waitFor(() -> ASKED.equals(ShadowToast.getTextOfLatestToast()));
        // The profile is read back from the server to show the entered number was saved there.
        JSONObject profile = (JSONObject) SnsService.getInstance().getSimpleFriendInfo(10016, null, 10016).getResut();
        assertEquals("13812345678", profile.getString("phone"));
    }

    @Test
    public void svipUserWithPhoneAsksAtOnce() {
        // With a phone already on the account, accepting goes straight to the request toast.
        startSvip(10017, ",\"phone\":\"139000010017\"");
        waitFor(() -> ASKED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tab4ShowsProfilePromptOnceAndOwnId() {
        start(STORED);
        // Opening the fourth tab shows the profile prompt and NewMeActivity, whose content
        // includes the user's id.
        main.findViewById(R.id.tab_forum).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完善资料，让更多人认识你", shadowOf(prompt).getMessage().toString());
        assertTrue(main.getCurrentActivity() instanceof NewMeActivity);
        assertTrue(((TextView) main.getCurrentActivity().findViewById(R.id.content)).getText().toString().contains("10015"));
        main.findViewById(R.id.tab_recent).performClick();
        main.findViewById(R.id.tab_forum).performClick();
        // Leaving the tab and coming back shows no new prompt, since the latest dialog is the same
        // object.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sayHelloOpensOnFirstStartAndAfterADay() {
        // A fresh start opens SayHelloActivity, and a second start right after does not.
        start(STORED);
        assertNotNull(started(SayHelloActivity.class));
        stop();
        start(null);
        assertNull(started(SayHelloActivity.class));
        stop();
        // Backdating CheckIDcard10015 by 90,000,000 ms, that is 25 hours, makes more than a day
        // pass, so the screen opens again.
        PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.CheckIDcard + "10015", System.currentTimeMillis() - 90000000L);
        start(null);
        assertNotNull(started(SayHelloActivity.class));
    }

    @Test
    public void pressTipsShowTheirText() {
        start(STORED);
        // Press tips 1 and 2 show different fixed texts, a post passing review and an SVIP-only
        // notice. idle(9) moves past the 8 s spacing between tips.
        main.pushPressMessage(1);
        idle(9);
        assertEquals(1, tips("您的帖子已经审核通过"));
        main.pushPressMessage(2);
        idle(9);
        assertEquals(1, tips("SVIP用户独享"));
    }
}

package cn.com.tx.aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.HttpUtil;

/** Jobs 8, 9 and 15: chats reach MainActivity through the server stand-in's socket. */
public class ChatTest extends AppTest {
    /** Another user sends a chat to the signed-in user through the server. */
    static void chat(int fuid, int chatType, String text) {
        JSONObject content = new JSONObject();
        content.put("chatType", chatType);
        content.put("content", text);
        JSONObject chat = new JSONObject();
        chat.put("mid", System.nanoTime());
        chat.put("fuid", fuid);
        chat.put("tuid", F.user.getUid());
        chat.put("content", content.toJSONString());
        assertTrue(!HttpUtil.post("chat", chat).isError());
    }

    @Test
    public void chatFromUnknownSenderIsStoredAndTipOpensChat() {
        start(STORED);
        waitForLogin();
        chat(10002, 2, "pic");
        waitFor(() -> count("SELECT COUNT(*) FROM chat WHERE fuid = 10002") == 1);
        // tips keep 8 s apart, counted from uptime 0 at the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, tips("阿紫发给你了一张图片"));
        assertEquals(1, count("SELECT COUNT(*) FROM user WHERE uid = 10002 AND nick = '阿紫'"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sns_img_new).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View tip = ((View) ((TextView) main.getWindow().getDecorView().findViewById(R.id.text)).getParent());
        assertTrue(tip.performClick());
        Intent open = waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ChatActivity.class.getName()) ? next : null;
        });
        assertEquals(10002, (int) ((UserDo) open.getSerializableExtra("kf")).getUid());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("阿紫", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void tab3ShowsNoTipAndSenderWithoutProfileIsDropped() {
        start(STORED);
        waitForLogin();
        main.findViewById(R.id.tab_sns).performClick();
        chat(99999, 1, "who");
        chat(10003, 2, "pic");
        waitFor(() -> count("SELECT COUNT(*) FROM chat WHERE fuid = 10003") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, tips("晓晓"));
        assertEquals(0, count("SELECT COUNT(*) FROM chat WHERE fuid = 99999"));
    }

    @Test
    public void heartGetsRepliesOnceAndReceiptsMarkThemSent() throws Exception {
        start(STORED);
        waitForLogin();
        chat(10001, 4, "");
        chat(10001, 4, "");
        String sent = "SELECT COUNT(*) FROM chat WHERE fuid = 10015 AND tuid = 10001";
        waitFor(() -> count(sent + " AND state = 1") == 2);
        Thread.sleep(11000);
        settle();
        assertEquals(2, count(sent));
    }

    @Test
    public void backKeyAsksToExit() {
        start(STORED);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("你确定退出寻爱吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(main.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}

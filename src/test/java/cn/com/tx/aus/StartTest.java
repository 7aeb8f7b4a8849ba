package cn.com.tx.aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.NewMeActivity;
import cn.com.tx.aus.activity.OnlineActivity;
import cn.com.tx.aus.activity.Tab1RecommendActivity;
import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.activity.Tab3MessageActivity;
import cn.com.tx.aus.util.PropertiesUtil;

public class StartTest extends AppTest {
    @Test
    public void newAccountRegistersAndTabsSwitch() {
        start(null);
        assertTrue(main.getIntent().getBooleanExtra(MainActivity.REGISTER, false));
        assertTrue(PropertiesUtil.getInstance().isRegister());
        assertEquals(F.user.getUid().toString(), PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.password, null));
        // job 2: the account's uid and password reach the user as a system chat
        String account = "%" + F.user.getUid() + "，密码为" + F.user.getUid() + "%";
        waitFor(() -> count("SELECT COUNT(*) FROM chat WHERE fuid = 1 AND content LIKE ?", account) == 1);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertTrue(main.getCurrentActivity() instanceof Tab1RecommendActivity);
        int[] buttons = { R.id.tab_recent, R.id.tab_friends, R.id.tab_sns, R.id.tab_forum, R.id.tab_love };
        int[] labels = { R.id.tip1, R.id.tip2, R.id.tip3, R.id.tip4, R.id.tip5 };
        Class<?>[] screens = { Tab1RecommendActivity.class, Tab2SearchActivity.class, Tab3MessageActivity.class,
                NewMeActivity.class, OnlineActivity.class };
        for (int i = 4; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            assertTrue(screens[i].isInstance(main.getCurrentActivity()));
            assertEquals(MainActivity.TAB_TAG_1.replace('1', (char) ('1' + i)), tabs.getCurrentTabTag());
            assertEquals(Color.parseColor("#0081ff"), ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
            if (i < 4) {
                assertEquals(Color.parseColor("#8d97a0"), ((TextView) main.findViewById(labels[i + 1])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void storedAccountOpensMainWithTab1() {
        start(STORED);
        assertEquals(10015, (int) F.user.getUid());
        assertTrue(!main.getIntent().getBooleanExtra(MainActivity.REGISTER, true));
        assertTrue(main.isCurrentTab(MainActivity.TAB_TAG_1));
        assertTrue(main.getCurrentActivity() instanceof Tab1RecommendActivity);
    }
}

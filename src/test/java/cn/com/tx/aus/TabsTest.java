package cn.com.tx.aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.SearchOptionActivity;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.ChatFo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.PropertiesUtil;

/** Jobs 11 to 13: the recommend, search and message tabs against the server stand-in. */
public class TabsTest extends AppTest {
    ListView list(int id) {
        return (ListView) main.getCurrentActivity().findViewById(id);
    }

    /** The adapter inside an XListView's header and footer. */
    static ListAdapter items(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the header (pull refresh) or the footer (load more) of an XListView. */
    static void tap(ListView list, boolean footer) {
        ListAdapter all = list.getAdapter();
        all.getView(footer ? all.getCount() - 1 : 0, null, list).performClick();
    }

    static void cacheRecommend(long time) {
        UserDo cached = new UserDo();
        cached.setUid(1);
        cached.setNick("cached");
        new RecommendDao(RuntimeEnvironment.getApplication()).setRecommendCache(0, Arrays.asList(cached));
        PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.recommendCacheTime, time);
    }

    @Test
    public void freshRecommendCacheIsShownUntilPullRefresh() throws Exception {
        cacheRecommend(System.currentTimeMillis());
        start(STORED);
        ListView list = list(R.id.recommed);
        settle();
        assertEquals(1, items(list).getCount());
        tap(list, false);
        waitFor(() -> items(list).getCount() == 10);
    }

    @Test
    public void staleRecommendCacheIsReplacedAndLoadMoreAppendsPage1() {
        cacheRecommend(System.currentTimeMillis() - 3 * 86400000L);
        start(STORED);
        ListView list = list(R.id.recommed);
        waitFor(() -> items(list).getCount() == 10);
        assertEquals(10, new RecommendDao(RuntimeEnvironment.getApplication()).getRecommendCache(0).size());
        assertEquals(2, (byte) ((UserDo) items(list).getItem(0)).getSex());
        tap(list, true);
        waitFor(() -> items(list).getCount() == 14);
    }

    @Test
    public void defaultSearchListsOtherSexInOwnProvince() {
        start(STORED);
        main.findViewById(R.id.tab_friends).performClick();
        ListView list = list(R.id.list);
        waitFor(() -> items(list).getCount() == 12);
        for (int i = 0; i < 12; i++) {
            UserDo user = (UserDo) items(list).getItem(i);
            assertTrue(user.getSex() == 2 && user.getProvince() == 11);
        }
        tap(list, true);
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("加载中...", footer.getText().toString());
        waitFor(() -> footer.getText().toString().equals("加载更多"));
        assertEquals(12, items(list).getCount());
    }

    @Test
    public void shortCityResultIsWidenedToProvince() {
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, "{\"sex\":2,\"locate\":11,\"city\":1102}");
        start(STORED);
        main.findViewById(R.id.tab_friends).performClick();
        ListView list = list(R.id.list);
        waitFor(() -> items(list).getCount() == 12);
    }

    @Test
    public void optionScreenChangesSearchAndCancelKeepsIt() {
        start(STORED);
        main.findViewById(R.id.tab_friends).performClick();
        ListView list = list(R.id.list);
        waitFor(() -> items(list).getCount() == 12);
        String before = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.searchOption, null);
        main.getCurrentActivity().findViewById(R.id.more).performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchOptionActivity.class.getName(), ask.getComponent().getClassName());

        ActivityController<SearchOptionActivity> option = Robolectric.buildActivity(SearchOptionActivity.class, ask).setup();
        option.get().findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(option.get()).getResultCode());
        assertEquals(before, PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.searchOption, null));

        option = Robolectric.buildActivity(SearchOptionActivity.class, ask).setup();
        option.get().findViewById(R.id.male).performClick();
        ((EditText) option.get().findViewById(R.id.province)).setText("31");
        option.get().findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(option.get()).getResultCode());
        // Android hands a tab's result to the host under the tab's id, as here
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult", from(String.class, MainActivity.TAB_TAG_2),
                from(int.class, 0), from(int.class, Activity.RESULT_OK), from(Intent.class, null), from(ComponentCaller.class, null), from(String.class, "result"));
        waitFor(() -> items(list).getCount() == 2);
        for (int i = 0; i < 2; i++) {
            UserDo user = (UserDo) items(list).getItem(i);
            assertTrue(user.getSex() == 1 && user.getProvince() == 31);
        }
    }

    @Test
    public void userAndSystemChatsLandInTheirListsWithBadges() {
        start(null);
        waitFor(() -> count("SELECT COUNT(*) FROM chat WHERE fuid = 1") == 1);
        waitForLogin();
        ChatTest.chat(10002, 1, "hello");
        waitFor(() -> count("SELECT COUNT(*) FROM chat WHERE fuid = 10002") == 1);
        main.findViewById(R.id.tab_sns).performClick();
        Activity tab3 = main.getCurrentActivity();
        ListView list = (ListView) tab3.findViewById(R.id.list);
        assertEquals("1", ((TextView) tab3.findViewById(R.id.userNews)).getText().toString());
        assertEquals("1", ((TextView) tab3.findViewById(R.id.sysNews)).getText().toString());
        assertEquals(View.VISIBLE, tab3.findViewById(R.id.sysNews).getVisibility());
        assertEquals(10002, ((ChatFo) list.getAdapter().getItem(0)).getFuid());
        assertEquals(1, list.getAdapter().getCount());
        tab3.findViewById(R.id.sysLayout).performClick();
        assertEquals(1, ((ChatFo) list.getAdapter().getItem(0)).getFuid());
        assertEquals(1, list.getAdapter().getCount());
        tab3.findViewById(R.id.userLayout).performClick();
        assertEquals(10002, ((ChatFo) list.getAdapter().getItem(0)).getFuid());
    }
}

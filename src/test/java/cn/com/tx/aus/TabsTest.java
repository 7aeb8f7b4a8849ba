/*
 * Covers the recommend, search and message tabs: the lists they show, paging through the list's
 * header and footer bars, the search option screen, and the unread badges. list() clicks a tab
 * button and finds the list inside whichever activity the tab now shows. items() unwraps the
 * adapter so counts and items leave out the two bars. bar() returns the header or footer itself so
 * a test can click it the way a user would. Every count is awaited with waitFor, because the tabs
 * fill their lists in the background.
 */
package cn.com.tx.aus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.SearchOptionActivity;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.ChatFo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.PropertiesUtil;

/** The recommend, search and message tabs against the server stand-in. */
public class TabsTest extends AppTest {
    ListView list(int tab, int id) {
        main.findViewById(tab).performClick();
        return (ListView) main.getCurrentActivity().findViewById(id);
    }

    /**
     * The list view adds one header and one footer, so the outer adapter has two positions more
     * than the users. For example, 10 users give 12 positions.
     */
    static ListAdapter items(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static UserDo user(ListView list, int i) {
        return (UserDo) items(list).getItem(i);
    }

    static TextView bar(ListView list, boolean footer) {
        // Position 0 is the header and count - 1 the footer. HeaderViewListAdapter hands back the
        // bar views themselves there, so performClick reaches the list's own click handling.
        return (TextView) list.getAdapter().getView(footer ? list.getAdapter().getCount() - 1 : 0, null, list);
    }

    /**
     * age is in milliseconds before now: 0 keeps the one-user cache fresh, 3 * 86400000 makes it 3
     * days old.
     */
    void startWithCache(long age) {
        UserDo cached = new UserDo();
        cached.setUid(1);
        new RecommendDao(RuntimeEnvironment.getApplication()).setRecommendCache(0, Arrays.asList(cached));
        PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.recommendCacheTime, System.currentTimeMillis() - age);
        start(STORED);
    }

    @Test
    public void freshRecommendCacheIsShownUntilPullRefresh() throws Exception {
        startWithCache(0);
        ListView list = list(R.id.tab_recent, R.id.recommed);
        settle();
        // A fresh cache is shown as it is, so only the one cached user appears.
        assertEquals(1, items(list).getCount());
        bar(list, false).performClick();
        waitFor(() -> items(list).getCount() == 10);
    }

    @Test
    public void staleRecommendCacheIsReplacedAndLoadMoreAppendsPage1() {
        startWithCache(3 * 86400000L);
        ListView list = list(R.id.tab_recent, R.id.recommed);
        waitFor(() -> items(list).getCount() == 10);
        // The stale cache is replaced on disk by the 10 users fetched from the server.
        assertEquals(10, new RecommendDao(RuntimeEnvironment.getApplication()).getRecommendCache(0).size());
        assertEquals(2, (byte) user(list, 9).getSex());
        bar(list, true).performClick();
        // The footer asks for page 1, and the test expects it to add 4 users, giving 14 in all.
        waitFor(() -> items(list).getCount() == 14);
    }

    @Test
    public void defaultSearchListsOtherSexInOwnProvinceAndLoadsMore() {
        start(STORED);
        ListView list = list(R.id.tab_friends, R.id.list);
        waitFor(() -> items(list).getCount() == 12);
        for (int i = 0; i < 12; i++) {
            assertTrue(user(list, i).getSex() == 2 && user(list, i).getProvince() == 11);
        }
        bar(list, true).performClick();
        // The footer text goes back to "加载更多" only when stopLoadMore is called, so this waits for
        // the load to finish.
        waitFor(() -> bar(list, true).getText().toString().equals("加载更多"));
    }

    @Test
    public void shortCityResultIsWidenedToProvince() {
        // The test expects the same 12 users as the province-wide search, so the city filter alone
        // must be widened to the province.
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, "{\"sex\":2,\"locate\":11,\"city\":1102}");
        start(STORED);
        ListView list = list(R.id.tab_friends, R.id.list);
        waitFor(() -> items(list).getCount() == 12);
    }

    @Test
    public void optionScreenChangesSearchAndCancelKeepsIt() {
        start(STORED);
        ListView list = list(R.id.tab_friends, R.id.list);
        waitFor(() -> items(list).getCount() == 12);
        String before = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.searchOption, null);
        main.getCurrentActivity().findViewById(R.id.more).performClick();
        // Robolectric only records the started intent, so the option screen is built here from
        // that same intent.
        Intent ask = started(SearchOptionActivity.class);
        Activity option = Robolectric.buildActivity(SearchOptionActivity.class, ask).setup().get();
        option.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(option).getResultCode());
        assertEquals(before, PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.searchOption, null));

        // A second screen is built from the same intent so the OK path starts from the unchanged
        // options.
        option = Robolectric.buildActivity(SearchOptionActivity.class, ask).setup().get();
        ((EditText) option.findViewById(R.id.province)).setText("31");
        option.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(option).getResultCode());
        // Android hands a tab's result to the host under the tab's id
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult", from(String.class, MainActivity.TAB_TAG_2),
                from(int.class, 0), from(int.class, Activity.RESULT_OK), from(Intent.class, null),
                from(ComponentCaller.class, null), from(String.class, "result"));
        // With province 31 chosen, the search must come back with 2 users: the first of sex 1, the
        // second in province 31.
        waitFor(() -> items(list).getCount() == 2);
        assertTrue(user(list, 0).getSex() == 1 && user(list, 1).getProvince() == 31);
    }

    @Test
    public void userAndSystemChatsLandInTheirListsWithBadges() {
        start(null);
        // The new account's system chat from uid 1 arrives first, before the chat from 10002 is
        // sent.
        waitFor(() -> count("chat WHERE fuid = 1") == 1);
        waitForLogin();
        MainTest.chat(10002, 1);
        waitFor(() -> count("chat WHERE fuid = 10002") == 1);
        ListView list = list(R.id.tab_sns, R.id.list);
        Activity tab3 = main.getCurrentActivity();
        assertEquals("1", ((TextView) tab3.findViewById(R.id.userNews)).getText().toString());
        assertEquals("1", ((TextView) tab3.findViewById(R.id.sysNews)).getText().toString());
        // On each pass the list must hold only the chat with the expected fuid. The first pass
        // shows the list as it opens, with no click, so tabs[0] is 0. The next passes click the
        // system list, then the user list.
        int[] shown = { 10002, 1, 10002 };
        int[] tabs = { 0, R.id.sysLayout, R.id.userLayout };
        for (int i = 0; i < 3; i++) {
            if (tabs[i] != 0) {
                tab3.findViewById(tabs[i]).performClick();
            }
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(shown[i], ((ChatFo) list.getAdapter().getItem(0)).getFuid());
        }
    }
}

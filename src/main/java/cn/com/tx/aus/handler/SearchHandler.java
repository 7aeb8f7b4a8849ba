/*
 * Binds the paging handler to the search tab. Its what codes match SearchLoadRunnable, which sends
 * 1 for page 0 and 2 for any later page, so they pick refresh or nextPage.
 */
package cn.com.tx.aus.handler;

import android.os.Looper;

import java.util.List;

import cn.com.tx.aus.activity.Tab2SearchActivity;
import cn.com.tx.aus.dao.domain.UserDo;

public class SearchHandler extends PageHandler {
    private final Tab2SearchActivity activity;

    public SearchHandler(Looper looper, Tab2SearchActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    protected void refresh(List<UserDo> users) {
        activity.refresh(users);
    }

    @Override
    protected void nextPage(List<UserDo> users) {
        activity.nextPage(users);
    }
}

/*
 * Binds the paging handler to the recommend tab: first pages go to the activity's refresh and
 * later pages to its nextPage, on the handler's looper, with null meaning the request failed.
 */
package cn.com.tx.aus.handler;

import android.os.Looper;

import java.util.List;

import cn.com.tx.aus.activity.Tab1RecommendActivity;
import cn.com.tx.aus.dao.domain.UserDo;

public class RecommendHandler extends PageHandler {
    private final Tab1RecommendActivity activity;

    public RecommendHandler(Looper looper, Tab1RecommendActivity activity) {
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

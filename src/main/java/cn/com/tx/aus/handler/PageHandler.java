/*
 * Turns a paged user-list result into a List<UserDo> and routes it by the message's what to one of
 * two abstract callbacks, which subclasses pass on to their screen.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.JsonUtil;

/** A page of users: what 1 is a fresh first page, any other what a next page; a failure is null. */
public abstract class PageHandler extends Handler {
    public PageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        AusResultDo rst = HttpUtil.result(msg);
        // Json2List also returns null when the text does not parse, so a malformed page reaches
        // the callbacks the same way a failed request does.
        List<UserDo> users = rst.isError() ? null : JsonUtil.Json2List(String.valueOf(rst.getResut()), UserDo.class);
        if (msg.what == 1) {
            refresh(users);
        } else {
            nextPage(users);
        }
    }

    protected abstract void refresh(List<UserDo> users);

    protected abstract void nextPage(List<UserDo> users);
}

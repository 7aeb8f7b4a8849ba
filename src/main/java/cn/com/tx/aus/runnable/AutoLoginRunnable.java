package cn.com.tx.aus.runnable;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.HttpUtil;

/** Logs in with the user's uid and password. The face is applied by the handler's screen. */
public class AutoLoginRunnable implements Runnable {
    private final UserDo user;
    private final Handler handler;

    public AutoLoginRunnable(UserDo user, Handler handler, String face) {
        this.user = user;
        this.handler = handler;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        body.put("uid", user.getUid());
        body.put("password", user.getPassword());
        HttpUtil.reply(handler, 1, HttpUtil.post("login", body));
    }
}

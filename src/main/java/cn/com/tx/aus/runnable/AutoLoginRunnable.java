package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.dao.domain.UserDo;

/** Logs in with the user's uid and password; the face is applied by the handler's screen. */
public class AutoLoginRunnable extends PostRunnable {
    public AutoLoginRunnable(UserDo user, Handler handler, String face) {
        super("login", handler, 1);
        body.put("uid", user.getUid());
        body.put("password", user.getPassword());
    }
}

/*
 * Posts login with the stored user's uid and password, which replace the body's uid; the reply
 * comes as what 1.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.dao.domain.UserDo;

public class AutoLoginRunnable extends PostRunnable {
    public AutoLoginRunnable(UserDo user, Handler handler, String face) {
        super("login", handler, 1);
        body.put("uid", user.getUid());
        body.put("password", user.getPassword());
    }
}

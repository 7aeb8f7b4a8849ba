/*
 * Posts updateUser with every field of the given user copied into the body. face and nick are then
 * set to the new values when given, or else to the user's own, and the reply comes as what 1.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.JsonUtil;

public class AmUserInfoRunnable extends PostRunnable {
    public AmUserInfoRunnable(UserDo userDo, String face, String nick, Handler handler) {
        super("updateUser", handler, 1);
        body.putAll(JsonUtil.Object2JsonObject(userDo));
        body.put("face", face == null ? userDo.getFace() : face);
        body.put("nick", nick == null ? userDo.getNick() : nick);
    }
}

package cn.com.tx.aus.runnable;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.JsonUtil;

/** Updates the fields of the user's profile that are set, with face and nick when given. */
public class AmUserInfoRunnable implements Runnable {
    private final UserDo userDo;
    private final String face;
    private final String nick;
    private final Handler handler;

    public AmUserInfoRunnable(UserDo userDo, String face, String nick, Handler handler) {
        this.userDo = userDo;
        this.face = face;
        this.nick = nick;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (face != null) {
            userDo.setFace(face);
        }
        if (nick != null) {
            userDo.setNick(nick);
        }
        JSONObject body = JsonUtil.Object2JsonObject(userDo);
        body.put("skey", F.user.getSkey());
        HttpUtil.reply(handler, 1, HttpUtil.post("updateUser", body));
    }
}

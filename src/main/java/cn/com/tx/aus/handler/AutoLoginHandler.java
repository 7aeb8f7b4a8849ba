/*
 * Finishes an automatic login on the looper it was given. A failed result is ignored, leaving
 * F.user, the stored account and the socket as they were.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.PropertiesUtil;

/** A login answer: its skey and profile go into F.user and the stored account, then the chat socket starts. */
public class AutoLoginHandler extends Handler {
    private final MainActivity activity;

    public AutoLoginHandler(Looper looper, MainActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AusResultDo rst = HttpUtil.result(msg);
        if (rst.isError()) {
            return;
        }
        // the password is the device's own; RefreshFace sets the local face
        JSONObject answer = (JSONObject) rst.getResut();
        // The current password is copied into the answer first, so the stored account keeps it.
        answer.put("password", F.user.getPassword());
        F.user = PropertiesUtil.getInstance().setUser(answer);
        activity.RefreshFace();
        // Started only after F.user holds the new skey and profile.
        SocketManager.getInstance().start();
    }
}

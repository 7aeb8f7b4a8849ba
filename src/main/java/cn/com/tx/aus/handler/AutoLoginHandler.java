package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.JsonUtil;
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
        JSONObject answer = (JSONObject) rst.getResut();
        UserDo user = JsonUtil.Json2T(answer.toJSONString(), UserDo.class);
        user.setPassword(F.user.getPassword());
        user.setFaceLocal(F.user.getFaceLocal());
        F.user = user;
        activity.RefreshFace();
        PropertiesUtil props = PropertiesUtil.getInstance();
        props.setString(PropertiesUtil.SpKey.user, JsonUtil.Object2Json(F.user));
        props.setAskPhone(answer.getBooleanValue("askPhone"));
        SocketManager.getInstance().start();
    }
}

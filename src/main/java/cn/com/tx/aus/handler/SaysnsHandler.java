/*
 * Reads a successful saysns answer and asks MainActivity to send a hello to fuid with the answer's
 * percent. An error result is dropped without telling the activity.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.HttpUtil;

public class SaysnsHandler extends Handler {
    private final MainActivity activity;

    public SaysnsHandler(Looper looper, MainActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AusResultDo rst = HttpUtil.result(msg);
        if (!rst.isError()) {
            JSONObject answer = (JSONObject) rst.getResut();
            // getIntValue gives 0 for a missing key, so an answer without fuid or percent still
            // reaches sendhello, with zeros.
            activity.sendhello(answer.getIntValue("fuid"), answer.getIntValue("percent"));
        }
    }
}

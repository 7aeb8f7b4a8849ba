/*
 * Logs whether a location upload succeeded, adding the result's message on failure; no state
 * changes and no screen is told.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.HttpUtil;

public class UploadLocationHandler extends Handler {
    public UploadLocationHandler(Looper looper, MainActivity activity) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        AusResultDo rst = HttpUtil.result(msg);
        Log.i("UploadLocation", rst.isError() ? "failed: " + rst.getMsg() : "uploaded");
    }
}

/*
 * Shows the message of an HTTP result as a long toast.
 */
package cn.com.tx.aus.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.util.HttpUtil;

public class AskPhoneHandler extends Handler {
    private final Context context;

    public AskPhoneHandler(Context context) {
        // Bound to the main looper, so it can be created on a worker thread, as
        // ExchangePhoneDialog does, and still toast on the UI thread.
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(context, HttpUtil.result(msg).getMsg(), Toast.LENGTH_LONG).show();
    }
}

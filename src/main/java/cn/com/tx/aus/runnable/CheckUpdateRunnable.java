/*
 * Asks the server for the current version and, when its versionCode is above the installed one,
 * offers a dialog whose download button opens the version's url in a viewer. The check runs in
 * done, off the main thread. The dialog is posted to the given handler so that it is built on that
 * handler's thread.
 */
package cn.com.tx.aus.runnable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.PropertiesUtil;

public class CheckUpdateRunnable extends PostRunnable {
    private final int versionCode;
    private final Handler handler;
    private final Context context;

    public CheckUpdateRunnable(int versionCode, Handler handler, Context context) {
        // No handler and what 0 go to PostRunnable, so HttpUtil.reply drops the result. The
        // handler field here serves only to post the dialog.
        super("version", null, 0);
        this.versionCode = versionCode;
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected void done(AusResultDo rst) {
        if (rst.isError()) {
            return;
        }
        // The check time is stored only on success, so a failed request leaves the previous
        // CheckUpdate time as it was.
        PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.CheckUpdate, System.currentTimeMillis());
        final JSONObject version = (JSONObject) rst.getResut();
        // A missing versionCode reads as 0 and never offers an update, and an equal code offers
        // none either.
        if (version.getIntValue("versionCode") > versionCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The title joins the new-version text with versionName, and the negative
                    // button has no listener, so it only closes the dialog.
                    new AlertDialog.Builder(context).setTitle("发现新版本 " + version.getString("versionName")).setMessage(version.getString("text"))
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getString("url"))));
                                }
                            }).setNegativeButton("以后再说", null).show();
                }
            });
        }
    }
}

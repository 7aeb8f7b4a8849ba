/*
 * Base for tab-hosting screens that share pushed messages and dialog helpers. Every created screen
 * joins a static list and leaves it in onDestroy, so sendBroadcast hands each decoded message,
 * through receiveMessage, to every screen still alive. Each screen owns its loading dialog. At
 * most one is shown per screen, because showing a new one dismisses the old one first.
 */
package cn.com.tx.aus.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.DialogUtil;

@SuppressWarnings("deprecation")
public abstract class BaseActivity extends ActivityGroup {
    /**
     * Copy-on-write, so sendBroadcast can loop over the list while screens are added or removed
     * without a ConcurrentModificationException.
     */
    private static final List<BaseActivity> live = new CopyOnWriteArrayList<BaseActivity>();

    protected Context mContext;
    protected ScreenActionReceiver screenActionReceiver;
    protected NetworkChangeReceive networkChangeReceive;
    protected SdReceiver sdReceiver;
    private ProgressDialog loadingDialog;

    /**
     * Runs on whatever thread calls sendBroadcast, with either a ChatDo or a TransMessageReceive.
     */
    public abstract void receiveMessage(Object msg);

    /** A chat (it has content) becomes a ChatDo, anything else a receipt; every live screen gets it. */
    public static void sendBroadcast(JSONObject json) {
        Object msg = json.toJavaObject(json.containsKey("content") ? ChatDo.class : TransMessageReceive.class);
        for (BaseActivity activity : live) {
            activity.receiveMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        live.add(this);
    }

    @Override
    protected void onDestroy() {
        live.remove(this);
        super.onDestroy();
    }

    /**
     * A null ok or cancel label falls back to a default label. The listener is given a null view,
     * and the cancel button only closes the dialog.
     */
    public void showConfirmDialog(String title, String msg, String ok, String cancel, final View.OnClickListener listener) {
        new AlertDialog.Builder(DialogUtil.dialogContext(this)).setTitle(title).setMessage(msg)
                .setPositiveButton(ok == null ? "确定" : ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(null);
                    }
                }).setNegativeButton(cancel == null ? "取消" : cancel, null).show();
    }

    public void showClipLoadingDialog(String msg) {
        // Dismissing first keeps one dialog reference, so an earlier dialog is never left on
        // screen with nothing able to close it.
        dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(DialogUtil.dialogContext(this), null, msg);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that a second dismiss call does nothing.
            loadingDialog = null;
        }
    }

    /** Nothing registers these yet: each type has just the call that onDestroy makes. */
    public static class ScreenActionReceiver {
        public void unRegisterScreenActionReceiver(Context context) {}
    }

    public static class NetworkChangeReceive {
        public void unregisterReceiver(Context context) {}
    }

    public static class SdReceiver {
        public void unregisterWatchingExternalStorage(Context context) {}
    }
}

/*
 * Builds simple message dialogs against the window that is really on screen.
 */
package cn.com.tx.aus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {
    /** A tab's dialog is shown by its host, whose window is the one on screen. */
    public static Context dialogContext(Context context) {
        if (context instanceof Activity && ((Activity) context).getParent() != null) {
            return ((Activity) context).getParent();
        }
        return context;
    }

    public static AlertDialog newAlertDialog(Context context, String msg) {
        // show is called here, so the dialog is already visible when it is returned. Its confirm
        // button (确定) has no listener and just closes it.
        return new AlertDialog.Builder(dialogContext(context)).setMessage(msg).setPositiveButton("确定", null).show();
    }
}

/*
 * Shows a one-button reminder to complete the profile; the button only closes it.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class PerfectDataDialog {
    private final Context context;

    public PerfectDataDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        new AlertDialog.Builder(context).setMessage("完善资料，让更多人认识你").setPositiveButton("知道了", null).show();
    }
}

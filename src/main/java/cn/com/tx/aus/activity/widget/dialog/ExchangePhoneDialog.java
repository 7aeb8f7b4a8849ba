/*
 * Builder for a dialog around the dialog_exchange layout. builder must run first, since it creates
 * the dialog that every setter finds views in; the setters then chain, and show displays the
 * dialog. Views stay hidden until their setter reveals them. setTuid turns the positive button
 * into a phone-exchange request. The number goes into F.user at once. A worker thread then runs
 * AmUserInfoRunnable and, only after it, AskPhoneRunnable, whose answer AskPhoneHandler shows as a
 * toast.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ppjy.aus.R;
import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.AskPhoneHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.runnable.AskPhoneRunnable;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.StringUtil;
import cn.com.tx.aus.util.ThreadUtil;

public class ExchangePhoneDialog {
    private final Context context;
    private Dialog dialog;
    private EditText phone;

    public ExchangePhoneDialog(Context context) {
        this.context = context;
    }

    public ExchangePhoneDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_exchange);
        phone = (EditText) dialog.findViewById(R.id.phone);
        return this;
    }

    /**
     * Reveals the face image and uses the nick as the dialog title.
     */
    public ExchangePhoneDialog setUser(UserDo user) {
        ImageView face = (ImageView) dialog.findViewById(R.id.face);
        face.setVisibility(View.VISIBLE);
        ImageUtil.setImageFast(user.getFace(), face, ImageUtil.PhotoType.SMALL);
        dialog.setTitle(user.getNick());
        return this;
    }

    public ExchangePhoneDialog setMsg(String msg) {
        ((TextView) dialog.findViewById(R.id.msg)).setText(msg);
        return this;
    }

    public ExchangePhoneDialog setPositiveButton(String text, View.OnClickListener listener) {
        return button(R.id.positive, text, listener);
    }

    public ExchangePhoneDialog setNegativeButton(String text, View.OnClickListener listener) {
        return button(R.id.negative, text, listener);
    }

    /** Asks for the user's phone: it is stored in the profile, then the exchange with tuid is asked. */
    public ExchangePhoneDialog setTuid(final int tuid) {
        // This and setPositiveButton both set the positive button's listener, so whichever is
        // called last decides what the button does.
        phone.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.positive).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString().trim();
                if (StringUtil.isBlank(number)) {
                    Toast.makeText(context, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                F.user.setPhone(number);
                // A fresh UserDo holds just the uid and phone, leaving every other field null.
                UserDo update = new UserDo();
                update.setUid(F.user.getUid());
                update.setPhone(number);
                final AmUserInfoRunnable store = new AmUserInfoRunnable(update, null, null, null);
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // run is called directly on this thread, so the phone is stored before the
                        // exchange is asked for.
                        store.run();
                        new AskPhoneRunnable(new AskPhoneHandler(context), tuid).run();
                    }
                });
                // Reached only with a non-blank number; a blank one keeps the dialog open and
                // shows a toast.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Shared by both plain buttons: it labels and reveals the button, and dismisses the dialog
     * before calling the listener, so the listener cannot rely on the dialog still showing.
     */
    private ExchangePhoneDialog button(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }
}

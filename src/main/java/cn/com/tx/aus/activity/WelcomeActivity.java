/*
 * Start-up gate: restores the stored user into F.user and opens MainActivity at once, or registers
 * a new account first. Registration makes its HTTP call on a worker thread and posts the result
 * back through a Handler made in onCreate. That keeps the toast, the profile store and
 * startActivity on the UI thread. On error the message is shown and this screen closes. On success
 * the account is saved, the register flag is set and MainActivity is told the registration is new.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.HttpUtil;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;

public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PropertiesUtil props = PropertiesUtil.getInstance();
        F.user = JsonUtil.Json2T(props.getString(PropertiesUtil.SpKey.user, null), UserDo.class);
        // A stored user skips the network entirely.
        if (F.user != null) {
            open(false);
            return;
        }
        final Handler handler = new Handler();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final AusResultDo rst = HttpUtil.post("register", new JSONObject());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rst.isError()) {
                            Toast.makeText(WelcomeActivity.this, rst.getMsg(), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        // The UserDo that setUser returns becomes F.user, which must be set before
                        // MainActivity opens.
                        F.user = props.setUser((JSONObject) rst.getResut());
                        props.setBoolean(PropertiesUtil.SpKey.register, true);
                        open(true);
                    }
                });
            }
        });
    }

    private void open(boolean register) {
        // finish removes the welcome screen, so pressing back in MainActivity does not return
        // here.
        startActivity(new Intent(this, MainActivity.class).putExtra(MainActivity.REGISTER, register));
        finish();
    }
}

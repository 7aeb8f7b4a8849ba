/*
 * Shows the current user's nick and uid. F.user must be set before this screen opens.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;

import cn.com.tx.aus.F;

public class NewMeActivity extends PlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我");
        content.setText(F.user.getNick() + "\nID: " + F.user.getUid());
    }
}

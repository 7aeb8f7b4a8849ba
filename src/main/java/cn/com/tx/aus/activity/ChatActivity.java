/*
 * Chat screen titled with the nick of the UserDo passed under the "kf" extra; that extra must be
 * present.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;

import cn.com.tx.aus.dao.domain.UserDo;

public class ChatActivity extends PlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserDo kf = (UserDo) getIntent().getSerializableExtra("kf");
        setTitle(kf.getNick());
    }
}

package cn.com.tx.aus.activity;

import android.os.Bundle;

/** Tab 5. */
public class OnlineActivity extends PlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线");
    }
}

package cn.com.tx.aus.activity;

import android.os.Bundle;

/** Opened by MainActivity.checkIDcard once a day. */
public class SayHelloActivity extends PlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("打招呼");
    }
}

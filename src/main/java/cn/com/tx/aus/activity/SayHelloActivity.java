/*
 * A PlainActivity screen that only sets its title.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;

public class SayHelloActivity extends PlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("打招呼");
    }
}

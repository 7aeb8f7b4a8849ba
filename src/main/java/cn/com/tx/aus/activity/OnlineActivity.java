/*
 * A PlainActivity screen that only sets its title; its text stays as the layout has it.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;

public class OnlineActivity extends PlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线");
    }
}

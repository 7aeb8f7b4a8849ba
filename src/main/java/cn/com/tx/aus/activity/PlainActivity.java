/*
 * Base of the simple screens: a fixed layout with a title bar, a back button and one text view,
 * which subclasses fill after calling super.onCreate.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ppjy.aus.R;

/** A titled screen with one text, the base of the simple screens. Back closes it, except in a tab. */
public abstract class PlainActivity extends Activity implements View.OnClickListener {
    protected TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aus_plain);
        content = (TextView) findViewById(R.id.content);
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // Inside a tab host getParent is non-null, so the back button is hidden there and never
        // finishes the tab.
        back.setVisibility(getParent() == null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Every setTitle call lands here, so subclasses only need to call setTitle to fill the
        // bar.
        super.onTitleChanged(title, color);
        ((TextView) findViewById(R.id.title_name)).setText(title);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

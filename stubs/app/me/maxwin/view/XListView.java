// Stand-in for the XListView library view (not served): see README, stubs/.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling down from the top by more
 * than the header's height, or tapping the header, refreshes; tapping the footer loads more.
 */
public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = bar(context, "下拉刷新");
        footer = bar(context, "加载更多");
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                footer.setText("加载中...");
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    private TextView bar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setText(text);
        bar.setPadding(0, 30, 0, 30);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    private void refresh() {
        if (header.getVisibility() != VISIBLE) {
            return;
        }
        header.setText("刷新中...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getY() - downY > header.getHeight()) {
                refresh();
            }
            downY = -1;
            break;
        }
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        header.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        header.setText("下拉刷新");
    }

    /** Ends a refresh that the cache answered. */
    public void stopSuccess() {
        stopRefresh();
    }

    public void stopLoadMore() {
        footer.setText("加载更多");
    }
}

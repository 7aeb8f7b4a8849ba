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
public class XListView extends ListView implements View.OnClickListener {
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
        header = bar(context);
        footer = bar(context);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        stopRefresh();
        stopLoadMore();
    }

    private TextView bar(Context context) {
        TextView bar = new TextView(context);
        bar.setPadding(0, 30, 0, 30);
        bar.setGravity(Gravity.CENTER);
        bar.setOnClickListener(this);
        return bar;
    }

    @Override
    public void onClick(View v) {
        if (listener == null || v.getVisibility() != VISIBLE) {
            return;
        }
        ((TextView) v).setText(v == header ? "刷新中..." : "加载中...");
        if (v == header) {
            listener.onRefresh();
        } else {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0 && ev.getY() - downY > header.getHeight()) {
            onClick(header);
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

    /**
     * Only the label is reset here, since this header never changes its height.
     */
    public void stopRefresh() {
        header.setText("下拉刷新");
    }

    public void stopSuccess() {
        stopRefresh();
    }

    public void stopLoadMore() {
        footer.setText("加载更多");
    }
}

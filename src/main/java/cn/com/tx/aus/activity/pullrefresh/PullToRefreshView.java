/*
 * Callback interfaces for pulling at the top or bottom of a list; each callback gets the view that
 * was pulled.
 */
package cn.com.tx.aus.activity.pullrefresh;

/** The listener interfaces of a pull-to-refresh list; the lists here are XListViews. */
public class PullToRefreshView {
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}

/*
 * Base list adapter. It holds the list, answers count, item and id from it, and inflates an
 * aus_item row only when no recycled view is given. Subclasses fill each row in bind.
 */
package cn.com.tx.aus.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.com.ppjy.aus.R;

/** A list of T shown in aus_item rows; null data shows nothing. */
public abstract class DataAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> data = new ArrayList<T>();

    protected DataAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        // Null becomes an empty list, so getCount never meets null. A given list is kept by
        // reference, not copied.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused as they are, so bind must set every view it touches.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.aus_item, parent, false);
        }
        bind(view, data.get(position));
        return view;
    }

    protected abstract void bind(View view, T item);
}

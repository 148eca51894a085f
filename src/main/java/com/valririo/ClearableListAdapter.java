/*
 * Base adapter that keeps its own copy of an item list, uses each position as the item id, and can
 * empty the list and notify attached views.
 */
package com.valririo;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ClearableListAdapter<T> extends BaseAdapter {
    private ArrayList<T> items = new ArrayList<T>();

    public ClearableListAdapter(List<T> items) {
        // A null list gives an empty adapter.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public final void clearItems() {
        this.items.clear();
        // Without this notification, attached lists would keep drawing the removed rows.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Base for ListView adapters whose items come from setItems; it handles counting and lookup, while
 * subclasses supply getView using the shared inflater.
 */
package com.evvolio.mobiledealerconnect.common.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A plain list adapter over a List it keeps by reference; subclasses build the rows.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    private List<T> mItems;

    public ItemListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list, so later changes to it show once the adapter is notified.
     */
    public void setItems(List<T> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        // Requires setItems with a non-null list first.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

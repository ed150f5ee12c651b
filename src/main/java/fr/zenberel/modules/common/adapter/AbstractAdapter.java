/*
 * Keeps a list adapter's rows in an internal ArrayList that only grows through add. getCount,
 * getItem and getItemId read from that list, and each subclass still supplies getView, using the
 * inflater made once from the context.
 */
package fr.zenberel.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that hold their items themselves: items are added one by one, and the
 * subclass makes each row's view with the inflater of the context it was given.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();

    public AbstractAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * add does not call notifyDataSetChanged, so a list that is already showing this adapter needs
     * that call after items are added.
     */
    public void add(T item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

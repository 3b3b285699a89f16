/*
 * Subclasses supply a layout id and a bind method. getView inflates that layout only when it has
 * no view to reuse, then calls bind every time, so bind must set every text and listener on the
 * row. The item list is held by reference, so the caller's ArrayList and this adapter share the
 * same storage.
 */
package com.solmevik.imod.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// What the list screens' adapters share: the rows of one layout, a page of items added at a time
public abstract class Row_adapter<T> extends BaseAdapter {

    /**
     * Protected so that subclasses' click listeners can start screens from it.
     */
    protected final Activity activity;
    private final ArrayList<T> items;
    private final int layout;

    Row_adapter(Activity activity, ArrayList<T> items, int layout) {
        this.activity = activity;
        // The reference is stored, not copied, so later changes the caller makes to this list show
        // up after the next notifyDataSetChanged.
        this.items = items;
        this.layout = layout;
    }

    public void addListItemToAdapter(ArrayList<T> list) {
        items.addAll(list);
        // notifyDataSetChanged makes the list view ask for the count and rows again; without it
        // the appended page would not appear.
        notifyDataSetChanged();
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
        // The position is used as the id, so an id changes whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view still carries the previous item's texts and listeners until bind
        // overwrites them.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layout, parent, false);
        }
        bind(convertView, items.get(position));
        return convertView;
    }

    abstract void bind(View row, T item);

    /**
     * Throws when the row has no view with this id (the lookup gives null) or when that view is
     * not a TextView (the cast fails).
     */
    static void show(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}

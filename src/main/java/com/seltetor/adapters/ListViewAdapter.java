/*
 * Holds a list view's rows in a List that subclasses read and change directly, and answers
 * BaseAdapter's count, item and id queries from it. Only removeAll redraws; after addItem,
 * addItems or removeItem the caller must call notifyDataSetChanged.
 */
package com.seltetor.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter over a list of items; subclasses draw the rows.
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items = new ArrayList<T>();

	public ListViewAdapter(Context context) {
		this.context = context;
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
		// The id is the row's position, so it changes when rows move.
		return position;
	}

	public List<T> getItems() {
		return items;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void addItems(List<T> list) {
		if (list != null)
			items.addAll(list);
	}

	public void removeItem(T item) {
		items.remove(item);
	}

	/** Empties the list and redraws it. */
	public void removeAll() {
		items.clear();
		notifyDataSetChanged();
	}
}

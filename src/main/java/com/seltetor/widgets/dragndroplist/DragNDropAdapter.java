package com.seltetor.widgets.dragndroplist;

import android.widget.ListAdapter;

/**
 * Adapter of a DragNDropListView: rows carry a handle view (id drag_handle) to drag them by, and
 * a dropped row is moved by the adapter.
 */
public interface DragNDropAdapter extends ListAdapter {
	/** Moves the row at from (adapter position) to the position to. */
	void onItemDrop(int from, int to);
}

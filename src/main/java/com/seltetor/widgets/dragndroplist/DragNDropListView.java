/*
 * Turns touches into row drags. A press on a row's drag_handle starts a drag, each move shifts
 * that row's view by the finger's travel, and a release asks the adapter to move the item to the
 * row under the finger. Drags start only after setDragNDropAdapter, since plain setAdapter leaves
 * dragNDropAdapter null.
 */
package com.seltetor.widgets.dragndroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.seltetor.R;

/**
 * A ListView whose rows can be dragged by their handle (id drag_handle): the row follows the
 * finger and, where it is let go, the adapter moves it there. Header and footer rows stay put.
 */
public class DragNDropListView extends ListView {
	private DragNDropAdapter dragNDropAdapter;
	/**
	 * Non-null only during a drag. It is the live row view, so only its translation changes while
	 * dragging.
	 */
	private View dragView;
	private int dragPosition = INVALID_POSITION;
	private float downY;

	public DragNDropListView(Context context) {
		super(context);
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragNDropAdapter(DragNDropAdapter adapter) {
		dragNDropAdapter = adapter;
		setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Positions include header rows, while getChildAt wants an index among the visible
				// children.
				int position = pointToPosition(x, y);
				View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
				if (dragNDropAdapter != null && row != null && onHandle(row, x, y)) {
					dragView = row;
					dragPosition = position;
					downY = y;
					// Consuming the press keeps ListView from scrolling or clicking during the
					// drag.
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragView != null) {
					dragView.setTranslationY(y - downY);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			// On cancel the row is only put back; only a real release moves an item.
			case MotionEvent.ACTION_CANCEL:
				if (dragView != null) {
					dragView.setTranslationY(0);
					dragView = null;
					if (ev.getActionMasked() == MotionEvent.ACTION_UP)
						drop(dragPosition - getHeaderViewsCount(), y);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void drop(int from, int y) {
		int count = dragNDropAdapter.getCount();
		// Sampling at mid-width finds the row under the finger whatever x was. Outside any row, a
		// point above the list gives 0 and any other point gives the last index.
		int to = pointToPosition(getWidth() / 2, y);
		if (to == INVALID_POSITION)
			to = y < 0 ? 0 : count - 1;
		// Example with one header and 5 items: a release on list position 3 gives 2, and a release
		// on the header gives -1, which is clamped to 0.
		to = Math.max(0, Math.min(count - 1, to - getHeaderViewsCount()));
		if (from != to)
			dragNDropAdapter.onItemDrop(from, to);
	}

	private boolean onHandle(View row, int x, int y) {
		View handle = row.findViewById(R.id.drag_handle);
		if (handle == null)
			return false;
		int[] list = new int[2], at = new int[2];
		getLocationInWindow(list);
		handle.getLocationInWindow(at);
		// Both locations are window coordinates, so their difference puts the handle in the list's
		// own frame, the frame of the event's x and y.
		int left = at[0] - list[0], top = at[1] - list[1];
		return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
	}
}

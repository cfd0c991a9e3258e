/*
 * Works across one gesture: ACTION_DOWN stores the start point and the row under it, and ACTION_UP
 * measures the move from there and decides.
 */
package com.seltetor.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.seltetor.R;

/**
 * Swiping a row to the left clicks the row's remove view (id click_remove), which deletes it.
 * Other touches pass on to the list.
 */
public class SwipeToDeleteListener implements View.OnTouchListener {
	/**
	 * Least leftward travel, in the event's pixel coordinates, that counts as a swipe.
	 */
	private static final float MIN_SWIPE = 120f;
	private final ListView listView;
	private float downX, downY;
	private int downPosition = ListView.INVALID_POSITION;

	public SwipeToDeleteListener(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				downPosition = listView.pointToPosition((int) downX, (int) downY);
				// Returning false leaves the touch to the list, so taps and scrolls still work.
				return false;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				float dy = event.getY() - downY;
				// A swipe needs dx below -120 and vertical travel under half the horizontal: dx
				// -200 with dy 80 passes (80 < 100), but dx -200 with dy 120 does not.
				if (downPosition != ListView.INVALID_POSITION && dx < -MIN_SWIPE && Math.abs(dy) < Math.abs(dx) / 2) {
					// getChildAt counts only the visible rows, so the adapter position is shifted:
					// position 12 with row 10 first visible is child 2.
					View row = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
					View remove = row == null ? null : row.findViewById(R.id.click_remove);
					downPosition = ListView.INVALID_POSITION;
					if (remove != null)
						return remove.performClick();
				}
				return false;
			default:
				return false;
		}
	}
}

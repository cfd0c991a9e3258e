package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Shows its pages one at a time; a tap shows the next page.
 */
public class FlipperView extends ViewFlipper implements View.OnClickListener {
	public FlipperView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public FlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void addFlipperView(View view) {
		addView(view);
	}

	@Override
	public void onClick(View v) {
		if (getChildCount() > 1)
			showNext();
	}
}

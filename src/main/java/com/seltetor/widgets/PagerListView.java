package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView used by the list screens (header, rows, footer).
 */
public class PagerListView extends ListView {
	public PagerListView(Context context) {
		super(context);
	}

	public PagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

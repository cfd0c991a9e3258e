package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view of the paged result screens (a header above, a footer below the rows).
 */
public class PagerListView extends ListView {

	public PagerListView(Context context) {
		super(context);
	}

	public PagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Sets the regular typeface through TypefaceUtils once, when the view is constructed.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltetor.utils.TypefaceUtils;

/**
 * TextView in the app's regular font.
 */
public class GDTextView extends TextView {
	public GDTextView(Context context) {
		super(context);
		init(context);
	}

	public GDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Skipped in the layout editor, where the font asset is not loaded.
		if (!isInEditMode())
			TypefaceUtils.setTypeface(context, this, TypefaceUtils.GDTypeface.PROXIMA_NOVA_REGULAR);
	}
}

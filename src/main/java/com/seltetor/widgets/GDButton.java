/*
 * Sets the semibold typeface through TypefaceUtils once, when the button is constructed.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.seltetor.utils.TypefaceUtils;

/**
 * Button in the app's semibold font.
 */
public class GDButton extends Button {
	public GDButton(Context context) {
		super(context);
		init(context);
	}

	public GDButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Skipped in the layout editor, where the font asset is not loaded.
		if (!isInEditMode())
			TypefaceUtils.setTypeface(context, this, TypefaceUtils.GDTypeface.PROXIMA_NOVA_SBOLD);
	}
}

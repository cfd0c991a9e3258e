/*
 * Builds a centred bar holding a single 18sp title view. setMultiNavigationTitle sets its text,
 * and MultiAppConfig supplies the colours at construction.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.seltetor.config.MultiAppConfig;

/**
 * The bar above the hotel directory: one centred title in the multi-property app's button colours.
 */
public class MultiNavigation extends LinearLayout {
	private GDTextView title;

	public MultiNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		title = new GDTextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// The padding is in pixels, not dp.
		title.setPadding(16, 16, 16, 16);
		// In the layout editor the config is not read. The title is white and the bar keeps its
		// default background.
		if (isInEditMode()) {
			title.setTextColor(Color.WHITE);
		} else {
			title.setTextColor(MultiAppConfig.getInstance().colorForKey("common_button_text"));
			setBackgroundColor(MultiAppConfig.getInstance().colorForKey("common_button_background"));
		}
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMultiNavigationTitle(String text) {
		title.setText(text);
	}
}

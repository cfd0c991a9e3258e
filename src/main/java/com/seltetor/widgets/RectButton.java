/*
 * A FrameLayout holding one centred, white, padded TextView that the setters change. The
 * background, margins and label typeface are applied from outside after construction. A style
 * exists only when the button is built in code.
 */
package com.seltetor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltetor.utils.TypefaceUtils;

/**
 * A rectangular tile with a solid background and a centred label. Style "Full" fills the width.
 */
public class RectButton extends FrameLayout {
	private final TextView label;
	private String style;

	public RectButton(Context context, String style) {
		super(context);
		// style must be set before init runs, because init reads it to choose the full-width
		// layout parameters.
		this.style = style;
		label = init(context);
	}

	public RectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When built from a layout, style stays null, so the full-width parameters are never
		// applied on this path.
		label = init(context);
		// In a layout, android:text is the label.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
		label.setText(a.getText(0));
		// Recycling hands the TypedArray back for reuse. When android:text is absent, the label
		// gets null text, which shows as empty.
		a.recycle();
	}

	private TextView init(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(16, 16, 16, 16);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setClickable(true);
		if ("Full".equals(style))
			setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public String getStyle() {
		return style;
	}

	/**
	 * Replaces any background, including an image set earlier.
	 */
	public void setBgColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		setBackground(bg);
	}

	public void setTextTypeface(String assetPath) {
		TypefaceUtils.setTypeface(getContext(), label, assetPath);
	}

	public void setButtonText(String text) {
		label.setText(text);
	}

	public CharSequence getButtonText() {
		return label.getText();
	}

	public void setButtonTextSize(int px) {
		// The size is in raw pixels, not sp.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setMargins(int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Existing MarginLayoutParams are reused. Other params are copied into new
		// MarginLayoutParams that keep their width and height. With no params at all, full width
		// and wrapped height are assumed.
		ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams
				? (ViewGroup.MarginLayoutParams) lp
				: new ViewGroup.MarginLayoutParams(lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mlp.setMargins(left, top, right, bottom);
		// Setting the params again makes the view lay itself out anew with the margins.
		setLayoutParams(mlp);
	}
}

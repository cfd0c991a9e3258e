/*
 * Holds one AccommodationFilter and an optional FragmentResultListener. setFilter must run first,
 * because a tap does nothing while the filter or its value list is null. Picking a value in the
 * dialog updates the shown text and, when a listener is set, reports the filter name together with
 * the chosen value.
 */
package com.seltetor.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.seltetor.listeners.FragmentResultListener;
import com.seltetor.models.AccommodationFilter;
import com.seltetor.models.AccommodationFilterEntry;
import com.seltetor.models.AccommodationFilterValue;

import java.util.List;

/**
 * Drop-down of one accommodation filter: shows the chosen value; a tap lists the filter's values,
 * and the one chosen goes to the result listener as an AccommodationFilterEntry.
 */
public class DropDownListView extends GDTextView implements View.OnClickListener {
	private AccommodationFilter filter;
	private FragmentResultListener resultListener;

	public DropDownListView(Context context) {
		super(context);
		// The view listens to its own taps, and both constructors register it.
		setOnClickListener(this);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setFilter(AccommodationFilter filter) {
		this.filter = filter;
		List<AccommodationFilterValue> values = filter.getValues();
		// The first value is shown until the user picks one. A filter with no values shows empty
		// text.
		setText(values == null || values.isEmpty() ? "" : values.get(0).getName());
	}

	public void setSelectedItem(String name) {
		// Changes only the shown text and does not tell the result listener.
		setText(name);
	}

	public void setResultListener(FragmentResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	public void onClick(View v) {
		if (filter == null || filter.getValues() == null)
			return;
		final List<AccommodationFilterValue> values = filter.getValues();
		// Names are built in the same order as the values, so the dialog's index which points
		// straight back into values.
		String[] names = new String[values.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = values.get(i).getName();
		new AlertDialog.Builder(getContext()).setTitle(filter.getFilterName())
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AccommodationFilterValue value = values.get(which);
						setText(value.getName());
						if (resultListener != null)
							resultListener.onResult(new AccommodationFilterEntry(filter.getFilterName(), value));
					}
				}).show();
	}
}

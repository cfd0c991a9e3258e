/*
 * Shows a filtered view of the base adapter's items. notifyDataSetChanged rebuilds the shown list
 * from items and filterIds before passing the change on, and getItems, getCount and getItem all
 * read that shown list, so a change to items shows only after that call. Each row binds name and
 * summary in theme colors and opens the detail fragment when clicked.
 */
package com.seltetor.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.property.PropertyAccomodationDetailFragment;
import com.seltetor.models.Accommodation;

import java.util.ArrayList;
import java.util.List;

/**
 * Accommodation rows (name and summary); a row opens the accommodation's detail screen.
 * setFilter keeps only the accommodations whose ids are given (null shows all).
 */
public class AccommodationsAdapter extends ListViewAdapter<Accommodation> {
	/**
	 * Matched with contains, so by equals against the boxed id: the list must hold Integer values,
	 * since a Long 5 never equals an Integer 5.
	 */
	private List<?> filterIds;
	/**
	 * Starts empty, so getCount is 0 until the first notifyDataSetChanged.
	 */
	private List<Accommodation> shown = new ArrayList<Accommodation>();

	public AccommodationsAdapter(Activity activity) {
		super(activity);
	}

	public void setFilter(List<?> ids) {
		filterIds = ids;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// A new list instead of a clear, so a list handed out earlier by getItems keeps its
		// contents.
		shown = new ArrayList<Accommodation>();
		for (Accommodation item : items) {
			if (filterIds == null || filterIds.contains(item.getAccommodationId()))
				shown.add(item);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public List<Accommodation> getItems() {
		return shown;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Accommodation getItem(int position) {
		return shown.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; every text, color and the click listener are set again below,
		// so nothing from its previous accommodation remains.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.accommodation_item, parent, false);
		final Accommodation item = getItem(position);
		TextView name = (TextView) row.findViewById(R.id.accommodation_name);
		name.setText(item.getName());
		name.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		TextView summary = (TextView) row.findViewById(R.id.accommodation_summary);
		summary.setText(item.getSummary());
		summary.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putInt("accommodationId", item.getAccommodationId());
				((MainActivity) context).startFragment(new PropertyAccomodationDetailFragment(), PropertyAccomodationDetailFragment.Tag, null, args, null);
			}
		});
		return row;
	}
}

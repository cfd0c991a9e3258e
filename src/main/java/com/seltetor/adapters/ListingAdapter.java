/*
 * Keeps every listing added in allItems and shows in items those the current filter accepts.
 * Nearby ordering is switched on by sortNearby and applied inside notifyDataSetChanged, which
 * sorts items by distance from the stored location before redrawing, so the order survives filter
 * changes. Until setLocation stores a location, rows hide the distance and no sorting happens.
 * Each row's button writes its listing into the itinerary.
 */
package com.seltetor.adapters;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.utility.LocationRequestFragment;
import com.seltetor.managers.ItineraryListManager;
import com.seltetor.models.Filter;
import com.seltetor.models.ItineraryItem;
import com.seltetor.models.ListingItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of local listings: name, stars, address, distance once the location is known, and an
 * "add to itinerary" button. getItems() gives the rows that pass the filter, in the shown order.
 */
public class ListingAdapter extends ListViewAdapter<ListingItem> {
	private final MainActivity activity;
	private final LocationRequestFragment.LocationRequestListener locationListener;
	/**
	 * Every listing in the order added, whether the filter accepts it or not; setFilter rebuilds
	 * items from it.
	 */
	private final List<ListingItem> allItems = new ArrayList<ListingItem>();
	private Filter filter;
	private Location location;
	private boolean nearbyOrder;

	public ListingAdapter(MainActivity activity, LocationRequestFragment.LocationRequestListener locationListener) {
		super(activity);
		this.activity = activity;
		this.locationListener = locationListener;
	}

	/**
	 * Rows are not redrawn here; a caller adding listings calls notifyDataSetChanged afterwards,
	 * which also applies the nearby order.
	 */
	@Override
	public void addItem(ListingItem item) {
		allItems.add(item);
		if (filter == null || filter.accepts(item))
			items.add(item);
	}

	@Override
	public void removeAll() {
		allItems.clear();
		items.clear();
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
		items.clear();
		for (ListingItem item : allItems) {
			// A null filter accepts everything, so setFilter(null) shows all listings again in the
			// order they were added.
			if (filter == null || filter.accepts(item))
				items.add(item);
		}
		notifyDataSetChanged();
	}

	/** Orders the rows by distance; the location is asked for first when not known yet. */
	public void sortNearby() {
		nearbyOrder = true;
		// The sort needs a location, so without one a location request is started instead; sorting
		// happens on the first notifyDataSetChanged after setLocation has stored one.
		if (location == null)
			LocationRequestFragment.request(activity, locationListener);
		else
			notifyDataSetChanged();
	}

	/** Takes the device location found for MainActivity. */
	public void setLocation(MainActivity mainActivity) {
		location = mainActivity.getLocation();
	}

	@Override
	public void notifyDataSetChanged() {
		if (nearbyOrder && location != null) {
			// Sorts items in place, nearest first; Collections.sort is stable, so listings at
			// equal distance keep their filtered order.
			Collections.sort(items, new Comparator<ListingItem>() {
				@Override
				public int compare(ListingItem a, ListingItem b) {
					return Float.compare(distance(a), distance(b));
				}
			});
		}
		super.notifyDataSetChanged();
	}

	private float distance(ListingItem item) {
		// Location.distanceBetween writes the distance in metres into the first array element.
		float[] result = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), item.getLatitude(), item.getLongitude(), result);
		return result[0];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused; all its fields and the click listener are set again below
		// so nothing of the previous listing stays.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.listing_item, parent, false);
		final ListingItem item = getItem(position);
		SingleAppConfig config = SingleAppConfig.getInstance();
		TextView name = (TextView) view.findViewById(R.id.listing_name);
		name.setText(item.getName());
		name.setTextColor(config.colorForKey("body_content_heading"));
		TextView stars = (TextView) view.findViewById(R.id.listing_stars);
		stars.setText(context.getString(R.string.listing_stars, item.getStarRating()));
		stars.setTextColor(config.colorForKey("body_content"));
		TextView address = (TextView) view.findViewById(R.id.listing_address);
		address.setText(item.getAddress());
		address.setTextColor(config.colorForKey("body_content"));
		TextView distance = (TextView) view.findViewById(R.id.listing_distance);
		distance.setVisibility(location == null ? View.GONE : View.VISIBLE);
		// Metres become kilometres for the string: a listing 2500 m away is passed as 2.5.
		if (location != null)
			distance.setText(context.getString(R.string.listing_distance, distance(item) / 1000f));
		TextView add = (TextView) view.findViewById(R.id.add_to_itinerary);
		add.setTextColor(config.colorForKey("itinerary_item_add_color"));
		add.setBackgroundColor(config.colorForKey("itinerary_item_add"));
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToItinerary(item);
			}
		});
		return view;
	}

	/** Adds the listing to the Plan section's itinerary, for today. */
	private void addToItinerary(ListingItem item) {
		// Today at midnight, local time, is the date the itinerary entry gets.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// The manager's stored itinerary is loaded before the entry is added to it.
		ItineraryListManager.getManager().loadData(context);
		ItineraryListManager.getManager().addItem(context, new ItineraryItem(item.getName(), item.getAddress(), today.getTimeInMillis()));
		Toast.makeText(context, context.getString(R.string.added_to_itinerary, item.getName()), Toast.LENGTH_SHORT).show();
	}
}

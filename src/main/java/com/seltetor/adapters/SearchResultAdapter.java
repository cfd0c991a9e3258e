/*
 * Draws search results as rows with their kind, title and description. A result with a position
 * also gets a distance line once setLocation has stored the device location from MainActivity. The
 * distance is computed per row during getView, so a new location shows only after the list is
 * redrawn.
 */
package com.seltetor.adapters;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.utility.LocationRequestFragment;
import com.seltetor.models.SearchResultItem;

/**
 * Rows of search matches: kind, title and text, and the distance of a placed match once the
 * location is known.
 */
public class SearchResultAdapter extends ListViewAdapter<SearchResultItem> {
	private final LocationRequestFragment.LocationRequestListener locationListener;
	private Location location;

	public SearchResultAdapter(MainActivity activity, LocationRequestFragment.LocationRequestListener locationListener) {
		super(activity);
		this.locationListener = locationListener;
	}

	/**
	 * Stores only what MainActivity holds now, which may be null; rows then hide the distance.
	 */
	public void setLocation(MainActivity mainActivity) {
		location = mainActivity.getLocation();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
		SearchResultItem item = getItem(position);
		SingleAppConfig config = SingleAppConfig.getInstance();
		TextView type = (TextView) view.findViewById(R.id.result_type);
		type.setText(item.getType());
		type.setTextColor(config.colorForKey("body_links"));
		TextView title = (TextView) view.findViewById(R.id.result_title);
		title.setText(item.getTitle());
		title.setTextColor(config.colorForKey("body_content_heading"));
		TextView description = (TextView) view.findViewById(R.id.result_description);
		description.setText(item.getDescription());
		description.setTextColor(config.colorForKey("body_content"));
		TextView distance = (TextView) view.findViewById(R.id.result_distance);
		// A result at latitude 0 and longitude 0 counts as having no position, so it shows no
		// distance.
		boolean placed = location != null && (item.getLatitude() != 0 || item.getLongitude() != 0);
		distance.setVisibility(placed ? View.VISIBLE : View.GONE);
		if (placed) {
			float[] result = new float[1];
			Location.distanceBetween(location.getLatitude(), location.getLongitude(), item.getLatitude(), item.getLongitude(), result);
			// distanceBetween gives metres, shown as kilometres: 1200 m is passed as 1.2.
			distance.setText(context.getString(R.string.listing_distance, result[0] / 1000f));
		}
		return view;
	}
}

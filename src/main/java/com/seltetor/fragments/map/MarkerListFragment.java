/*
 * Shows a list of markers in two ways: handed to the MarkerMapView in the layout, and as one text
 * row per marker underneath it. The constructor copies the caller's markers into this fragment's
 * own list, so later changes to the caller's list do not show here. The title bar is set in
 * onResume rather than when the view is built.
 */
package com.seltetor.fragments.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MarkerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The map screen of MainActivity.startMapFragment: draws the markers on a plain map view and lists
 * each marker's name, address and position (no map library is on the class path).
 */
public class MarkerListFragment extends BaseFragment {
	public static final String Tag = "Map";
	/**
	 * The markers this screen shows. The list is filled only by the constructor, and it stays
	 * empty after the no-argument constructor.
	 */
	private final List<MarkerInfo> markers = new ArrayList<MarkerInfo>();

	public MarkerListFragment() {
	}

	public MarkerListFragment(List<MarkerInfo> markers) {
		// A null list gives the same empty screen as the no-argument constructor.
		if (markers != null)
			this.markers.addAll(markers);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_marker_list, null);
		((MarkerMapView) view.findViewById(R.id.marker_map)).setMarkers(markers);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.marker_list);
		for (MarkerInfo marker : markers) {
			TextView row = new TextView(getLifecycleActivity());
			row.setPadding(24, 16, 24, 16);
			row.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
			// Each row has three lines: name, address, and then latitude and longitude joined by a
			// comma. For example, a latitude of 48.8566 and a longitude of 2.3522 give "48.8566,
			// 2.3522".
			row.setText(marker.getName() + "\n" + marker.getAddress() + "\n"
					+ marker.getPosition().latitude + ", " + marker.getPosition().longitude);
			list.addView(row);
		}
		return view;
	}

	@Override
	public void onResume() {
		// Setting the title here means it is applied again each time the screen comes back into
		// view, not only when it is first built.
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
				getString(R.string.title_map), SingleAppConfig.getInstance().getHotelName(), "MarkerListFragment");
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}

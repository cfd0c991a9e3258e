/*
 * Builds the concierge screen: a heading from getTitle and a line naming the confirmation number
 * and last name of the reservation lookup stored by Utils, coloured from SingleAppConfig.
 * Subclasses override getTitle, which sets both the heading and the title bar.
 */
package com.seltetor.fragments.concierge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.utils.Utils;

/**
 * Concierge screen for the reservation chosen last (Utils.GetExistingReservationLookup): its title
 * and that reservation. Opened from a reservation row whose target is "concierge".
 */
public class ConciergeFragment extends BaseFragment {
	public static final String Tag = "Concierge";

	public static ConciergeFragment newInstance() {
		return new ConciergeFragment();
	}

	/** The title, also shown in the title bar. */
	protected int getTitle() {
		return R.string.title_concierge;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_concierge, null);
		view.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));
		TextView title = (TextView) view.findViewById(R.id.concierge_title);
		title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		title.setText(getTitle());
		TextView reservation = (TextView) view.findViewById(R.id.concierge_reservation);
		reservation.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		Bundle lookup = Utils.GetExistingReservationLookup(getLifecycleActivity());
		// With no stored lookup the reservation line keeps the layout's own text.
		if (lookup != null)
			reservation.setText(getString(R.string.concierge_reservation, lookup.getString("confirmationNumber"), lookup.getString("lastName")));
		return view;
	}

	/**
	 * The screen name is the runtime class name, so each subclass reports its own.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
				getString(getTitle()), SingleAppConfig.getInstance().getHotelName(), getClass().getSimpleName());
	}

	/**
	 * Tag is a static field, so subclasses without their own getScreenName report "Concierge".
	 */
	@Override
	public String getScreenName() {
		return Tag;
	}
}

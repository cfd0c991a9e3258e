package com.seltetor.fragments.concierge;

import com.seltetor.R;

/**
 * Trac'n'Care screen for the reservation chosen last. Opened from a reservation row whose target
 * is "trackNCare".
 */
public class TracNCareFragment extends ConciergeFragment {
	public static final String Tag = "TrackNCare";

	public static TracNCareFragment newInstance() {
		return new TracNCareFragment();
	}

	@Override
	protected int getTitle() {
		return R.string.title_trac_n_care;
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}

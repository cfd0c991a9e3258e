package com.seltetor.fragments.concierge;

import com.seltetor.R;

/**
 * Concierge screen for the itinerary, for the reservation chosen last. Opened from the itinerary's
 * concierge button and from a reservation row whose target is "itineraryConcierge".
 */
public class ItineraryConciergeFragment extends ConciergeFragment {
	public static ItineraryConciergeFragment newInstance() {
		return new ItineraryConciergeFragment();
	}

	@Override
	protected int getTitle() {
		return R.string.title_itinerary_concierge;
	}
}

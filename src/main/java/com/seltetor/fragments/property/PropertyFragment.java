/*
 * Colours three buttons from the layout and sends each tap, chosen by view id, to its screen
 * through startFragment. The screen settings and title bar are applied in onCreateView, so they
 * are set only when the view is built, not again on resume.
 */
package com.seltetor.fragments.property;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PropertyBaseFragment;
import com.seltetor.utils.Utils;

/**
 * Property hub, opened from the Property tab: buttons to the accommodations, the amenities and
 * the contact screen.
 */
public class PropertyFragment extends PropertyBaseFragment implements View.OnClickListener {
	public static final String Tag = "Property";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_property, null);
		MainActivity mainActivity = (MainActivity) getLifecycleActivity();
		Utils.applyScreenSettings(mainActivity, mainActivity.getMainLayout(), "PropertyFragment");
		mainActivity.setTitleBar(true, true, SingleAppConfig.getInstance().getHotelName(), "", "PropertyFragment");
		// These ids must match the cases in onClick. A button listed here without a matching case
		// is coloured and clickable but does nothing when tapped.
		int[] buttons = {R.id.property_accommodations, R.id.property_amenities, R.id.property_contact};
		for (int id : buttons) {
			View button = view.findViewById(id);
			button.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
			button.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) getLifecycleActivity();
		// Ids that have no case here are ignored.
		switch (v.getId()) {
			case R.id.property_accommodations:
				activity.startFragment(new PropertyAccomodationFragment(), PropertyAccomodationFragment.Tag, null, null, null);
				break;
			case R.id.property_amenities:
				activity.startFragment(new PropertyAmenitiesFragment(), PropertyAmenitiesFragment.Tag, null, null, null);
				break;
			case R.id.property_contact:
				activity.startFragment(new ContactPropertyFragment(), ContactPropertyFragment.Tag, null, null, null);
				break;
		}
	}

	@Override
	public String getScreenName() {
		// Returns "Property" for this screen.
		return Tag;
	}
}

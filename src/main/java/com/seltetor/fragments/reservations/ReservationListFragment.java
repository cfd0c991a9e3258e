package com.seltetor.fragments.reservations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;

/**
 * The member's reservation list (filled by the Reservations section).
 */
public class ReservationListFragment extends BaseFragment {
	public static final String Tag = "Reservation-List";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_reservation_list, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
				getString(R.string.title_reservations), SingleAppConfig.getInstance().getHotelName(), "ReservationListFragment");
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}

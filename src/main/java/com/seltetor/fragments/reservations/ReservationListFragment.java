/*
 * Lists the member's reservations from today to one year ahead. The adapter is created once and
 * kept when the view is created again, and it takes its target from the arguments. getData calls
 * reservationList with the token and the two dates and hands the results to the adapter. updateUi
 * then refreshes the list and shows the empty prompt when there are no rows.
 */
package com.seltetor.fragments.reservations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.adapters.ReservationAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.ReservationResult;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

import java.util.Calendar;

/**
 * The member's reservations from today to a year ahead. The optional argument
 * "reservationTargetParameter" is the adapter's target: what a row's button opens.
 */
public class ReservationListFragment extends BaseFragment {
	public static final String Tag = "Reservation-List";
	/**
	 * A four-digit year, two-digit month and two-digit day, separated by hyphens.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	private ReservationAdapter adapter;
	private TextView noResultPrompt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_reservation_list, null);
		// Created only the first time the view is built, so a view built again reuses the same
		// rows and target.
		if (adapter == null) {
			adapter = new ReservationAdapter(getLifecycleActivity());
			// The target is null when there are no arguments or no such key.
			adapter.setTarget(getArguments() == null ? null : getArguments().getString("reservationTargetParameter"));
		}
		((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
		noResultPrompt = (TextView) view.findViewById(R.id.no_result_prompt);
		noResultPrompt.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		return view;
	}

	@Override
	protected void getData() {
		Calendar calendar = Calendar.getInstance();
		String startDate = DateUtils.getDateString(calendar.getTime(), DATE_FORMAT);
		// Calendar.add moves a leap day to the last day of February in the following year.
		calendar.add(Calendar.YEAR, 1);
		String endDate = DateUtils.getDateString(calendar.getTime(), DATE_FORMAT);
		Progresser.show(getLifecycleActivity(), getString(R.string.prompt_getting_data));
		new ReservationsAPI(getLifecycleActivity()).reservationList(Utils.getToken(getLifecycleActivity()), startDate, endDate, new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				Progresser.close();
				ReservationResult data = (ReservationResult) result.getObj();
				// A null result adds nothing, and updateUi then shows the empty prompt if the
				// adapter holds no rows.
				if (data != null)
					adapter.addItems(data.getReservations());
				dataGetted = true;
				if (getView() != null)
					updateUi();
			}

			@Override
			public void onFailure(int statusCode, String body) {
				super.onFailure(statusCode, body);
				// getString needs an attached fragment, so no dialog is shown once it is detached.
				if (getLifecycleActivity() != null)
					Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_failed));
			}
		});
	}

	@Override
	protected void updateUi() {
		adapter.notifyDataSetChanged();
		// The empty prompt is shown exactly when the adapter has no rows.
		noResultPrompt.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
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

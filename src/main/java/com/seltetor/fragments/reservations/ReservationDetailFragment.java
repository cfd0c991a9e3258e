/*
 * Fetches one reservation and shows five of its fields. onCreateView binds and colours the text
 * views, getData calls reservationRetrieval with the two arguments and the saved member reference,
 * and updateUi writes the result into the views. Because the response can arrive after the view is
 * gone, onSuccess stores the detail and draws only when a view still exists.
 */
package com.seltetor.fragments.reservations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.ReservationDetail;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * One reservation, fetched by the arguments "lastName" and "confirmationNumber".
 */
public class ReservationDetailFragment extends BaseFragment {
	public static final String Tag = "Reservation-Detail";

	/**
	 * Bound in onCreateView. updateUi writes into these, so they must be set before it runs.
	 */
	private TextView confirmationNumber, lastName, arrival, departure, roomNumber;
	/**
	 * The reservation from the last successful fetch. It is null until then, and updateUi
	 * dereferences it.
	 */
	private ReservationDetail detail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_reservation_detail, null);
		view.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("reservation_block_background"));
		confirmationNumber = (TextView) view.findViewById(R.id.confirmation_number);
		lastName = (TextView) view.findViewById(R.id.last_name);
		arrival = (TextView) view.findViewById(R.id.arrival);
		departure = (TextView) view.findViewById(R.id.departure);
		roomNumber = (TextView) view.findViewById(R.id.room_number);
		for (TextView text : new TextView[]{confirmationNumber, lastName, arrival, departure, roomNumber})
			text.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_text"));
		return view;
	}

	@Override
	protected void getData() {
		Bundle args = getArguments();
		// The progress dialog is closed in onSuccess.
		Progresser.show(getLifecycleActivity(), getString(R.string.prompt_getting_data));
		// The third argument is the member reference read from shared preferences.
		new ReservationsAPI(getLifecycleActivity()).reservationRetrieval(args.getString("lastName"), args.getString("confirmationNumber"),
				Utils.getSharePersistent(getLifecycleActivity(), SharePersistent.MEMBER_REFERENCE), new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				Progresser.close();
				detail = (ReservationDetail) result.getObj();
				// Stays false when the response carries no reservation.
				dataGetted = detail != null;
				// getView is null once the view has been destroyed. In that case the detail is
				// kept but not drawn.
				if (detail != null && getView() != null)
					updateUi();
			}

			@Override
			public void onFailure(int statusCode, String body) {
				super.onFailure(statusCode, body);
				// getString needs an attached fragment, so without an activity no dialog is shown.
				if (getLifecycleActivity() != null)
					Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_failed));
			}
		});
	}

	@Override
	protected void updateUi() {
		// Each line is the label resource, then ": ", then the value.
		confirmationNumber.setText(getString(R.string.confirmation_number_label) + ": " + detail.getConfirmationNumber());
		lastName.setText(getString(R.string.last_name_hint) + ": " + detail.getLastName());
		arrival.setText(getString(R.string.arrival_label) + ": " + detail.getArrival());
		departure.setText(getString(R.string.departure_label) + ": " + detail.getDeparture());
		// A null room number shows as nothing after the label. The other fields have no such
		// check, so a null in one of them would be shown as the text "null" by string
		// concatenation.
		roomNumber.setText(getString(R.string.room_number_label) + ": " + (detail.getRoomNumber() == null ? "" : detail.getRoomNumber()));
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
				getString(R.string.title_reservation_detail), SingleAppConfig.getInstance().getHotelName(), "ReservationDetailFragment");
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}

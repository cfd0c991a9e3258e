/*
 * Runs the lookup form. getData loads earlier lookups from the backend into savedLookups, and
 * updateUi rebuilds the list rows from it. onClick checks both fields, calls reservationRetrieval,
 * and on a match marks the detail as typed by hand, saves it with reservationLookupSave and writes
 * the name and number to the activity's preferences. It then opens either the itinerary concierge
 * or the detail screen. On failure it shows the server's "userMessage" from the JSON body, or a
 * generic message.
 */
package com.seltetor.fragments.reservations;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.concierge.ItineraryConciergeFragment;
import com.seltetor.models.GetReservationLookupsResult;
import com.seltetor.models.ReservationDetail;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.ReservationsAPI;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up a reservation by last name and confirmation number. A match is saved on the backend and
 * in the same store as ReservationAdapter (read back by Utils.GetExistingReservationLookup), then
 * opens the screen named by "reservationTargetParameter" ("itineraryConcierge"), else the detail.
 * The reservations looked up before are listed below the form; tapping one fills it in.
 */
public class ReservationFragment extends BaseFragment implements View.OnClickListener {
	public static final String Tag = "Reservations";

	private EditText lastName, confirmationNumber;
	private TextView savedLookupsTitle;
	/**
	 * updateUi adds the rows in this list's order, which lets the item click use the row position
	 * directly as an index into this list.
	 */
	private final List<ReservationDetail> savedLookups = new ArrayList<ReservationDetail>();
	private ArrayAdapter<String> savedLookupsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_reservation_lookup, null);
		lastName = (EditText) view.findViewById(R.id.last_name);
		confirmationNumber = (EditText) view.findViewById(R.id.confirmation_number);
		Button find = (Button) view.findViewById(R.id.find_reservation);
		find.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		find.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		find.setOnClickListener(this);
		savedLookupsTitle = (TextView) view.findViewById(R.id.saved_lookups_title);
		savedLookupsTitle.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		// android.R.layout.simple_list_item_1 shows one string per row.
		savedLookupsAdapter = new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.saved_lookups);
		list.setAdapter(savedLookupsAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Only fills in the form. The user still has to tap the find button to run the
				// lookup.
				lastName.setText(savedLookups.get(position).getLastName());
				confirmationNumber.setText(savedLookups.get(position).getConfirmationNumber());
			}
		});
		return view;
	}

	@Override
	protected void getData() {
		// This call shows no progress dialog and sets no failure handler of its own.
		new ReservationsAPI(getLifecycleActivity()).reservationLookupsRetrieval(new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				GetReservationLookupsResult data = (GetReservationLookupsResult) result.getObj();
				// A null result or a null lookup list leaves savedLookups unchanged, but the data
				// is still marked as fetched.
				if (data != null && data.getLookups() != null)
					savedLookups.addAll(data.getLookups());
				dataGetted = true;
				if (getView() != null)
					updateUi();
			}
		});
	}

	@Override
	protected void updateUi() {
		savedLookupsAdapter.clear();
		for (ReservationDetail lookup : savedLookups)
			savedLookupsAdapter.add(lookup.getConfirmationNumber() + " - " + lookup.getLastName());
		// The heading is hidden when there are no earlier lookups.
		savedLookupsTitle.setVisibility(savedLookups.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes input of only spaces, such as "  ", count as empty in the check below.
		final String name = lastName.getText().toString().trim();
		final String number = confirmationNumber.getText().toString().trim();
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(number)) {
			Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_require_lookup));
			return;
		}
		Utils.hideSoftInput(getLifecycleActivity());
		Progresser.show(getLifecycleActivity(), getString(R.string.prompt_getting_data));
		// Kept in a final variable so that the success callback can reuse it to save the lookup.
		final ReservationsAPI api = new ReservationsAPI(getLifecycleActivity());
		api.reservationRetrieval(name, number, Utils.getSharePersistent(getLifecycleActivity(), SharePersistent.MEMBER_REFERENCE), new DefaultHttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				Progresser.close();
				ReservationDetail detail = (ReservationDetail) result.getObj();
				// With no reservation in the response, or once the fragment is detached, the
				// callback only closes the progress dialog and shows no message.
				if (detail == null || getLifecycleActivity() == null)
					return;
				// The flag is set before the save so that the saved lookup carries it.
				detail.setManuallyTypedCredentials(true);
				api.reservationLookupSave(detail);
				// Stores the last name and number from the response, not the text the user typed.
				saveReservationLookup(detail.getLastName(), detail.getConfirmationNumber());
				MainActivity mainActivity = (MainActivity) getLifecycleActivity();
				Bundle args = getArguments();
				// Only the exact value "itineraryConcierge" opens the concierge. No arguments, or
				// any other value, opens the detail screen.
				if (args != null && "itineraryConcierge".equals(args.getString("reservationTargetParameter"))) {
					mainActivity.startFragment(ItineraryConciergeFragment.newInstance(), "Concierge", null, null, null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("lastName", detail.getLastName());
					bundle.putString("confirmationNumber", detail.getConfirmationNumber());
					// The detail screen fetches the reservation again using these two arguments.
					mainActivity.startFragment(new ReservationDetailFragment(), ReservationDetailFragment.Tag, null, bundle, null);
				}
			}

			@Override
			public void onFailure(int statusCode, String body) {
				super.onFailure(statusCode, body);
				if (getLifecycleActivity() == null)
					return;
				String message;
				try {
					// For example, the body {"userMessage":"Not found"} shows "Not found". A body
					// that is not JSON, not an object, or has no userMessage key throws, and the
					// catch falls back to the generic message.
					message = JsonParser.parseString(body).getAsJsonObject().get("userMessage").getAsString();
				} catch (Exception e) {
					message = getString(R.string.prompt_failed);
				}
				Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), message);
			}
		});
	}

	/** The same store and keys as ReservationAdapter, so Utils.GetExistingReservationLookup finds it. */
	private void saveReservationLookup(String lastName, String confirmationNumber) {
		// Activity.getPreferences(MODE_PRIVATE) gives a file private to this activity. Each save
		// overwrites both keys, so only the latest lookup is kept there, and commit writes it
		// before returning.
		SharedPreferences.Editor editor = getLifecycleActivity().getPreferences(Context.MODE_PRIVATE).edit();
		editor.putString("lastName", lastName);
		editor.putString("confirmationNumber", confirmationNumber);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
				getString(R.string.title_reservation_lookup), SingleAppConfig.getInstance().getHotelName(), "ReservationFragment");
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}

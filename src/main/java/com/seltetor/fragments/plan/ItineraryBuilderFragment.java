/*
 * Shows the saved itinerary as a drag-and-drop list grouped by day, with header buttons to email
 * the list, delete it or go to concierge, and a footer row that opens area explore. onCreateView
 * builds the list, header and footer and binds the adapter. getData loads the items from
 * ItineraryListManager into the items map and passes them to the adapter through updateUi.
 * emailList asks for an address, checks it, flattens the map into EmailContent entries and sends
 * them through EmailApi behind a progress dialog. deleteList asks for confirmation, clears both
 * the adapter and the manager, then switches to the first-time welcome screen.
 */
package com.seltetor.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.adapters.ItineraryAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PlanBaseFragment;
import com.seltetor.fragments.concierge.ItineraryConciergeFragment;
import com.seltetor.fragments.explore.ExploreAreaFragment;
import com.seltetor.fragments.reservations.ReservationFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.listeners.AddItemListener;
import com.seltetor.listeners.SwipeToDeleteListener;
import com.seltetor.managers.ItineraryListManager;
import com.seltetor.models.EmailContent;
import com.seltetor.models.EmailParameters;
import com.seltetor.models.Itinerary;
import com.seltetor.models.ItineraryItem;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.EmailApi;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;
import com.seltetor.widgets.dragndroplist.DragNDropListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ItineraryBuilderFragment extends PlanBaseFragment implements View.OnClickListener {

	public static final String Tag = "Plan-Itinerary Builder";

	private DragNDropListView list;
	private ItineraryAdapter adapter;
	/**
	 * Date-string keys, which emailList parses as "EEE / MMM dd, yyyy", each mapped to that day's
	 * items. The field is null until getData runs, and it stays null if the manager returns none.
	 */
	private Map<String, List<ItineraryItem>> items;

	/**
	 * Header date text; deleteList hides it once the list is cleared.
	 */
	private TextView firstDate;
	private View emailList;
	private View deleteList;
	private TextView dragItems;
	
	private MainActivity mainActivity;
	private ScreenConfig screenConfig;
	private RelativeLayout mainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_plan_itinerary_builder, null);
		
		// Single app
        mainActivity = (MainActivity) getLifecycleActivity();
        mainLayout = mainActivity.getMainLayout();
		screenConfig = Utils.applyScreenSettings((MainActivity) getLifecycleActivity(), mainLayout, ItineraryBuilderFragment.class.getSimpleName());
		// Single app
        mainActivity.setTitleBar(true, true, SingleAppConfig.getInstance().getHotelName(), "", ItineraryBuilderFragment.class.getSimpleName());
		
		list = (DragNDropListView) view.findViewById(R.id.list);
		adapter = new ItineraryAdapter(getLifecycleActivity());

		// Touch handling for swipe-to-delete is attached to the list itself, separate from the
		// drag-and-drop adapter bound further down.
		list.setOnTouchListener(new SwipeToDeleteListener(list));

		View headerView = inflater.inflate(R.layout.plan_packing_list_header, null);
        TextView headerTitle = (TextView) headerView.findViewById(R.id.header_title);
		headerTitle.setText(getString(R.string.your_itinerary));
		headerTitle.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		headerView.findViewById(R.id.view_1).setBackgroundColor(SingleAppConfig.getInstance().colorForKey("list_divider"));
		firstDate = (TextView) headerView.findViewById(R.id.date);
		firstDate.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		emailList = headerView.findViewById(R.id.email_list);
		emailList.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		emailList.setOnClickListener(this);
		deleteList = headerView.findViewById(R.id.delete_list);
		deleteList.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		deleteList.setOnClickListener(this);
		dragItems = (TextView) headerView.findViewById(R.id.drag_items);
		dragItems.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		
		View emailListConcierge = headerView.findViewById(R.id.email_list_concierge);
		emailListConcierge.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		// The concierge button is visible only when the persisted DISPLAY_EMAIL_CONCIERGE flag is
		// true, but its click listener is set either way.
		if (Utils.getSharePersistentBoolean(getLifecycleActivity(), "DISPLAY_EMAIL_CONCIERGE")) {
			emailListConcierge.setVisibility(View.VISIBLE);
		} else {
			emailListConcierge.setVisibility(View.GONE);
		}
		emailListConcierge.setOnClickListener(this);

		View footerView = inflater.inflate(R.layout.plan_packing_list_footer, null);
        ImageView addItemImage = (ImageView) footerView.findViewById(R.id.image_view_1);
		addItemImage.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("itinerary_item_add"));
		TextView addItemText = (TextView) footerView.findViewById(R.id.text_view_1);
		addItemText.setTextColor(SingleAppConfig.getInstance().colorForKey("itinerary_item_add_color"));
		footerView.findViewById(R.id.add_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getLifecycleActivity()).startFragment(new ExploreAreaFragment(), "Explore Area", null, null, null);
			}
		});
		
		// Tapping anywhere on the header that is not a button hides the soft keyboard.
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.hideSoftInput(getLifecycleActivity());
			}
		});

		// The header and footer are added before the adapter is bound, so both wrap the adapter's
		// rows.
		list.addHeaderView(headerView);
		list.addFooterView(footerView);
		list.setDragNDropAdapter(adapter);
		
		// The same activity opacity is applied to the backgrounds of all three header buttons; the
		// footer row is not affected.
		if(screenConfig.getHasTransparentTiles()){
			int opacity = mainActivity.getTransparentTilesOpacity();
			emailListConcierge.getBackground().setAlpha(opacity);
			emailList.getBackground().setAlpha(opacity);
			deleteList.getBackground().setAlpha(opacity);
		}
		
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_list:
			deleteList();
			break;
		case R.id.email_list:
			emailList();
			break;
		case R.id.email_list_concierge:
			// This local variable shadows the mainActivity field inside this case only.
			final MainActivity mainActivity = (MainActivity) getLifecycleActivity();
			Bundle bundle = new Bundle();
			bundle.putString("reservationTargetParameter",
					"itineraryConcierge");
			// Logged-in users pick from their reservations, others without a stored lookup go
			// through reservation search, both with a target so they go on to concierge; otherwise
			// concierge opens directly.
			if (Utils.isLogin(mainActivity)) {
				((MainActivity) getLifecycleActivity()).startFragment(new ReservationListFragment(), "Reservation-List", null, bundle, null);
			} else if (Utils.GetExistingReservationLookup(mainActivity) == null) {
				((MainActivity) getLifecycleActivity()).startFragment(new ReservationFragment(), "Reservations", null, bundle, null);
			} else {
				// In this branch concierge opens without the reservationTargetParameter bundle.
				mainActivity.startFragment(ItineraryConciergeFragment.newInstance(), "Concierge", null,
						null, null);
			}
			break;
		}
	}

	private void emailList() {
		Prompt.showEditTextDialog(getLifecycleActivity(), getString(R.string.prompt_email), getString(R.string.email_hint), new AddItemListener() {
			@Override
			public void onAddItem(String email) {

                // An empty address and an invalid address each show their own error dialog and
                // return before any request is built or the progress dialog appears.
                if (StringUtils.isEmpty(email))
                {
                    Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_require_email));
                    return;
                }
                else if (!Utils.validEmail(email))
                {
                    Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_invalid_email));
                    return;
                }
				
				EmailApi api = new EmailApi(getLifecycleActivity());
				
				// Only onSuccess is handled here. A null response or one whose isSuccess is false
				// shows the failed dialog with the response message, or null when there is no
				// response.
				DefaultHttpCallback callback = new DefaultHttpCallback()
                {
                    @Override
                    public void onSuccess(ModelResult result)
                    {
                    	Progresser.close();

                        EmailApi.EmailResponse emailResponse = (EmailApi.EmailResponse) result.getObj();
                        Progresser.close();

                        if ( emailResponse != null && emailResponse.isSuccess() )
                        {
                            Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_success), emailResponse.getMessage());
                        }
                        else
                        {
                        	Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_failed),
                        			emailResponse != null ? emailResponse.getMessage() : null);
                        }
                    }  
                };
				
                // Every item becomes one EmailContent carrying its day's Date, parsed from the map
                // key. For example, a day with two items yields two entries with the same date.
                // The entries follow the map's iteration order.
                List<EmailContent> emailContents = new ArrayList<EmailContent>();
                for( Map.Entry<String,List<ItineraryItem>> item :items.entrySet() )
                {
                	Date date = DateUtils.getDateFromString(item.getKey(), "EEE / MMM dd, yyyy");
                    List<ItineraryItem> itinerary = item.getValue();
                    for( ItineraryItem itineraryItem : itinerary)
                    {
                    	emailContents.add(new EmailContent( itineraryItem.getName(), date));
                    }

                }

				EmailParameters emailParameters = new EmailParameters();
                emailParameters.setEmailType("ItineraryList");
                emailParameters.setEmailAddress( email );
                emailParameters.setEmailContents(emailContents);
                
				// The progress dialog is shown right after the request is started, and onSuccess
				// closes it.
				api.sendEmail(emailParameters, callback);

				Progresser.show(getLifecycleActivity(), getString(R.string.prompt_sending_email));
			}
		});
	}

	/**
	 * Nothing is removed unless the user confirms in the OK/Cancel dialog.
	 */
	private void deleteList() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the on-screen rows and the manager's stored items are cleared before
				// navigating, so returning to this screen would not show the deleted items again.
				adapter.removeAll();
				ItineraryListManager.getManager().removeAllItems(getLifecycleActivity());
				firstDate.setVisibility(View.GONE);
				((MainActivity) getLifecycleActivity()).startFragment(new ItineraryBuilderFirstTimeFragment(), ItineraryBuilderFirstTimeFragment.Tag, null,
						null, null);
			}
		};
		Prompt.showOkCancelDialog(getLifecycleActivity(), getString(R.string.prompt_delete_list), getString(R.string.prompt_delete_list_question),
				listener);
	}

	/**
	 * The manager loads first and the map is then read from it. dataGetted is true only when a
	 * non-null map came back.
	 */
	@Override
	protected void getData() {
		ItineraryListManager.getManager().loadData(getLifecycleActivity());
		items = ItineraryListManager.getManager().getItineraryItems();
		updateUi();
		dataGetted = items != null;
	}

	@Override
	protected void updateUi() {
		// With a null map the adapter is left untouched, so no rows are added.
		if (items != null) {
			adapter.addDays(items);
		}
	}

	/**
	 * Builds one comma-separated string: each day's date is reformatted to "MMM d yyyy", followed
	 * by " - name" for each of its items. For example, a day with items A and B gives "<date>, -
	 * A, - B," before the last comma is cut.
	 */
	private String getEmailListString() {
		String content = "";
		if (items != null) {
			for (String date : items.keySet()) {
				content += DateUtils.getDateString(date, "EEE / MMM dd, yyyy", "MMM d yyyy") + ",";
				for (ItineraryItem item : items.get(date)) {
					content += " - " + item.getName() + ",";
				}
			}
			// The guard prevents calling substring on an empty string when the map has no keys;
			// otherwise the final trailing comma is dropped.
			if (!StringUtils.isEmpty(content)) {
				content = content.substring(0, content.length() - 1);
			}
		}
		return content;
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

    /**
     * On every resume this replaces the hotel-name title set in onCreateView with the
     * itinerary-builder title, showing the hotel name as the second text.
     */
    @Override
    public void onResume() {
        super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true, getString(R.string.title_itinerary_builder),
				SingleAppConfig.getInstance().getHotelName(), ItineraryBuilderFragment.class.getSimpleName());
    }
}

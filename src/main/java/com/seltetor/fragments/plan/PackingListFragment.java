/*
 * Shows a drag-and-drop packing list filled from the PackingItemManager singleton, with a header
 * holding email and delete-all buttons and a footer holding an add button. onCreateView builds the
 * list, attaches the header and footer, colours them from SingleAppConfig and registers this
 * fragment as their click listener. onClick routes each tap to addItem, deleteList or emailList.
 * Each of these opens a Prompt dialog and does its work in the dialog callback. Adding and
 * deleting change both the adapter and the manager, getData reloads the manager and lets updateUi
 * copy its items into the adapter, and emailList sends the item names through EmailApi while a
 * Progresser spinner shows.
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
import com.seltetor.adapters.PackingListAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PlanBaseFragment;
import com.seltetor.listeners.AddItemListener;
import com.seltetor.listeners.SwipeToDeleteListener;
import com.seltetor.managers.PackingItemManager;
import com.seltetor.models.EmailContent;
import com.seltetor.models.EmailParameters;
import com.seltetor.models.PackingItem;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.EmailApi;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;
import com.seltetor.widgets.dragndroplist.DragNDropListView;

import java.util.ArrayList;
import java.util.List;

public class PackingListFragment extends PlanBaseFragment implements View.OnClickListener {

	/**
	 * Returned by getScreenName; PlanFragment passes the same text as the name when it starts this
	 * fragment.
	 */
	public static final String Tag = "Plan-Packing List";
	private DragNDropListView list;
	private PackingListAdapter adapter;
	private View deleteList;
	private View emailList;
	private TextView dragItems;
	private RelativeLayout mainLayout;
	private ScreenConfig screenConfig;
	private MainActivity mainActivity;

	public PackingListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View packingListTableView = inflater.inflate(
				R.layout.f_plan_packing_list, null);
		// The cast requires the host activity to be a MainActivity; any other host throws
		// ClassCastException here.
		mainActivity = (MainActivity) getLifecycleActivity();
		mainLayout = mainActivity.getMainLayout();

		// The returned ScreenConfig is kept because it later decides whether the header buttons
		// get the transparent-tile alpha.
		screenConfig = Utils.applyScreenSettings(
				(MainActivity) getLifecycleActivity(), mainLayout,
				"PackingListFragment");
		mainActivity.setTitleBar(true, true, SingleAppConfig.getInstance()
				.getHotelName(), "", "PackingListFragment");

		// Loads the stored items into the manager; the adapter created below only receives them
		// when updateUi calls addItems.
		PackingItemManager.getManager().loadData(getLifecycleActivity());
		list = (DragNDropListView) packingListTableView.findViewById(R.id.list);
		adapter = new PackingListAdapter(getLifecycleActivity());

		list.setOnTouchListener(new SwipeToDeleteListener(list));

		View packingListHeaderView = inflater.inflate(
				R.layout.plan_packing_list_header, null);
		emailList = packingListHeaderView.findViewById(R.id.email_list);
		emailList.setBackgroundColor(SingleAppConfig.getInstance().colorForKey(
				"common_button_background"));
		emailList.setOnClickListener(this);
		packingListHeaderView.findViewById(R.id.view_1).setBackgroundColor(
				SingleAppConfig.getInstance().colorForKey(
						"list_divider"));
		deleteList = packingListHeaderView.findViewById(R.id.delete_list);
		deleteList.setBackgroundColor(SingleAppConfig.getInstance()
				.colorForKey(
						"common_button_background"));
		deleteList.setOnClickListener(this);

		// setBackgroundColor above gave each button a colour drawable, so getBackground returns
		// that drawable and the alpha from MainActivity (Drawable alpha runs 0 to 255) fades only
		// these two buttons.
		if (screenConfig.getHasTransparentTiles()) {
			int alpha = mainActivity.getTransparentTilesOpacity();
			emailList.getBackground().setAlpha(alpha);
			deleteList.getBackground().setAlpha(alpha);
		}

		View packingListFooterView = inflater.inflate(
				R.layout.plan_packing_list_footer, null);

		ImageView addItemImage = (ImageView) packingListFooterView
				.findViewById(R.id.image_view_1);

		addItemImage.setBackgroundColor(SingleAppConfig.getInstance()
				.colorForKey("itinerary_item_add"));

		TextView addItemTextView = (TextView) packingListFooterView
				.findViewById(R.id.text_view_1);

		addItemTextView.setTextColor(SingleAppConfig.getInstance()
				.colorForKey("itinerary_item_add_color"));

		View addItem = packingListFooterView.findViewById(R.id.add_item);

		// This header button is coloured but gets no click listener, so its taps never reach
		// onClick.
		packingListHeaderView.findViewById(R.id.email_list_concierge)
				.setBackgroundColor(SingleAppConfig.getInstance().colorForKey( "common_button_background"));

		addItem.setOnClickListener(this);

		// Header and footer go in as extra list rows around the adapter's items, so the email,
		// delete and add controls scroll with the list.
		list.addHeaderView(packingListHeaderView);
		list.addFooterView(packingListFooterView);
		list.setDragNDropAdapter(adapter);

		dragItems = (TextView) packingListHeaderView
				.findViewById(R.id.drag_items);
		dragItems.setTextColor(SingleAppConfig.getInstance().colorForKey(
				"body_content"));

		return packingListTableView;
	}

	@Override
	public void onClick(View v) {
		// Only the add, delete and email views register this listener; any other id falls through
		// the switch and does nothing.
		switch (v.getId()) {
		case R.id.add_item:
			addItem();
			break;
		case R.id.delete_list:
			deleteList();
			break;
		case R.id.email_list:
			emailList();
			break;
		}
	}

	/**
	 * Asks for an address and checks it in order: an empty entry gets the required-email error, a
	 * non-empty one that fails Utils.validEmail gets the invalid-email error, and only a valid one
	 * is sent.
	 */
	private void emailList() {
		Prompt.showEditTextDialog(getLifecycleActivity(), getString(R.string.prompt_email),
                getString(R.string.email_hint), new AddItemListener() {
					@Override
					public void onAddItem(String emailAddress) {
                        if(StringUtils.isEmpty(emailAddress)){
                            Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_require_email));
                        }
						else if (!Utils.validEmail(emailAddress)) {
                            Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_invalid_email));
                        } else {
                            EmailApi emailapi = new EmailApi(
                                    getLifecycleActivity());
                            // Only onSuccess is overridden here; it closes the spinner opened
                            // after sendEmail and reports the server's answer.
                            DefaultHttpCallback callback = new DefaultHttpCallback() {
                                @Override
                                public void onSuccess(ModelResult result) {
                                    Progresser.close();
                                    EmailApi.EmailResponse emailResponse = (EmailApi.EmailResponse) result
                                            .getObj();
                                    Progresser.close();
                                    // A null response or one whose isSuccess is false both show
                                    // the failed dialog; with a null response its message is null.
                                    if (emailResponse != null
                                            && emailResponse.isSuccess()) {
                                        Prompt.showDialog(getLifecycleActivity(),
                                                getString(R.string.prompt_success), emailResponse.getMessage());
                                    } else {
                                        Prompt.showDialog(getLifecycleActivity(),
                                                getString(R.string.prompt_failed), emailResponse != null ? emailResponse.getMessage() : null);
                                    }
                                }
                            };
                            // Each packing item becomes one EmailContent carrying its pack name,
                            // so three items give three entries; a null or empty list sends an
                            // empty contents list rather than skipping the request.
                            List<PackingItem> packingItems = PackingItemManager
                                    .getManager().getPackingItems();
                            List<EmailContent> contents = new ArrayList<EmailContent>();
                            if (packingItems != null && !packingItems.isEmpty()) {
                                for (PackingItem item : packingItems) {
                                    contents.add(new EmailContent(item
                                            .getPackName(), null));
                                }
                            }
                            // The "PackingList" email type travels with the address and contents
                            // in one EmailParameters object to EmailApi.sendEmail.
                            EmailParameters parameters = new EmailParameters();
                            parameters.setEmailType("PackingList");
                            parameters.setEmailAddress(emailAddress);
                            parameters.setEmailContents(contents);
                            emailapi.sendEmail(parameters, callback);
                            Progresser.show(getLifecycleActivity(), getString(R.string.prompt_sending_email));
                        }
					}
				});
	}

	/**
	 * After the user confirms, clears the adapter first and then the stored items, so the screen
	 * and the manager both end up empty.
	 */
	private void deleteList() {
        Prompt.showOkCancelDialog(getLifecycleActivity(), getString(R.string.prompt_delete_list),
                getString(R.string.prompt_delete_list_question), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.removeAll();
						PackingItemManager.getManager().removeAllItems(
								getLifecycleActivity());
					}
				});
	}

	/**
	 * Asks for a name, saves the new item through the manager, appends it to the adapter,
	 * refreshes the list and hides the keyboard.
	 */
	private void addItem() {

		Prompt.showEditTextDialog(getLifecycleActivity(), getLifecycleActivity()
				.getString(R.string.add_item), new AddItemListener() {
			@Override
			public void onAddItem(String itemName) {
				PackingItem item = new PackingItem(false, itemName);
				PackingItemManager.getManager().saveListingItem(
						getLifecycleActivity(), item);
				adapter.addItem(item);
				adapter.notifyDataSetChanged();
				Utils.hideSoftInput(getLifecycleActivity());
			}
		});
	}

	/**
	 * Replaces the title set in onCreateView with the packing-list title, showing the hotel name
	 * as the second text.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
                getString(R.string.title_packing_list),
				SingleAppConfig.getInstance().getHotelName(),
                "PackingListFragment");
	}

	/**
	 * dataGetted becomes true whenever the manager holds a list, even an empty one; only a null
	 * list leaves it false.
	 */
	@Override
	protected void getData() {
		PackingItemManager.getManager().loadData(getLifecycleActivity());
		dataGetted = PackingItemManager.getManager().getPackingItems() != null;
		updateUi();
	}

	@Override
	protected void updateUi() {
		// A null list from the manager leaves the adapter untouched; otherwise its items are added
		// and the list redrawn.
		List<PackingItem> packingItems = PackingItemManager.getManager()
				.getPackingItems();
		if (packingItems != null) {
			adapter.addItems(packingItems);
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unused")
	private String getEmailListString() {
		String emailList = StringUtils.EMPTY;
		List<PackingItem> packingItems = PackingItemManager.getManager()
				.getPackingItems();
		if (packingItems != null && !packingItems.isEmpty()) {
			for (PackingItem item : packingItems) {
				emailList += item.getPackName() + ",";
			}
			emailList = emailList.substring(0, emailList.length() - 1);
		}
		return emailList;
	}

	/**
	 * Gives the screen name used for this fragment, the same value as Tag.
	 */
	@Override
	public String getScreenName() {
		return Tag;
	}
}

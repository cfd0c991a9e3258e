/*
 * Plan menu screen with two buttons, one leading to the itinerary builder and one to the packing
 * list. onCreateView inflates the layout, applies screen settings, sets the title bar and hands
 * the view to findViews, which colours the buttons and texts and registers this fragment as click
 * listener. onClick asks MainActivity to start the next fragment, and for the itinerary button it
 * picks the fragment by whether ItineraryListManager holds any entries after a reload. getData and
 * updateUi are left empty because this screen shows no loaded data.
 */
package com.seltetor.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PlanBaseFragment;
import com.seltetor.managers.ItineraryListManager;
import com.seltetor.models.ScreenConfig;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.RectButton;

public class PlanFragment extends PlanBaseFragment implements View.OnClickListener {

	public static final String Tag = "Plan";

	private RectButton itineraryBuilder;
	private RectButton packingListHelper;
	private GDTextView welcomeTitle;
	private GDTextView welcomeContent;
	private ScreenConfig screenConfig;
	private MainActivity mainActivity;
	private RelativeLayout mainLayout;

	public PlanFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 这里进行一些和自身独有的初始化工作
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View planView = inflater.inflate(R.layout.f_plan, null);
		mainActivity = (MainActivity) getLifecycleActivity();
		mainLayout = mainActivity.getMainLayout();

		// screenConfig has to be assigned before findViews runs, because findViews reads
		// getHasTransparentTiles from it.
		screenConfig = Utils.applyScreenSettings(
				(MainActivity) getLifecycleActivity(), mainLayout,
				"PlanFragment");

        mainActivity.setTitleBar(true, true, SingleAppConfig.getInstance().getHotelName(), "", "PlanFragment");

        findViews(planView);

		return planView;
	}

	/**
	 * Find all views that need change and set style
     */
	private void findViews(View view) {

		// Both buttons get the same background colour key, typeface file and this fragment as
		// click listener.
		itineraryBuilder = (RectButton) view
				.findViewById(R.id.itinerary_builder);
		itineraryBuilder.setBgColor(SingleAppConfig.getInstance().colorForKey(
				"common_button_background"));
		itineraryBuilder.setOnClickListener(this);
		itineraryBuilder
				.setTextTypeface("fonts/ProximaNovaCondensed-Semibold.otf");

		packingListHelper = (RectButton) view
				.findViewById(R.id.packing_list_helper);
		packingListHelper.setBgColor(SingleAppConfig.getInstance().colorForKey(
				"common_button_background"));
		packingListHelper.setOnClickListener(this);
		packingListHelper
				.setTextTypeface("fonts/ProximaNovaCondensed-Semibold.otf");

		welcomeTitle = (GDTextView) view.findViewById(R.id.welcome_title);

		welcomeTitle.setTextColor(SingleAppConfig.getInstance().colorForKey(
				"body_heading"));

		welcomeContent = (GDTextView) view.findViewById(R.id.welcome_content);
		welcomeContent.setTextColor(SingleAppConfig.getInstance().colorForKey(
				"body_content"));

		// When tiles are transparent, the MainActivity opacity is applied to the backgrounds just
		// coloured by setBgColor, so both buttons fade equally.
		if (screenConfig.getHasTransparentTiles()) {
			int alpha = mainActivity.getTransparentTilesOpacity();
			itineraryBuilder.getBackground().setAlpha(alpha);
			packingListHelper.getBackground().setAlpha(alpha);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.itinerary_builder: {
			// Reloading before isEmpty makes the choice use current data: no itinerary entries
			// opens the first-time welcome fragment, otherwise the builder opens.
			ItineraryListManager.getManager().loadData(getLifecycleActivity());
            if (ItineraryListManager.getManager().isEmpty()) {
                ((MainActivity) getLifecycleActivity())
                        .startFragment(new ItineraryBuilderFirstTimeFragment(),
                                "Plan-Itinerary Welcome", null, null, null);
            } else {
                ((MainActivity) getLifecycleActivity())
                        .startFragment(new ItineraryBuilderFragment(),
                                "Plan-Itinerary Builder", null, null, null);
            }
			break;
		}
		// The name passed here matches PackingListFragment.Tag.
		case R.id.packing_list_helper: {
			((MainActivity) getLifecycleActivity()).startFragment(
					new PackingListFragment(), "Plan-Packing List", null,
					null, null);
			break;
		}

		}
	}

	@Override
	public void onResume() {
		// Sets the plan title with the hotel name as second text, replacing the hotel-name title
		// set in onCreateView.
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
                getString(R.string.title_plan),
				SingleAppConfig.getInstance().getHotelName(),
                "PlanFragment");
	}

	@Override
	protected void getData() {
        //nothing
	}

	@Override
	protected void updateUi() {
        //nothing
	}

	/**
	 * Gives the screen name for this fragment, the same value as Tag.
	 */
	@Override
	public String getScreenName() {
		return Tag;
	}

}

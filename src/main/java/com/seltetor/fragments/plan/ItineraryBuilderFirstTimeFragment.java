/*
 * Shows a welcome screen for an empty itinerary, with one themed button that opens the
 * area-explore screen. onCreateView inflates the layout, caches the host activity and its main
 * layout, applies this screen's settings and sets a hotel-name title bar. It then calls findViews,
 * which colours the button and two text views and attaches the click handler. onResume sets the
 * title bar again, this time with the itinerary-builder title. updateUi and getData are left
 * empty, so this screen loads no data.
 */
package com.seltetor.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PlanBaseFragment;
import com.seltetor.fragments.explore.ExploreAreaFragment;
import com.seltetor.models.ScreenConfig;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDTextView;

public class ItineraryBuilderFirstTimeFragment extends PlanBaseFragment implements View.OnClickListener {

	public static final String Tag = "Plan-Itinerary Welcome";

	private Button addToItinerary;
	private GDTextView welcomeTitle;
	private GDTextView welcomeContent;

	private MainActivity mainActivity;
	private ScreenConfig screenConfig;
	private RelativeLayout mainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_plan_itinerary_builder_first_time, null);
		
		// Single app
        mainActivity = (MainActivity) getLifecycleActivity();
        mainLayout = mainActivity.getMainLayout();
		// screenConfig must be assigned before findViews runs, because findViews reads
		// getHasTransparentTiles from it and would fail on null.
		screenConfig = Utils.applyScreenSettings((MainActivity) getLifecycleActivity(), mainLayout, "ItineraryBuilderFirstTimeFragment");
		// Single app
        mainActivity.setTitleBar(true, true,SingleAppConfig.getInstance().getHotelName(), "", "ItineraryBuilderFirstTimeFragment");

		findViews(view);
		return view;
	}

	private void findViews(View view) {
		addToItinerary = (Button) view.findViewById(R.id.add_to_itinerary);
		addToItinerary.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		addToItinerary.setOnClickListener(this);

		welcomeTitle = (GDTextView) view.findViewById(R.id.welcome_title);
		welcomeTitle.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		welcomeContent = (GDTextView) view.findViewById(R.id.welcome_content);
		welcomeContent.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		
		// When the screen uses transparent tiles, only the button background takes the activity's
		// opacity; the two text views are left unchanged.
		if(screenConfig.getHasTransparentTiles()){
			int opacity = mainActivity.getTransparentTilesOpacity();
			addToItinerary.getBackground().setAlpha(opacity);
		}
	}

	@Override
	protected void updateUi() {
	}

	@Override
	protected void getData() {
	}

	/**
	 * Only the add button registers this listener, so any click here opens the explore screen with
	 * no arguments.
	 */
	@Override
	public void onClick(View view) {
		((MainActivity) getLifecycleActivity()).startFragment(new ExploreAreaFragment(), "Explore Area", null, null, null);
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

    /**
     * Runs after onCreateView on every resume and replaces the earlier hotel-name title with the
     * itinerary-builder title, showing the hotel name as the second text.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getLifecycleActivity()).setTitleBar(true, true, getString(R.string.title_itinerary_builder),
				SingleAppConfig.getInstance().getHotelName(), ItineraryBuilderFirstTimeFragment.class.getSimpleName());
    }
}

/*
 * Lets the user narrow a listing screen by star rating, then hands the choice back to whoever
 * opened it. The caller must supply a "title" argument and a FragmentResultListener before the
 * screen is used. The view inflates its layout, colours each widget from SingleAppConfig keys and
 * hides the price-rating controls. Update builds a Filter and passes it to the listener's
 * onResult. Clear calls onClear instead. Either button then pops this screen off MainActivity's
 * back stack, so the listener is notified before the calling screen is shown again.
 */
package com.seltetor.fragments.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.ExploreBaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.listeners.FragmentResultListener;
import com.seltetor.models.Filter;
import com.seltetor.models.ScreenConfig;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDTextView;

public class ExploreFiltersFragment extends ExploreBaseFragment{
	
	/**
	 * Returned as the screen name, and ExploreLocalInfoFragment passes it as the tag to
	 * startFragment when opening this screen.
	 */
	public static final String Tag = "Explore Area-Filters";
	
	private Button update;
	private Button clearFilters;
	private RatingBar starRatingBar;
	private RatingBar priceRatingBar;
	private TextView priceRatingBarLabel;
	private ImageView pricesRateBarBottomBorder;
	/**
	 * Held only through setResultListener; both click handlers call it without a null check, so it
	 * must be set before either button can be tapped.
	 */
	private FragmentResultListener resultListener;
	private TextView title;
	private RelativeLayout headerBackground;
	private GDTextView filterSelectableItem;
	private GDTextView filterSelectableItemTwo;
	private LinearLayout filterBodyBackground;
	private MainActivity mainActivity;
	private RelativeLayout mainLayout;
	private ScreenConfig screenConfig;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// a container.
		View view = inflater.inflate(R.layout.f_explore_shopping_filters, null);
		mainActivity = (MainActivity) getLifecycleActivity();
		mainLayout = mainActivity.getMainLayout();
		// Screen settings and the title bar are applied on the host activity's shared layout,
		// keyed by this class name, each time the view is created.
		screenConfig = Utils.applyScreenSettings((MainActivity)getLifecycleActivity(), mainLayout, "ExploreFiltersFragment");
		mainActivity.setTitleBar(true, true, SingleAppConfig.getInstance().getHotelName(), "", "ExploreFiltersFragment");

		
		title = (TextView) view.findViewById(R.id.localinfo_title);
		// Requires an arguments bundle; ExploreLocalInfoFragment fills "title" with its menu
		// item's label before starting this screen.
		title.setText(getArguments().getString("title"));
		
		title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		
		update = (Button) view.findViewById(R.id.update);
		update.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		clearFilters = (Button) view.findViewById(R.id.clear_filters);
		clearFilters.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		starRatingBar = (RatingBar) view.findViewById(R.id.star_rating_bar);
		priceRatingBar = (RatingBar) view.findViewById(R.id.price_rating_bar);
		priceRatingBarLabel = (TextView) view.findViewById(R.id.price_rating_bar_label);
		priceRatingBarLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("accommodation_filter_selectable_item"));
		pricesRateBarBottomBorder = (ImageView) view.findViewById(R.id.price_rating_bar_bottom_border);
		headerBackground = (RelativeLayout) view.findViewById(R.id.filter_header_background);
		headerBackground.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("filter_header_background"));
		filterSelectableItem = (GDTextView) view.findViewById(R.id.accommodation_filter_selectable_item);
		filterSelectableItem.setTextColor(SingleAppConfig.getInstance().colorForKey("accommodation_filter_selectable_item"));
		filterSelectableItemTwo = (GDTextView) view.findViewById(R.id.accommodation_filter_selectable_item_two);
		filterSelectableItemTwo.setTextColor(SingleAppConfig.getInstance().colorForKey("accommodation_filter_selectable_item"));
		filterBodyBackground = (LinearLayout) view.findViewById(R.id.filter_body_background);
		filterBodyBackground.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("filter_body_background"));
		
		// Only the star rating is offered; the price bar stays in the layout, so its rating can
		// still be read later.
		priceRatingBar.setVisibility(View.INVISIBLE);
		priceRatingBarLabel.setVisibility(View.INVISIBLE);
		pricesRateBarBottomBorder.setVisibility(View.INVISIBLE);
		
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The price value comes from the hidden bar, so it is whatever rating that bar
				// currently holds rather than anything the user picked here.
				Filter filter = new Filter(starRatingBar.getRating(), priceRatingBar.getRating());

				// The listener is told first so the caller's filter field is already set when the
				// back-stack pop shows its screen again.
				resultListener.onResult(filter);
				
				popBackStack();
				
			}
		});
		
		clearFilters.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tells the caller to drop any filter it holds, rather than sending a filter with
				// empty ratings.
				resultListener.onClear();
				
				popBackStack();
			}
		});
		
		return view;
	}
	
	private void popBackStack() {
		((MainActivity) getLifecycleActivity()).popBackStack();	
	}

	/**
	 * Nothing is fetched; all state comes from the widgets and the arguments bundle.
	 */
	@Override
	protected void getData() {
	}
	
	@Override
	protected void updateUi() {
	}

    @Override
    public String getScreenName() {
        return Tag;
    }

    /**
     * Replaces any earlier listener; only the most recent one is notified.
     */
    public void setResultListener(FragmentResultListener callback) {
		this.resultListener = callback;
	}
}

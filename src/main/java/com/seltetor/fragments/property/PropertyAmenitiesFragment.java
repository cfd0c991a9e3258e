/*
 * Displays the property's amenities as HTML in a WebView under a heading. getData fetches the
 * Amenities object through a cache-aware API call. The callback stores it, sets dataGetted when
 * the object is non-null, and calls updateUi. updateUi loads the HTML only when
 * StringUtils.isEmpty does not report the text empty; otherwise the WebView is left as it was.
 */
package com.seltetor.fragments.property;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PropertyBaseFragment;
import com.seltetor.models.Amenities;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PropertyAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDTextView;

public class PropertyAmenitiesFragment extends PropertyBaseFragment {
	private MainActivity mainActivity;
	private RelativeLayout mainLayout;

	/** screen configuration **/
	private ScreenConfig screenConfig;

	private WebView content;
	private GDTextView welcomeTitle;
	private Amenities amenities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_property_amenities, null);
		mainActivity = (MainActivity) getLifecycleActivity();

		mainLayout = mainActivity.getMainLayout();
		screenConfig = Utils.applyScreenSettings((MainActivity) getLifecycleActivity(), mainLayout, "PropertyAmenitiesFragment");

    	mainActivity.setTitleBar(true, true, getResources().getString(R.string.amentites), SingleAppConfig.getInstance().getHotelName(), "PropertyAmenitiesFragment");

	    content = (WebView) view.findViewById(R.id.amentites_content);
        // A transparent WebView background lets the screen background configured by
        // applyScreenSettings show behind the page.
        content.setBackgroundColor(Color.TRANSPARENT);
        
        welcomeTitle = (GDTextView) view.findViewById(R.id.welcome_title);
        welcomeTitle.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
	    return view;
	}

	@Override
	protected void getData() {
		PropertyAPI api = new PropertyAPI(getLifecycleActivity());
		api.amenitiesWithCache(new DefaultHttpCallback()
		{
			@Override
			public void onSuccess(ModelResult result)
			{
				amenities = (Amenities) result.getObj();

				dataGetted = (amenities != null);
				
				// updateUi is called straight from the callback, so the content appears as soon as
				// the cached or fetched data arrives.
				updateUi();
			}
		});
	}
	
	@Override
	protected void updateUi() {
		// A missing object or empty amenities text leaves whatever the WebView already shows.
		if (amenities != null && !StringUtils.isEmpty(amenities.getAmenities())) {
			// The HTML is taken as page content as it is, so '#' and '%' need no escaping.
			content.loadDataWithBaseURL(null, amenities.getAmenities(), "text/html", "utf-8", null);
		}
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

	/**
	 * Returned by getScreenName as this screen's name.
	 */
	public static final String Tag = "Property-Amenities";
}

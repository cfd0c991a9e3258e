/*
 * Lists accommodations with one dropdown filter per filter definition in the list header. getData
 * fetches the accommodations, and only in that callback does it request the filters, so filter
 * rows appear after the list is first drawn. dataGetted becomes true when both lists have arrived.
 * Each dropdown choice is stored in filterValue under its filter type. The list is then
 * re-filtered to the intersection of the accommodation ids of all stored choices. When the adapter
 * ends up with no items, a no-results prompt in the header is shown. updateUi rebuilds both the
 * list and the filter rows from the fetched data.
 */
package com.seltetor.fragments.property;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.adapters.AccommodationsAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PropertyBaseFragment;
import com.seltetor.listeners.FragmentResultListener;
import com.seltetor.models.Accommodation;
import com.seltetor.models.AccommodationFilter;
import com.seltetor.models.AccommodationFilterEntry;
import com.seltetor.models.AccommodationFilterValue;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PageContentAPI;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.DropDownListView;
import com.seltetor.widgets.PagerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PropertyAccomodationFragment extends PropertyBaseFragment {
	private MainActivity mainActivity;
	private RelativeLayout mainLayout;

	/** screen configuration **/
	private ScreenConfig screenConfig;
	private PagerListView list;
	private TextView prompt;
	private TextView title;
	private List<Accommodation> accommodations;
	private List<AccommodationFilter> filters;
	private LinearLayout filterContainer;
	/**
	 * One chosen value per filter key; a later choice for the same key replaces the earlier one.
	 * It survives view rebuilds because it lives in the fragment, not the views.
	 */
	private Map<String, AccommodationFilterValue> filterValue = new HashMap<String, AccommodationFilterValue>();
	private AccommodationsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_property_accomodation, null);
		mainActivity = (MainActivity) getLifecycleActivity();

		mainLayout = mainActivity.getMainLayout();
		screenConfig = Utils.applyScreenSettings((MainActivity) getLifecycleActivity(), mainLayout, "PropertyAccomodationFragment");

    	mainActivity.setTitleBar(true, true, getResources().getString(R.string.accommodations), SingleAppConfig.getInstance().getHotelName(), "PropertyAccomodationFragment");

	    list = (PagerListView) view.findViewById(R.id.list);
	    adapter = new AccommodationsAdapter(getLifecycleActivity());
	    // The header carries the title, the divider, the filter container and the no-results
	    // prompt, so all of them scroll with the list.
	    View header = inflater.inflate(R.layout.property_header_accommodation, null);
	    
	    header.findViewById(R.id.view_1).setBackgroundColor(SingleAppConfig.getInstance().colorForKey("list_divider"));
	    
	    filterContainer = (LinearLayout)header.findViewById(R.id.filters);
	    prompt = (TextView) header.findViewById(R.id.no_result_prompt);

	    prompt.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
	    
		title = (TextView) header.findViewById(R.id.property_header_accommodations_title);
		title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
	    
	    View bottomLogo = inflater.inflate(R.layout.layout_bottom_logo, null);
	    
	    list.addHeaderView(header);
	    list.addFooterView(bottomLogo);
	    list.setAdapter(adapter);
		return view;
	}

	@Override
	protected void getData() {
		PageContentAPI api = new PageContentAPI(getLifecycleActivity());
		api.accommodationsWithCache(new DefaultHttpCallback()
		{
			@Override
			public void onSuccess(ModelResult result)
			{
				accommodations = result.getList();
				updateAccommodations();
				// Filters are requested only after accommodations arrive, so the two requests
				// never run at the same time.
				getFilters();
			}
		});
	}
	
	private void getFilters() {
	    PageContentAPI api = new PageContentAPI(getLifecycleActivity());
	    api.accommodationFiltersWithCache(new DefaultHttpCallback()
		{
			@Override
			public void onSuccess(ModelResult result)
			{
				filters = result.getList();
				updateAccommodationFilters();
				
				// Set here rather than in the first callback, because only now can both lists be
				// known.
				dataGetted = (accommodations != null && filters != null);
			}
		});
	}
	
	@Override
	protected void updateUi() {
		updateAccommodations();
		updateAccommodationFilters();
	}

	private void updateAccommodations() {
		if (accommodations != null) {
			// Items are replaced, so the list can be drawn again after a filter choice.
			adapter.removeAll();
			adapter.addItems(accommodations);
			adapter.notifyDataSetChanged();
		}
		// intersection of the accommodation ids of all selected filter values
		List filterResult = null;
		Iterator<String> iter = filterValue.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			AccommodationFilterValue value = filterValue.get(key);
			// The first value whose id list is non-null seeds the result, and each later one
			// narrows it. For example, [1,2,3] and then [2,3,5] leave [2,3]. Values with a null id
			// list are skipped. With no choices made, filterResult stays null when passed to the
			// adapter.
			if (filterResult == null) {
				if (value.getAccommodationIdsInFilter() != null) {
					// The ids are copied so that retainAll below narrows this copy and never the
					// filter value's own list.
					filterResult = new ArrayList<>(value.getAccommodationIdsInFilter());
				}
			} else {
				if (value.getAccommodationIdsInFilter() != null) {
					filterResult.retainAll(value.getAccommodationIdsInFilter());
				}
			}
		}
		adapter.setFilter(filterResult);
		// The prompt depends on what adapter.getItems() returns after setFilter has been applied.
		if (adapter.getItems().isEmpty()) {
			prompt.setVisibility(View.VISIBLE);
		} else {
			prompt.setVisibility(View.GONE);
		}
	}
	
	private void updateAccommodationFilters() {
		if (filters != null) {
			for (AccommodationFilter filter: filters) {
				// Each filter gets its own inflated row with a name label and a dropdown bound to
				// that filter's values.
				View filterView = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.layout_dropdownlist, null);
				TextView title = (TextView) filterView.findViewById(R.id.filter_name);
				title.setText(filter.getFilterName());
				title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
				DropDownListView dropDown = (DropDownListView) filterView.findViewById(R.id.dropdownlist);
				dropDown.setFilter(filter);
				// Restores an earlier choice by matching the stored key against this filter's
				// name, so a rebuilt row shows the value picked before.
				for (String key: filterValue.keySet()) {
					if (filter.getFilterName().equals(key)) {
						dropDown.setSelectedItem(filterValue.get(key).getName());
					}
				}
				dropDown.setResultListener(new FragmentResultListener() {
					private static final long serialVersionUID = 1L;
					@Override
					public void onResult(Object value) {
						AccommodationFilterEntry entry = (AccommodationFilterEntry)value;
						// Stores the selection and filters the list again.
						filterValue.put(entry.getFilterType(), entry.getFilterValue());
						updateAccommodations();
					}
					@Override
					public void onClear() {}
				});
				// Rows are appended to the header's container in the order the filters were
				// returned.
				filterContainer.addView(filterView);
			}
		}
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

	public static final String Tag = "Property-Accomodation";
}

/*
 * Shows a paged list of local listings for one menu item, with optional filtering, a map of the
 * results and a nearby sort. onCreate takes the MenuItem argument and derives the listing type,
 * title and screen name from it. getData requests page page+1 from PageContentAPI. Its callback
 * appends the result to items and calls updateUi. updateUi rebuilds the adapter from every item
 * loaded so far and then applies the current filter. Pulling from the list's end increments page
 * and loads the next page. The filters screen and the location callback only change state, which
 * takes effect the next time updateUi runs.
 */
package com.seltetor.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.seltetor.R;
import com.seltetor.adapters.ListingAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.ExploreBaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.utility.LocationRequestFragment;
import com.seltetor.listeners.FragmentResultListener;
import com.seltetor.models.Filter;
import com.seltetor.models.ListingItem;
import com.seltetor.models.MarkerInfo;
import com.seltetor.models.MenuItem;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PageContentAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ExploreLocalInfoFragment extends ExploreBaseFragment  implements View.OnClickListener, LocationRequestFragment.LocationRequestListener{

	protected String title;
	protected String type;
	private ExploreLocalInfoFragment fragment;
	protected Filter filter;
	protected PullToRefreshListView list;
	protected TextView prompt;
	protected View showMap,nearby;
	protected View setFilters;
	protected TextView listingsDisclaimer;
	protected ListingAdapter adapter;
	/**
	 * Accumulates every page received so far; the adapter is refilled from this list rather than
	 * from the latest response alone.
	 */
	protected List<ListingItem> items = new ArrayList<ListingItem>();
	private MainActivity mainActivity;
	private RelativeLayout mainLayout;
	private ScreenConfig screenConfig;
	public String Tag="Explore Area-Shopping";
	/**
	 * Counts extra pages pulled by the user; the request sends page + 1, so the first load asks
	 * for page 1.
	 */
	private int page=0;
	private MenuItem mMenuItem;
	/**
	 * Listing type wins when non-empty: with listing type "" and custom type "Shopping", the
	 * request type is "Shopping".
	 */
	protected String getType()
	{
		if(mMenuItem.getListingType().length()>0) return mMenuItem.getListingType();
		else return mMenuItem.getCustomContentType();
	}
	
	protected String getTitle()
	{
		return mMenuItem.getLabel();
	}
	
	@Override
	public String getScreenName()
	{
		return Tag; 
	}
	
	/**
	 * Default menu item, which onCreate replaces with the one from the arguments.
	 */
	public  ExploreLocalInfoFragment()
	{
		mMenuItem=new MenuItem();
		mMenuItem.setLabel(Tag);
		mMenuItem.setCustomContentType("Shopping");
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle holding a serializable MenuItem under "MenuItem"; the
		// screen name, type and title all come from it.
		mMenuItem=(MenuItem) (getArguments().getSerializable("MenuItem"));
		Tag=mMenuItem.getLabel();
		type=getType();
		title=getTitle();
		fragment = ExploreLocalInfoFragment.this;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_explore_shopping, null);
		mainActivity = (MainActivity) getLifecycleActivity();
		mainLayout = mainActivity.getMainLayout();
		screenConfig = Utils.applyScreenSettings((MainActivity)getLifecycleActivity(), mainLayout, "ExploreLocalInfoFragment");
		mainActivity.setTitleBar(true, true, mMenuItem.getLabel(), SingleAppConfig.getInstance().getHotelName(), "ExploreLocalInfoFragment");

		list = (PullToRefreshListView) view.findViewById(R.id.list);
		// Only pulling from the bottom triggers a refresh, so a refresh always means "load the
		// next page".
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				page++;
				getData();
				// Completing the refresh in a later main-thread message lets the library finish
				// its current refresh callback before the spinner is reset; the data itself
				// arrives separately through getData's callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();       
					}
				});
			}
		});
		adapter = new ListingAdapter((MainActivity) getLifecycleActivity(),this);
		((TextView) view.findViewById(R.id.header_title)).setText(title);
		((TextView) view.findViewById(R.id.header_title)).setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		list.setAdapter(adapter);
		setFilters = view.findViewById(R.id.set_filters);
		setFilters.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		setFilters.setOnClickListener(this);
		showMap = view.findViewById(R.id.show_map);
		showMap.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		showMap.setOnClickListener(this);
		nearby = view.findViewById(R.id.near_by);
		nearby.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		nearby.setOnClickListener(this);
		prompt = (TextView) view.findViewById(R.id.no_result_prompt);
		listingsDisclaimer = (TextView) view.findViewById(R.id.listings_disclaimer);
		listingsDisclaimer.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		// The disclaimer comes from shared persistent storage; an empty value hides the text view
		// entirely.
		String disclaimer = Utils.getSharePersistent(getLifecycleActivity(), "LISTINGS_DISCLAIMER");
		if(StringUtils.isEmpty(disclaimer)) {
			listingsDisclaimer.setVisibility(View.GONE);
		} else {
			listingsDisclaimer.setText(disclaimer);
			listingsDisclaimer.setVisibility(View.VISIBLE);
		}
		
		// The filter button is shown only when the stored SHOW_LISTINGS_FILTER flag is true.
		if(!Utils.getSharePersistentBoolean(getLifecycleActivity(), "SHOW_LISTINGS_FILTER")) {
			setFilters.setVisibility(View.GONE);
		}
		
		// The map and nearby buttons appear only when the menu item enables its location filter.
		if(!mMenuItem.ListingShowLocationFilter() ) {
			showMap.setVisibility(View.GONE);
			nearby.setVisibility(View.GONE);
		}
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_filters:
			ExploreFiltersFragment filtersFragment = new ExploreFiltersFragment();
			// The listener only stores or clears the filter; the list is not refiltered until
			// updateUi next runs.
			filtersFragment.setResultListener(new FragmentResultListener() {

				private static final long serialVersionUID = 1L;

				@Override
				public void onResult(Object data) {
					filter = (Filter) data;
				}
				
				@Override
				public void onClear() {
					filter = null;
				}
			});

			Bundle bundle = new Bundle();
			bundle.putString("title", getTitle());
		
			((MainActivity) getLifecycleActivity()).startFragment(filtersFragment, ExploreFiltersFragment.Tag, null, bundle, null);

			break;
		
		case R.id.show_map:
			List<MarkerInfo> markerInfos = new ArrayList<MarkerInfo>();
			// Markers come from the adapter's current items, so any filtering or sorting already
			// applied to it is reflected on the map.
			for (ListingItem item : adapter.getItems()) {
				markerInfos.add(new MarkerInfo(new LatLng(item.getLatitude(), item.getLongitude()),
					item.getName(), item.getAddress()));
			}
			
			((MainActivity) getLifecycleActivity()).startMapFragment(markerInfos);
			break;
		
		case R.id.near_by:
			adapter.sortNearby();
			break;
		}
	}
	
	
	@Override
	protected void getData() {
		PageContentAPI api = new PageContentAPI(getLifecycleActivity());
		DefaultHttpCallback callback = new DefaultHttpCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ModelResult result) {
				// Each successful page is appended, and every accumulated item, including earlier
				// pages, gets the menu label as its category title.
				List<ListingItem> list = (List<ListingItem>) result.getList();
				if (items == null)
					items = new ArrayList<ListingItem>();				
				
				// A null list marks the load as not received and adds nothing, but updateUi still
				// runs and the progress dialog is still closed.
				dataGetted = (list != null);
				if(list != null){
					items.addAll(list);
					for (ListingItem listingItem : items) {
						listingItem.setCategoryTitle(mMenuItem.getLabel());
					}
				}
				
				updateUi();
				Progresser.close();
			}
		};
		// After two pulls page is 2, so this asks for page 3.
		api.localInfoListingData(type, (page + 1), callback);
		// The progress dialog is shown after the request is issued and is closed only in
		// onSuccess.
		Progresser.show(getLifecycleActivity(), getString(R.string.prompt_getting_data));

	}

	@Override
	protected void updateUi() {

		if (items != null) {
			loadItems();
		}

		// The no-result prompt is toggled only while a filter is set; without one its visibility
		// is left unchanged.
		if (filter != null) {
			adapter.setFilter(filter);

			if (adapter.getItems().isEmpty()) {
				prompt.setVisibility(View.VISIBLE);
			} else {
				prompt.setVisibility(View.GONE);
			}
		}
	}
	
	private void loadItems() {
		if (items != null) {
			// the adapter is rebuilt from every page loaded so far (it may have been cleared or recreated)
			adapter.removeAll();
			for (int i = 0; i < items.size(); i++) {
				adapter.addItem(items.get(i));
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the adapter, gives it the activity for location, then updateUi refills it from items
	 * and reapplies any filter.
	 */
	private void setLocation() {
		adapter.removeAll();
		adapter.setLocation(mainActivity);
		
		updateUi();
	}

	@Override
	public void requestLocation() {
		setLocation();		
	}

}

/*
 * Drives MainActivity's Explore tab against the local test backend, covering the jobs reached from
 * the hub: hub tiles, listing pages, paging by pull-up, star filters, the marker map, sorting by
 * distance, RSS feeds and search. Each test gets a fresh activity already on the Explore tab.
 * Every user action is followed by AppTestSupport.idle, which runs the main looper until pending
 * HTTP replies are delivered, before anything is asserted. The asserted counts depend on the data
 * the backend returns.
 */
package com.seltetor.fragments.explore;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.backend.HotelBackend;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.map.MarkerListFragment;
import com.seltetor.fragments.map.MarkerMapView;
import com.seltetor.models.ListingItem;
import com.seltetor.models.MenuItem;
import com.seltetor.widgets.RectButton;
import com.seltetor.widgets.dialogs.Progresser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Explore jobs run from MainActivity's Explore tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		// launch starts the backend if needed and waits for the first screen's requests to finish.
		activity = AppTestSupport.launch();
		activity.findViewById(R.id.tab_explore).performClick();
		AppTestSupport.idle();
	}

	private Object screen() {
		return AppTestSupport.currentScreen(activity);
	}

	/**
	 * Clicks the hub tile whose button text equals the given string resource. If none matches,
	 * nothing is clicked and the hub stays on screen, so a caller's cast of screen() fails.
	 */
	private void openTile(int label) {
		ViewGroup tiles = (ViewGroup) ((ExploreAreaFragment) screen()).getView().findViewById(R.id.explore_tiles);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (activity.getString(label).equals(((RectButton) tiles.getChildAt(i)).getButtonText().toString()))
				tiles.getChildAt(i).performClick();
		}
		AppTestSupport.idle();
	}

	private ExploreLocalInfoFragment openListings(int label) {
		openTile(label);
		return (ExploreLocalInfoFragment) screen();
	}

	/**
	 * Reads the refresh listener from PullToRefreshBase's private mOnRefreshListener field and
	 * calls it as a pull gesture would. Renaming that field in the library breaks this helper.
	 */
	@SuppressWarnings("unchecked")
	private static void pullUp(ExploreLocalInfoFragment fragment) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) field.get(fragment.list)).onRefresh(fragment.list);
		AppTestSupport.idle();
	}

	private static String lastPrompt() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void hubOpensEachListingCategory() {
		assertTrue(screen() instanceof ExploreAreaFragment);
		ExploreLocalInfoFragment shopping = openListings(R.string.title_shopping);
		assertTrue(shopping instanceof ExploreShoppingFragment);
		// The first page holds 10 entries.
		assertEquals(10, shopping.adapter.getCount());
		assertEquals("Harbour Market", shopping.adapter.getItems().get(0).getName());
		// Back to the hub before opening another tile; idle lets the back-stack change finish.
		activity.popBackStack();
		AppTestSupport.idle();

		ExploreLocalInfoFragment transport = openListings(R.string.title_transport);
		assertTrue(transport instanceof ExploreTransportFragment);
		assertEquals(5, transport.adapter.getCount());
		assertEquals("Transport", transport.adapter.getItems().get(0).getCategoryTitle());
	}

	@Test
	public void listingsArePagedByPullingUp() throws Exception {
		ExploreLocalInfoFragment dining = openListings(R.string.title_dining);
		assertEquals(10, dining.adapter.getCount());
		pullUp(dining);
		// Each pull appends the next page: 10, then 20, then 23, where the last page holds only 3
		// entries.
		assertEquals(20, dining.adapter.getCount());
		pullUp(dining);
		assertEquals(23, dining.adapter.getCount());
		// Index 22 is the last of 23, so the final page was appended at the end.
		assertEquals("Ember", dining.adapter.getItems().get(22).getName());
	}

	@Test
	public void filterByStarsAndClear() {
		ExploreLocalInfoFragment dining = openListings(R.string.title_dining);
		assertEquals(View.VISIBLE, dining.getView().findViewById(R.id.set_filters).getVisibility());
		dining.getView().findViewById(R.id.set_filters).performClick();
		AppTestSupport.idle();
		View filters = ((ExploreFiltersFragment) screen()).getView();
		((RatingBar) filters.findViewById(R.id.star_rating_bar)).setRating(4);
		filters.findViewById(R.id.update).performClick();
		AppTestSupport.idle();

		// Identity check: the filter screen returns to the existing dining fragment instead of
		// opening a new one.
		assertTrue(screen() == dining);
		assertEquals(4, dining.adapter.getCount());
		for (ListingItem item : dining.adapter.getItems())
			assertTrue(item.getStarRating() >= 4);

		dining.getView().findViewById(R.id.set_filters).performClick();
		AppTestSupport.idle();
		((ExploreFiltersFragment) screen()).getView().findViewById(R.id.clear_filters).performClick();
		AppTestSupport.idle();
		// Clearing the filters brings back the unfiltered first page of 10.
		assertEquals(10, dining.adapter.getCount());
	}

	@Test
	public void mapScreenDrawsTheListingsByPosition() {
		ExploreLocalInfoFragment transport = openListings(R.string.title_transport);
		transport.getView().findViewById(R.id.show_map).performClick();
		AppTestSupport.idle();
		MarkerListFragment map = (MarkerListFragment) screen();
		MarkerMapView view = (MarkerMapView) map.getView().findViewById(R.id.marker_map);
		// Laying the view out at 400 by 300 gives it a size, so marker points can be computed.
		view.layout(0, 0, 400, 300);
		assertEquals(5, view.getMarkers().size());
		List<ListingItem> items = transport.adapter.getItems();
		// Each marker is compared with the first: a larger longitude must sit further right, and a
		// larger latitude higher up, since screen y grows downward.
		for (int i = 1; i < items.size(); i++) {
			boolean east = items.get(i).getLongitude() > items.get(0).getLongitude();
			boolean north = items.get(i).getLatitude() > items.get(0).getLatitude();
			assertEquals(east, view.markerPoint(i).x > view.markerPoint(0).x);
			assertEquals(north, view.markerPoint(i).y < view.markerPoint(0).y);
		}
	}

	@Test
	public void nearbyKeepsEveryLoadedPageAndSortsByDistance() throws Exception {
		// The permission lets the app read locations from the LocationManager; the simulated fix
		// below is what it then receives.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ExploreLocalInfoFragment dining = openListings(R.string.title_dining);
		// Loading a second page first makes the distance sort cover 20 items.
		pullUp(dining);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(59.323);
		here.setLongitude(18.079);
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(here);

		dining.getView().findViewById(R.id.near_by).performClick();
		AppTestSupport.idle();
		assertEquals(here, activity.getLocation());
		List<ListingItem> items = dining.adapter.getItems();
		// All 20 loaded items stay after sorting, not just the first page.
		assertEquals(20, items.size());
		float previous = 0;
		for (ListingItem item : items) {
			float[] distance = new float[1];
			// The distance from the simulated position must not decrease along the list.
			Location.distanceBetween(59.323, 18.079, item.getLatitude(), item.getLongitude(), distance);
			assertTrue(distance[0] >= previous);
			previous = distance[0];
		}
	}

	@Test
	public void rssPageShowsFeedItems() {
		openTile(R.string.title_local_news);
		ExploreRssFeedFragment news = (ExploreRssFeedFragment) screen();
		assertEquals(3, news.adapter.getCount());
		assertEquals("Harbour festival this weekend", news.adapter.getItem(0).getTitle());
	}

	@Test
	public void searchShowsResultsNoResultPromptAndAsksForATerm() {
		openTile(R.string.title_search);
		View view = ((ExploreSearchResultFragment) screen()).getView();
		ListView list = (ListView) view.findViewById(R.id.list);
		// The box, button and prompt are found inside the list, in its header or footer views.
		EditText box = (EditText) list.findViewById(R.id.search_box);
		TextView prompt = (TextView) list.findViewById(R.id.no_result_prompt);

		box.setText("harbour");
		list.findViewById(R.id.search_button).performClick();
		AppTestSupport.idle();
		assertEquals(View.GONE, prompt.getVisibility());
		// Header and footer views count as adapter rows, so they are subtracted to leave the 10
		// results.
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertEquals(10, rows);

		box.setText("volcano");
		list.findViewById(R.id.search_button).performClick();
		AppTestSupport.idle();
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(activity.getString(R.string.prompt_no_search_results, "volcano"), prompt.getText().toString());
		// With no results, the adapter holds only the header and footer views.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());

		box.setText("");
		list.findViewById(R.id.search_button).performClick();
		// Read straight after the click with no idle, so the prompt appears without waiting on the
		// looper.
		assertEquals(activity.getString(R.string.prompt_require_search_term), lastPrompt());

		// Leaving while a search is in flight closes its progress and stays on the hub.
		box.setText("harbour");
		list.findViewById(R.id.search_button).performClick();
		// popBackStackImmediate leaves before the search reply arrives; idle then delivers that
		// reply after the fragment is gone.
		activity.getFragmentManager().popBackStackImmediate();
		AppTestSupport.idle();
		assertTrue(screen() instanceof ExploreAreaFragment);
		assertFalse(Progresser.isShowing());
	}

	@Test
	public void failedSearchAndEmptyRssPageShowPrompts() {
		HotelBackend backend = AppTestSupport.backend();
		openTile(R.string.title_search);
		ListView list = (ListView) ((ExploreSearchResultFragment) screen()).getView().findViewById(R.id.list);
		((EditText) list.findViewById(R.id.search_box)).setText("ferry");
		try {
			// A 500 with an empty body shows the no-result prompt.
			backend.setCannedReply("/pagecontent/search", 500, "");
			list.findViewById(R.id.search_button).performClick();
			AppTestSupport.idle();
			assertEquals(View.VISIBLE, list.findViewById(R.id.no_result_prompt).getVisibility());
			// A 503 with a body shows that body text as the dialog message.
			backend.setCannedReply("/pagecontent/search", 503, "Search is down.");
			list.findViewById(R.id.search_button).performClick();
			AppTestSupport.idle();
			assertEquals("Search is down.", lastPrompt());
		} finally {
			// Reset in finally, so the search route is restored even when an assertion fails; the
			// one backend is shared by later tests.
			backend.setCannedReply("/pagecontent/search", 0, null);
		}

		// The feed fragment gets a MenuItem for custom content id 2 under the MenuItem key. When
		// its page comes back empty, the app shows the empty-page prompt as a dialog.
		MenuItem events = new MenuItem();
		events.setLabel("Events");
		events.setCustomContentId(2);
		Bundle args = new Bundle();
		args.putSerializable("MenuItem", events);
		activity.startFragment(new ExploreRssFeedFragment(), "Events", null, args, null);
		AppTestSupport.idle();
		assertEquals(activity.getString(R.string.prompt_custom_page_empty), lastPrompt());
	}
}

/*
 * Robolectric tests open the Property tab in setUp and drive its accommodations list, detail page,
 * amenities and contact screens. The accommodations list is read through its adapter. choose opens
 * a filter's drop-down and clicks an item in the dialog it raises, and filters combine so a row
 * shows only if it matches every choice. The detail tests follow the share chooser, the booking
 * link and leaving before the detail has loaded. The contact test checks that dialing waits for
 * confirmation and that e-mail opens a mailto intent.
 */
package com.seltetor.fragments.property;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.widgets.FlipperView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accommodations (filters, detail), amenities and contact, run from MainActivity's Property tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PropertyJobsTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		// Called before launch so the app starts against the backend; the return value is not
		// needed here.
		AppTestSupport.backend();
		activity = AppTestSupport.launch();
		activity.findViewById(R.id.tab_property).performClick();
		AppTestSupport.idle();
	}

	private View screen() {
		return AppTestSupport.currentScreen(activity).getView();
	}

	private void open(int button) {
		screen().findViewById(button).performClick();
		AppTestSupport.idle();
	}

	private ListView list() {
		return (ListView) screen().findViewById(R.id.list);
	}

	private List<String> shownNames() {
		List<String> names = new ArrayList<String>();
		ListView list = list();
		// Counts from the adapter, not the laid-out children, so every row is read whether or not
		// it is on screen.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.accommodation_name)).getText().toString());
		return names;
	}

	/** Chooses a value in the drop-down of the filter at index. */
	private void choose(int filter, int value) {
		// There is one child per filter: index 0 is Bed and index 1 is View. The value is the item
		// index in the drop-down dialog.
		LinearLayout filters = (LinearLayout) screen().findViewById(R.id.filters);
		filters.getChildAt(filter).findViewById(R.id.dropdownlist).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(value);
		AppTestSupport.idle();
	}

	private int promptVisibility() {
		return screen().findViewById(R.id.no_result_prompt).getVisibility();
	}

	@Test
	public void accommodationListIsFilteredByDropDownChoices() {
		open(R.id.property_accommodations);
		assertEquals(Arrays.asList("Classic King", "Twin Room", "Harbour King", "Harbour Suite"), shownNames());
		// The accommodations carry two filter groups, so two drop-downs are built.
		assertEquals(2, ((LinearLayout) screen().findViewById(R.id.filters)).getChildCount());

		choose(1, 2); // View: Harbour
		assertEquals(Arrays.asList("Harbour King", "Harbour Suite"), shownNames());
		choose(0, 2); // Bed: Twin, with View: Harbour
		// No accommodation matches both choices, so the list is empty, the no-result prompt shows
		// and the drop-down keeps its chosen label.
		assertEquals(Arrays.asList(), shownNames());
		assertEquals(View.VISIBLE, promptVisibility());
		assertEquals("Twin", ((TextView) ((LinearLayout) screen().findViewById(R.id.filters)).getChildAt(0).findViewById(R.id.dropdownlist)).getText().toString());
	}

	@Test
	public void anyValueWithoutIdsKeepsAllWhateverItsOrder() {
		open(R.id.property_accommodations);
		// Item 0 of each drop-down is Any, which carries no ids and so filters nothing out.
		choose(0, 0); // Bed: Any (no ids) as the only choice
		assertEquals(4, shownNames().size());
		choose(1, 1); // View: City, with Bed: Any
		assertEquals(Arrays.asList("Classic King", "Twin Room"), shownNames());
		choose(1, 0); // View: Any, Bed: Any
		assertEquals(4, shownNames().size());
		// Once every filter is back to Any, the no-result prompt hides again.
		assertEquals(View.GONE, promptVisibility());
	}

	@Test
	public void accommodationDetailShowsImagesBooksAndShares() throws Exception {
		open(R.id.property_accommodations);
		ListView list = list();
		// The list header plus 2 is the third accommodation, Harbour King.
		list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).performClick();
		AppTestSupport.idle();

		assertEquals("Harbour King", ((TextView) screen().findViewById(R.id.accomodation_name)).getText().toString());
		assertEquals("Floor-to-ceiling windows over the harbour.", ((TextView) screen().findViewById(R.id.detail_content)).getText().toString().trim());
		FlipperView flipper = (FlipperView) screen().findViewById(R.id.flipper);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		// The flipper holds one child per image of the accommodation, here 3.
		assertEquals(3, flipper.getChildCount());

		assertEquals(View.VISIBLE, screen().findViewById(R.id.accommodations_share).getVisibility());
		screen().findViewById(R.id.accommodations_share).performClick();
		// Sharing starts a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT. The shared
		// text is a URL the backend serves.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(AppTestSupport.fetch(share.getStringExtra(Intent.EXTRA_TEXT), null).startsWith("200 <html><body><h1>Harbour King"));

		open(R.id.book_now);
		CustomPageLinkFragment page = (CustomPageLinkFragment) AppTestSupport.currentScreen(activity);
		// Booking opens the property's book page with the accommodation id 103 as a query
		// parameter.
		assertTrue(page.getLink().endsWith("/property/book?AccommodationId=103"));
	}

	@Test
	public void amenitiesPageShowsHtml() {
		open(R.id.property_amenities);
		WebView web = (WebView) screen().findViewById(R.id.amentites_content);
		// The amenities HTML is loaded as data with a base URL, not fetched by URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<li>Fitness room</li>"));
	}

	@Test
	public void leavingOrBookingBeforeTheDetailLoadsKeepsTheApp() {
		open(R.id.property_accommodations);
		list().getAdapter().getView(list().getHeaderViewsCount() + 2, null, list()).performClick();
		// The detail transaction is committed and then popped at once, before its data can load.
		activity.getFragmentManager().executePendingTransactions();
		activity.getFragmentManager().popBackStackImmediate();
		AppTestSupport.idle();
		// With no active network, opening the detail again and pressing book must leave the app on
		// the detail screen.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list().getAdapter().getView(list().getHeaderViewsCount() + 2, null, list()).performClick();
		AppTestSupport.idle();
		open(R.id.book_now);
		assertTrue(AppTestSupport.currentScreen(activity) instanceof PropertyAccomodationDetailFragment);
	}

	@Test
	public void contactCallsAfterConfirmationAndSendsEmail() {
		open(R.id.property_contact);
		open(R.id.call_now_button);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("+1 555 0100 200", shadowOf(confirm).getMessage().toString());
		// Nothing starts until the number is confirmed in the dialog.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the number shown in the dialog as its scheme-specific part.
		assertEquals("+1 555 0100 200", dial.getData().getSchemeSpecificPart());

		open(R.id.send_email_button);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// The e-mail button opens a mailto URI to the front desk address with a subject parameter.
		assertTrue(mail.getData().toString().startsWith("mailto:frontdesk@seltetor-hotel.example?subject="));
	}
}

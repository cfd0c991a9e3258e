/*
 * Robolectric tests drive the Plan tab's itinerary builder and packing list helper through
 * MainActivity. The tall h1600dp screen lets each ListView lay out all its rows, so touch helpers
 * can find a row by its on-screen child index. openPlanTile taps the Plan tab and then a hub tile.
 * enter fills the latest text dialog and confirms it. touch, drag and swipeLeft send raw
 * MotionEvents to the list, while rows reads names through the adapter. storeItinerary seeds items
 * on two days, and mail checks compare the backend outbox against a size taken just before
 * sending.
 */
package com.seltetor.fragments.plan;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.backend.EmailHandler;
import com.seltetor.backend.HotelBackend;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.explore.ExploreAreaFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.managers.ItineraryListManager;
import com.seltetor.managers.PackingItemManager;
import com.seltetor.models.ItineraryItem;
import com.seltetor.utils.SharePersistent;
import com.seltetor.widgets.RectButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Plan section's jobs, run from MainActivity's Plan tab against the backend stand-in (on a tall screen, so every row is shown). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PlanJobsTest {
	private HotelBackend backend;
	private MainActivity activity;

	@Before
	public void setUp() {
		backend = AppTestSupport.backend();
		activity = AppTestSupport.launch();
	}

	/**
	 * Returns the fragment itself, not its view, so tests can check which screen is shown with
	 * instanceof.
	 */
	private Object screen() {
		return AppTestSupport.currentScreen(activity);
	}

	private void click(int id) {
		AppTestSupport.currentScreen(activity).getView().findViewById(id).performClick();
		AppTestSupport.idle();
	}

	/**
	 * The Plan tab is tapped first, so that the tile id resolves in the Plan hub's view.
	 */
	private void openPlanTile(int id) {
		activity.findViewById(R.id.tab_plan).performClick();
		AppTestSupport.idle();
		click(id);
	}

	/** Types the text into the open text dialog and presses OK. */
	private static void enter(String text) {
		// The text dialog's view is expected to be the EditText itself.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
	}

	private static String lastPrompt() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private ListView list() {
		return (ListView) AppTestSupport.currentScreen(activity).getView().findViewById(R.id.list);
	}

	private static void touch(ListView list, int action, float x, float y) {
		// The down time and event time are both 0 and the meta state is 0. The event is recycled
		// after dispatch, so the list must not keep it.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
		AppTestSupport.idle();
	}

	private static float middle(ListView list, int position) {
		// ListView children are indexed from the first visible position, so the list position is
		// converted. This works only for rows that are laid out, which the tall screen ensures.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}

	/** Drags the row at from by its handle onto the row at to (list positions, header included). */
	private static void drag(ListView list, int from, int to) {
		// x is half the drag handle's width, measured from the list's left edge. The press, the
		// move onto the target row and the release all use the same x.
		float x = list.getChildAt(from - list.getFirstVisiblePosition()).findViewById(R.id.drag_handle).getWidth() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, middle(list, from));
		touch(list, MotionEvent.ACTION_MOVE, x, middle(list, to));
		touch(list, MotionEvent.ACTION_UP, x, middle(list, to));
	}

	private static void swipeLeft(ListView list, int position) {
		// A press at 60% of the width followed by a release at 5%, with no move events between
		// them, makes a leftward swipe across 55% of the list.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() * 0.6f, middle(list, position));
		touch(list, MotionEvent.ACTION_UP, list.getWidth() * 0.05f, middle(list, position));
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		// Header and footer views are skipped. Each row comes from the adapter with no recycled
		// view, so off-screen rows count too. A day header has no item_name and is itself a
		// TextView, so it is recorded as "#" plus its text.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.item_name);
			names.add(name != null ? name.getText().toString() : "#" + ((TextView) row).getText());
		}
		return names;
	}

	/**
	 * Returns local midnight of today plus fromToday days; for example, day(1) is the start of
	 * tomorrow.
	 */
	private static long day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	private void storeItinerary() {
		// Grouped by day, the builder shows the rows as: today's header, Harbour Market, Ember,
		// tomorrow's header, Museum.
		ItineraryListManager.getManager().setItems(activity, Arrays.asList(
				new ItineraryItem("Museum", "Quay 1", day(1)),
				new ItineraryItem("Harbour Market", "Pier 2", day(0)),
				new ItineraryItem("Ember", "Main St 3", day(0))));
	}

	@Test
	public void hubOpensFirstTimeScreenWhenEmptyAndPackingList() {
		// With no stored items, the builder tile opens the first-time screen, whose add button
		// leads to Explore.
		openPlanTile(R.id.itinerary_builder);
		assertTrue(screen() instanceof ItineraryBuilderFirstTimeFragment);
		assertEquals(View.VISIBLE, ((ItineraryBuilderFirstTimeFragment) screen()).getView().findViewById(R.id.add_to_itinerary).getVisibility());
		click(R.id.add_to_itinerary);
		assertTrue(screen() instanceof ExploreAreaFragment);

		openPlanTile(R.id.packing_list_helper);
		assertTrue(screen() instanceof PackingListFragment);
	}

	@Test
	public void listingAddedInExploreReachesTheItineraryBuilder() {
		activity.findViewById(R.id.tab_explore).performClick();
		AppTestSupport.idle();
		ViewGroup tiles = (ViewGroup) AppTestSupport.currentScreen(activity).getView().findViewById(R.id.explore_tiles);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			// Finds the dining tile by its label, not by its position.
			if (activity.getString(R.string.title_dining).equals(((RectButton) tiles.getChildAt(i)).getButtonText().toString()))
				tiles.getChildAt(i).performClick();
		}
		AppTestSupport.idle();
		ListView listings = ((PullToRefreshListView) AppTestSupport.currentScreen(activity).getView().findViewById(R.id.list)).getRefreshableView();
		// Takes the first row after the list's header views.
		int first = listings.getHeaderViewsCount();
		View listing = listings.getAdapter().getView(first, null, listings);
		String name = ((TextView) listing.findViewById(R.id.listing_name)).getText().toString();
		listing.findViewById(R.id.add_to_itinerary).performClick();

		openPlanTile(R.id.itinerary_builder);
		assertTrue(screen() instanceof ItineraryBuilderFragment);
		// The builder titles a day group with the date formatted by DATE_FORMAT.
		String today = new java.text.SimpleDateFormat(ItineraryListManager.DATE_FORMAT).format(new java.util.Date(day(0)));
		assertEquals(Arrays.asList("#" + today, name), rows(list()));
		// The added listing is also stored under the ITINERARY_LIST key.
		assertTrue(SharePersistent.getInstance().get(activity, "ITINERARY_LIST").contains(name));
	}

	@Test
	public void itineraryIsGroupedByDayReorderedSwipedAndDeleted() {
		storeItinerary();
		openPlanTile(R.id.itinerary_builder);
		ListView list = list();
		assertEquals(activity.getString(R.string.title_itinerary_builder), activity.getTitleBarText());
		assertEquals(SingleAppConfig.getInstance().getHotelName(), ((TextView) activity.findViewById(R.id.title_sub_text)).getText().toString());
		assertEquals("Harbour Market", rows(list).get(1));
		assertEquals("Museum", rows(list).get(4));

		// List positions count the list header, so position 5 is Museum and position 1 is today's
		// header. Tomorrow's group becomes empty, so its header disappears and four rows remain.
		drag(list, 5, 1);   // Museum (tomorrow) above today's header: it moves to today
		assertEquals(Arrays.asList("Museum", "Harbour Market", "Ember"), rows(list).subList(1, 4));
		assertEquals(4, rows(list).size());
		// Position 3 maps to rows index 2, which is Harbour Market.
		swipeLeft(list, 3);   // Harbour Market
		assertEquals(Arrays.asList("Museum", "Ember"), rows(list).subList(1, 3));
		// Reloads from storage, so the check covers what was saved and not just what the adapter
		// shows.
		ItineraryListManager.getManager().loadData(activity);
		assertEquals(1, ItineraryListManager.getManager().getItineraryItems().size());

		click(R.id.delete_list);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(screen() instanceof ItineraryBuilderFirstTimeFragment);
		ItineraryListManager.getManager().loadData(activity);
		assertTrue(ItineraryListManager.getManager().isEmpty());
	}

	@Test
	public void itineraryIsMailedByDayAndSentToConcierge() {
		storeItinerary();
		// The flag is stored before opening the builder that this test uses for the concierge
		// step.
		SharePersistent.getInstance().putBoolean(activity, "DISPLAY_EMAIL_CONCIERGE", true);
		// Taking the outbox size first means get(sent) is this test's mail whatever earlier mail
		// exists.
		int sent = backend.email().outbox().size();
		openPlanTile(R.id.itinerary_builder);
		click(R.id.email_list);
		enter("guest@example.com");
		EmailHandler.Mail mail = backend.email().outbox().get(sent);
		assertEquals("guest@example.com", mail.to);
		// There is one line per item, today's first, each ending with " - " and the name.
		assertEquals(3, mail.lines.size());
		assertTrue(mail.lines.get(0).endsWith(" - Harbour Market"));
		assertTrue(mail.lines.get(2).endsWith(" - Museum"));
		assertEquals(activity.getString(R.string.prompt_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Signed in, the concierge button lists the reservations, each going on to the itinerary concierge.
		SharePersistent.getInstance().put(activity, SharePersistent.TOKEN, "token");
		// With a token stored, the concierge button lists reservations, passing itineraryConcierge
		// as the target parameter.
		click(R.id.email_list_concierge);
		assertTrue(screen() instanceof ReservationListFragment);
		assertEquals("itineraryConcierge", ((ReservationListFragment) screen()).getArguments().getString("reservationTargetParameter"));
	}

	@Test
	public void packingListAddReorderSwipeMailAndClear() {
		openPlanTile(R.id.packing_list_helper);
		for (String name : new String[]{"Passport", "Charger", "Swimsuit"}) {
			click(R.id.add_item);
			enter(name);
		}
		ListView list = list();
		// Positions count the list header. Dragging Swimsuit from 3 onto 1 gives Swimsuit,
		// Passport, Charger; swiping position 2 then removes Passport.
		drag(list, 3, 1);
		swipeLeft(list, 2);
		assertEquals(Arrays.asList("Swimsuit", "Charger"), rows(list));
		PackingItemManager.getManager().loadData(activity);
		// The new order is persisted, with Swimsuit first after reloading.
		assertEquals("Swimsuit", PackingItemManager.getManager().getPackingItems().get(0).getPackName());

		int sent = backend.email().outbox().size();
		click(R.id.email_list);
		enter("guest@example.com");
		// Packing mail lines are each name prefixed with "- ", in list order.
		assertEquals(Arrays.asList("- Swimsuit", "- Charger"), backend.email().outbox().get(sent).lines);

		click(R.id.delete_list);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		// The same ListView is reused, since the list is cleared in place rather than replaced.
		assertEquals(0, rows(list).size());
		PackingItemManager.getManager().loadData(activity);
		assertTrue(PackingItemManager.getManager().getPackingItems().isEmpty());
	}

	@Test
	public void emptyAndInvalidAddressesArePromptedAndNotSent() {
		openPlanTile(R.id.packing_list_helper);
		int sent = backend.email().outbox().size();
		click(R.id.email_list);
		// An empty address and an address with no dot in the domain are each reported, and the
		// outbox size shows that neither was sent.
		enter("");
		assertEquals(activity.getString(R.string.prompt_require_email), lastPrompt());
		click(R.id.email_list);
		enter("guest@example");
		assertEquals(activity.getString(R.string.prompt_invalid_email), lastPrompt());
		assertEquals(sent, backend.email().outbox().size());
	}
}

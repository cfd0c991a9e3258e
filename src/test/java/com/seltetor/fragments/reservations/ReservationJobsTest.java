/*
 * Drives the reservation screens through MainActivity after calling AppTestSupport.backend() and
 * launching the activity. Each test acts through real views, clicks and the activity's
 * startFragment, then checks the resulting fragment, its views, the latest alert dialog or the
 * look-up that Utils has saved. The helpers share the activity field and look up the current
 * screen on every call. Each step that reaches the backend is followed by AppTestSupport.idle(),
 * so its reply is handled before any assertion. The reservationTargetParameter argument decides
 * where a look-up or a row's details button leads.
 */
package com.seltetor.fragments.reservations;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.concierge.ConciergeFragment;
import com.seltetor.fragments.concierge.ItineraryConciergeFragment;
import com.seltetor.fragments.concierge.TracNCareFragment;
import com.seltetor.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reservation list, look-up, detail and row actions, run from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReservationJobsTest {
	/**
	 * Set in setUp for each test; every helper finds its views through the fragment this activity
	 * currently shows.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		// Called before launch so the backend is in place when the activity starts; its return
		// value is not needed in this class.
		AppTestSupport.backend();
		activity = AppTestSupport.launch();
	}

	/**
	 * Looked up again on each call, because a click or idle may have replaced the fragment, and a
	 * held view would belong to the old one.
	 */
	private View screen() {
		return AppTestSupport.currentScreen(activity).getView();
	}

	private String text(int id) {
		return ((TextView) screen().findViewById(id)).getText().toString();
	}

	/**
	 * Reads the most recent alert dialog, so call it only after an action that prompts.
	 */
	private static String lastPrompt() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void signIn() {
		((EditText) screen().findViewById(R.id.email)).setText("anna.berg@example.com");
		((EditText) screen().findViewById(R.id.password)).setText("harbour7");
		// The idle lets the sign-in reply arrive; the tests below then expect the reservation list
		// with three current reservations.
		screen().findViewById(R.id.login).performClick();
		AppTestSupport.idle();
	}

	private ListView reservationRows() {
		ListView list = (ListView) screen().findViewById(R.id.list);
		// Robolectric does not lay out a ListView, so populateItems is needed before getChildAt
		// returns row views.
		shadowOf(list).populateItems();
		return list;
	}

	private void lookUp(String target, String lastName, String confirmationNumber) {
		// As the itinerary's concierge button does for a guest with no saved look-up.
		Bundle args = new Bundle();
		args.putString("reservationTargetParameter", target);
		// The first idle lets the fragment's view be created before its fields are filled.
		activity.startFragment(new ReservationFragment(), ReservationFragment.Tag, null, args, null);
		AppTestSupport.idle();
		((EditText) screen().findViewById(R.id.last_name)).setText(lastName);
		((EditText) screen().findViewById(R.id.confirmation_number)).setText(confirmationNumber);
		screen().findViewById(R.id.find_reservation).performClick();
		// The second idle lets the look-up reply arrive, so callers can check the next screen or
		// the prompt.
		AppTestSupport.idle();
	}

	/** Opens the signed-in member's list with the target and taps the details button of a row. */
	private Fragment tapRow(String target, int row) {
		Bundle args = new Bundle();
		args.putString("reservationTargetParameter", target);
		activity.startFragment(new ReservationListFragment(), ReservationListFragment.Tag, null, args, null);
		AppTestSupport.idle();
		// In these tests row 0 is SH48213, row 1 is SH51907 and row 2 is the cancelled stay.
		reservationRows().getChildAt(row).findViewById(R.id.details).performClick();
		AppTestSupport.idle();
		return AppTestSupport.currentScreen(activity);
	}

	@Test
	public void signedInMemberSeesOwnCurrentReservations() {
		signIn();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof ReservationListFragment);
		ListView list = reservationRows();
		// Li Chen's stay and Anna's past stay are not listed.
		assertEquals(3, list.getCount());
		assertEquals("SH48213", ((TextView) list.getChildAt(0).findViewById(R.id.confirmation_number)).getText().toString());
		assertEquals("Anna Berg", ((TextView) list.getChildAt(0).findViewById(R.id.guest_name)).getText().toString());
		// The no-result prompt stays hidden while at least one reservation is listed.
		assertEquals(View.GONE, screen().findViewById(R.id.no_result_prompt).getVisibility());
	}

	@Test
	public void guestLooksUpReservationWhichIsSavedAndListedNextTime() {
		// A null target sends a found reservation to its detail screen. The last name is saved
		// trimmed and capitalised, so " berg " becomes "Berg".
		lookUp(null, " berg ", "SH51907");
		assertTrue(AppTestSupport.currentScreen(activity) instanceof ReservationDetailFragment);
		Bundle saved = Utils.GetExistingReservationLookup(activity);
		assertEquals("Berg", saved.getString("lastName"));
		assertEquals("SH51907", saved.getString("confirmationNumber"));

		// With empty fields and a target, the screen asks for a look-up and offers the saved ones.
		// Picking the first fills the form, and finding it then opens the target's screen rather
		// than the detail.
		lookUp("itineraryConcierge", "", "");
		assertEquals(activity.getString(R.string.prompt_require_lookup), lastPrompt());
		ListView lookups = (ListView) screen().findViewById(R.id.saved_lookups);
		assertTrue(lookups.getAdapter().getCount() > 0);
		shadowOf(lookups).performItemClick(0);
		assertTrue(text(R.id.confirmation_number).startsWith("SH"));
		screen().findViewById(R.id.find_reservation).performClick();
		AppTestSupport.idle();
		assertEquals(ItineraryConciergeFragment.class, AppTestSupport.currentScreen(activity).getClass());
	}

	@Test
	public void failedLookUpShowsServerMessageAndSavesNothing() {
		// The confirmation number exists, but the last name is not the one on it, so the server's
		// message is shown and the look-up screen stays.
		lookUp(null, "Chen", "SH51907");
		assertTrue(AppTestSupport.currentScreen(activity) instanceof ReservationFragment);
		assertEquals("No reservation matches this last name and confirmation number.", lastPrompt());
		assertNull(Utils.GetExistingReservationLookup(activity));
	}

	@Test
	public void detailShowsTheReservation() {
		Bundle args = new Bundle();
		args.putString("lastName", "Berg");
		args.putString("confirmationNumber", "SH48213");
		// Opened straight from lastName and confirmationNumber arguments, with no look-up screen
		// before it.
		activity.startFragment(new ReservationDetailFragment(), ReservationDetailFragment.Tag, null, args, null);
		AppTestSupport.idle();
		// The views hold each value after some leading text, so only the end is compared.
		assertTrue(text(R.id.confirmation_number).endsWith("SH48213"));
		assertTrue(text(R.id.room_number).endsWith("412"));
		assertEquals(activity.getString(R.string.title_reservation_detail), activity.getTitleBarText());
	}

	@Test
	public void rowActionsOpenTheTargetOrExplainWhyNot() throws Exception {
		signIn();
		// With no target, the details button opens the detail and also saves that row's look-up,
		// here row 1's SH51907.
		assertTrue(tapRow(null, 1) instanceof ReservationDetailFragment);
		assertEquals("SH51907", Utils.GetExistingReservationLookup(activity).getString("confirmationNumber"));
		assertEquals(ConciergeFragment.class, tapRow("concierge", 0).getClass());
		assertTrue(text(R.id.concierge_reservation).contains("SH48213"));
		assertEquals(TracNCareFragment.class, tapRow("trackNCare", 1).getClass());
		assertEquals(ItineraryConciergeFragment.class, tapRow("itineraryConcierge", 0).getClass());
		Fragment link = tapRow("book-services", 0);
		// The link's page is fetched and must name the tapped row's guest and reservation, so each
		// link is specific to its reservation.
		assertTrue(AppTestSupport.fetch(((CustomPageLinkFragment) link).getLink(), null).contains("Book services</h1><p>Anna Berg, reservation SH48213"));
		link = tapRow("expressCheckIn", 1);
		assertTrue(AppTestSupport.fetch(((CustomPageLinkFragment) link).getLink(), null).contains("Express check-in</h1><p>Anna Berg, reservation SH51907"));

		// A cancelled stay has no concierge; a reservation without a link shows why.
		assertTrue(tapRow("concierge", 2) instanceof ReservationListFragment);
		assertEquals(activity.getString(R.string.manage_reservation_concierge_valid), lastPrompt());
		// These rows have no link for the target, so the tap only prompts, each with its own
		// message.
		tapRow("book-services", 1);
		assertEquals(activity.getString(R.string.manage_reservation_services_added), lastPrompt());
		tapRow("expressCheckIn", 0);
		assertEquals(activity.getString(R.string.member_manage_reservation_express_check_in), lastPrompt());
	}
}

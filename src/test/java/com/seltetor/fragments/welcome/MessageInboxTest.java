/*
 * Exercises the inbox from sign-in through deletion, read flags and time display. Each test starts
 * its own HotelBackend and passes its port to the app through a system property before launching
 * MainActivity. It then signs in, which makes the app fetch the member's messages, and opens the
 * Inbox tab. Results are checked in the list adapter, in the backend's notification store and in
 * what SharePersistent or MessageManager hold. The list field is set only by openInbox and must be
 * set again after a step that rebuilds the screen.
 */
package com.seltetor.fragments.welcome;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.backend.HotelBackend;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.concierge.ConciergeFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.managers.MessageManager;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox, filled at sign-in from the backend stand-in, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {
	/**
	 * These are the ids of the messages at rows 0 and 1. The tests flag the first and delete the
	 * second by id.
	 */
	private static final String FIRST = "6f1c2b1e-3a55-4c1e-9a51-0c4f2d7b1a01";
	private static final String SECOND = "6f1c2b1e-3a55-4c1e-9a51-0c4f2d7b1a02";
	private HotelBackend backend;
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// A backend of its own for each test, as the tests delete and flag its messages.
		backend = new HotelBackend(0).start();
		// Set before launch, since the app reads the backend port from this property.
		System.setProperty(Utils.BACKEND_PORT_PROPERTY, Integer.toString(backend.getPort()));
		activity = launch();
	}

	@After
	public void tearDown() {
		// Stopped after each test, as each test starts its own backend.
		backend.stop();
	}

	private static MainActivity launch() {
		// setup() takes the activity through create, start and resume, and the idle then runs what
		// it posted while starting.
		MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.idle();
		return started;
	}

	private View screen() {
		return AppTestSupport.currentScreen(activity).getView();
	}

	/** Signs in (the app then takes the member's messages from the backend) and opens the Inbox tab. */
	private void signInAndOpenInbox() {
		((EditText) screen().findViewById(R.id.email)).setText("anna.berg@example.com");
		((EditText) screen().findViewById(R.id.password)).setText("harbour7");
		screen().findViewById(R.id.login).performClick();
		AppTestSupport.idle();
		openInbox();
	}

	private void openInbox() {
		activity.findViewById(R.id.tab_welcome).performClick();
		AppTestSupport.idle();
		list = (ListView) screen().findViewById(R.id.list);
	}

	private View row(int position) {
		// Builds the row from the adapter rather than the ListView's children, so no layout pass
		// is needed.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void signInBringsTheMembersMessagesIntoTheInboxAndARestartOpensIt() {
		signInAndOpenInbox();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Welcome to the hotel", ((TextView) row(0).findViewById(R.id.message_title)).getText().toString());

		// A second launch in the same test opens straight on the inbox with the same three
		// messages, using what sign-in stored.
		activity = launch();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof MessageFragment);
		assertEquals(3, ((ListView) screen().findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void messageLinksOpenTheReservationListWithTheirTarget() {
		signInAndOpenInbox();
		assertEquals(ConciergeFragment.class, openLinkAndTapReservation(1, 0).getClass());
		openInbox();
		Fragment checkIn = openLinkAndTapReservation(2, 1);
		// Message 2's link with reservation row 1 ends with that reservation's number, so the
		// check-in page is built per reservation.
		assertTrue(((CustomPageLinkFragment) checkIn).getLink().endsWith("/check-in/SH51907"));
	}

	private Fragment openLinkAndTapReservation(int message, int reservation) {
		row(message).findViewById(R.id.click_more).performClick();
		AppTestSupport.idle();
		ListView reservations = (ListView) screen().findViewById(R.id.list);
		shadowOf(reservations).populateItems();
		reservations.getChildAt(reservation).findViewById(R.id.details).performClick();
		AppTestSupport.idle();
		return AppTestSupport.currentScreen(activity);
	}

	@Test
	public void deleteRemovesMessageHereAndOnServerAndMoreOpensLink() {
		signInAndOpenInbox();
		row(1).findViewById(R.id.click_remove).performClick();
		AppTestSupport.idle();

		// The deletion shows in the list, on the backend and in the stored copy, and the progress
		// dialog is closed once the reply is handled.
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(backend.notifications().has(SECOND));
		assertFalse(SharePersistent.getInstance().get(activity, SharePersistent.NOTIFICATION).contains(SECOND));
		assertFalse(Progresser.isShowing());

		// After the delete, row 0's More button still opens the reservation list.
		row(0).findViewById(R.id.click_more).performClick();
		AppTestSupport.idle();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof ReservationListFragment);
	}

	@Test
	public void markAllReadSendsReadFlags() {
		signInAndOpenInbox();
		screen().findViewById(R.id.mark_all_as_read).performClick();
		AppTestSupport.idle();

		// The read flag is set both on the backend and in MessageManager's copy.
		assertTrue(backend.notifications().isRead(FIRST));
		assertTrue(MessageManager.getManager().getMessages().get(0).getIsRead());
		assertFalse(Progresser.isShowing());
	}

	@Test
	public void messageTimeIsReadOnTheTwentyFourHourClock() throws Exception {
		// The backend's list, with the third message come in at 12:00 US/Eastern.
		TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
		Calendar noon = Calendar.getInstance(eastern);
		noon.add(Calendar.MINUTE, -10);
		if (noon.get(Calendar.HOUR_OF_DAY) < 12)
			noon.add(Calendar.DAY_OF_MONTH, -1);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 0);
		noon.set(Calendar.MILLISECOND, 0);
		Date noonEastern = noon.getTime();
		// HH writes the hour on the 24-hour clock, so the stored time reads 12:00:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(eastern);
		// Read by relative path, so the test must run from the project root. Only the third
		// message's addedOn is changed.
		JsonArray messages = new Gson().fromJson(new String(Files.readAllBytes(
				Paths.get("stubs/data/notifications.json")), StandardCharsets.UTF_8), JsonArray.class);
		((JsonObject) messages.get(2)).addProperty("addedOn", format.format(noonEastern));
		// The canned reply replaces the list this test's backend returns.
		backend.setCannedReply("/notifications/list", 200, messages.toString());

		signInAndOpenInbox();
		String shown = ((TextView) row(2).findViewById(R.id.message_time)).getText().toString();
		// The expected text comes from PrettyTime for the same instant, so the app must read the
		// Eastern time in 24-hour form to match.
		assertEquals(new PrettyTime().format(noonEastern), shown);
	}
}

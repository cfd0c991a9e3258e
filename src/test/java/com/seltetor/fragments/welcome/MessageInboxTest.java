package com.seltetor.fragments.welcome;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.backend.HotelBackend;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.managers.MessageManager;
import com.seltetor.models.MenuItem;
import com.seltetor.utils.SharePersistent;
import com.seltetor.widgets.dialogs.Progresser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** The inbox, run from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {
	private static final String FIRST = "6f1c2b1e-3a55-4c1e-9a51-0c4f2d7b1a01";
	private static final String SECOND = "6f1c2b1e-3a55-4c1e-9a51-0c4f2d7b1a02";
	private HotelBackend backend;
	private MainActivity activity;
	private ListView list;
	private Date noonEastern;

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
		// The stored inbox is the backend's message list; the third message came in at 12:00 US/Eastern.
		TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
		Calendar noon = Calendar.getInstance(eastern);
		noon.add(Calendar.MINUTE, -10);
		if (noon.get(Calendar.HOUR_OF_DAY) < 12)
			noon.add(Calendar.DAY_OF_MONTH, -1);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 0);
		noon.set(Calendar.MILLISECOND, 0);
		noonEastern = noon.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(eastern);
		JsonArray messages = new Gson().fromJson(new String(Files.readAllBytes(
				Paths.get("stubs/data/notifications.json")), StandardCharsets.UTF_8), JsonArray.class);
		((JsonObject) messages.get(2)).addProperty("addedOn", format.format(noonEastern));
		SharePersistent.getInstance().put(RuntimeEnvironment.getApplication(), SharePersistent.NOTIFICATION, messages.toString());

		activity = AppTestSupport.launch();
		MenuItem inbox = new MenuItem();
		inbox.setLinkTarget(MainActivity.ROUTE_MESSAGES);
		activity.navigate(inbox);
		AppTestSupport.idle();
		list = (ListView) AppTestSupport.currentScreen(activity).getView().findViewById(R.id.list);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void deleteRemovesMessageHereAndOnServerAndMoreOpensLink() {
		assertEquals(3, list.getAdapter().getCount());
		row(1).findViewById(R.id.click_remove).performClick();
		AppTestSupport.idle();

		assertEquals(2, list.getAdapter().getCount());
		assertFalse(backend.notifications().has(SECOND));
		assertFalse(SharePersistent.getInstance().get(activity, SharePersistent.NOTIFICATION).contains(SECOND));
		assertFalse(Progresser.isShowing());

		row(0).findViewById(R.id.click_more).performClick();
		AppTestSupport.idle();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof ReservationListFragment);
	}

	@Test
	public void markAllReadSendsReadFlags() {
		AppTestSupport.currentScreen(activity).getView().findViewById(R.id.mark_all_as_read).performClick();
		AppTestSupport.idle();

		assertTrue(backend.notifications().isRead(FIRST));
		assertTrue(MessageManager.getManager().getMessages().get(0).getIsRead());
		assertFalse(Progresser.isShowing());
	}

	@Test
	public void messageTimeIsReadOnTheTwentyFourHourClock() {
		String shown = ((TextView) row(2).findViewById(R.id.message_time)).getText().toString();
		assertEquals(new PrettyTime().format(noonEastern), shown);
	}

}

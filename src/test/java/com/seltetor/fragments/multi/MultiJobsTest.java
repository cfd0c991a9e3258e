/*
 * Robolectric tests drive MainActivity in multi-property mode through the hotel directory, member
 * sign-in, the registration link and password reset. setUp saves MainClientName and switches
 * MultiPropertyMode on before launching the activity, and tearDown puts both back, because picking
 * a property rewrites MainClientName in the same Utils properties. The helpers always re-read the
 * current fragment's view and idle after each click, since clicks replace the fragment. waitFor
 * polls for work that arrives later, such as tile backgrounds and image requests. Assertions check
 * both the screen and the requests the backend recorded.
 */
package com.seltetor.fragments.multi;

import android.app.AlertDialog;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.backend.HotelBackend;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotel directory, sign-in and password reset of the multi-property mode, from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MultiJobsTest {
	/**
	 * Kept so tests can read the image and password-reset requests the backend has received.
	 */
	private HotelBackend backend;
	private MainActivity activity;
	private String mainClientName;

	@Before
	public void setUp() {
		backend = AppTestSupport.backend();
		Utils.init(RuntimeEnvironment.getApplication());
		// Saved here because picking a property overwrites MainClientName, as the first test
		// asserts.
		mainClientName = Utils.getProperties().getProperty("MainClientName");
		// Set before launch, so the activity opens on MultiHomeFragment instead of the
		// single-hotel tabs.
		Utils.getProperties().setProperty("MultiPropertyMode", "true");
		activity = AppTestSupport.launch();
	}

	@After
	public void tearDown() {
		// Restores the values that setUp changed and that a test may have overwritten, so later
		// tests start from the defaults.
		Utils.getProperties().setProperty("MultiPropertyMode", "false");
		Utils.getProperties().setProperty("MainClientName", mainClientName);
	}

	/**
	 * Looked up on each call, because every click that navigates replaces the current fragment and
	 * its view.
	 */
	private View screen() {
		return AppTestSupport.currentScreen(activity).getView();
	}

	private void click(View v) {
		v.performClick();
		AppTestSupport.idle();
	}

	/**
	 * Index 0 is the directory tile and index 1 the sign-in tile, as the tests use them.
	 */
	private View homeTile(int index) {
		return ((ViewGroup) screen().findViewById(R.id.multi_home_components)).getChildAt(index);
	}

	/**
	 * columnOrList is a container id: a directory column, or the property list container.
	 */
	private View child(int columnOrList, int index) {
		return ((ViewGroup) screen().findViewById(columnOrList)).getChildAt(index);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Polls for up to 10 seconds, idling and sleeping 20 ms between checks. The final assert makes
	 * a timeout fail the test instead of letting it carry on with a false condition.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			AppTestSupport.idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Reads only the most recent AlertDialog, so each check must follow the click that raised its
	 * prompt.
	 */
	private static String lastPrompt() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void directoryDrillsDownToPropertiesAndPickingOneSwitchesTheApp() throws Exception {
		// Multi mode starts on its own home screen with the tab menu hidden until a property is
		// picked.
		assertTrue(AppTestSupport.currentScreen(activity) instanceof MultiHomeFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.tab_menu).getVisibility());
		click(homeTile(0));
		ViewGroup nav = (ViewGroup) screen().findViewById(R.id.multiNavigation);
		assertEquals("Hotel Directory", ((TextView) nav.getChildAt(0)).getText().toString());
		// Three top-level categories alternate left, right, left.
		assertEquals(2, ((ViewGroup) screen().findViewById(R.id.directory_list_buttons_left)).getChildCount());
		// The categories fill the columns in turn: indices 0 and 2 go left and index 1 goes right,
		// giving counts of 2 and 1.
		assertEquals(1, ((ViewGroup) screen().findViewById(R.id.directory_list_buttons_right)).getChildCount());
		final View europe = child(R.id.directory_list_buttons_left, 0);
		// The tile's background only becomes a LayerDrawable after its image has loaded, so the
		// test waits for that before clicking.
		waitFor(() -> europe.getBackground() instanceof LayerDrawable);

		// The first click opens the Europe category. The second picks the first left tile of the
		// new screen, Scandinavia, which has properties and so shows a list.
		click(europe);
		click(child(R.id.directory_list_buttons_left, 0));
		assertEquals("Scandinavia", ((TextView) ((ViewGroup) screen().findViewById(R.id.multiNavigation)).getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, screen().findViewById(R.id.directory_property_list).getVisibility());
		View fjord = child(R.id.directory_property_list_container, 0);
		assertEquals("Fjord Lodge", text(fjord, R.id.directory_property_name));
		assertEquals("Bergen, Vestland", text(fjord, R.id.directory_property_address));
		assertEquals("129", text(fjord, R.id.property_price));
		assertEquals("EUR", text(fjord, R.id.property_price_currency));
		assertEquals("12 reviews", text(fjord, R.id.rating_text));
		View harbour = child(R.id.directory_property_list_container, 1);
		// The second row has no address, price or rating, so each of those sections is hidden
		// rather than shown empty.
		assertEquals(View.GONE, harbour.findViewById(R.id.directory_property_address).getVisibility());
		assertEquals(View.GONE, harbour.findViewById(R.id.property_price_container).getVisibility());
		assertEquals(View.GONE, harbour.findViewById(R.id.property_rating_container).getVisibility());
		// Confirms that the listing's image is fetched from the backend path for the property.
		waitFor(() -> backend.multiProperty().getImageRequests().contains("/multi/images/fjord-lodge.png"));

		// The flag is cleared first, so the assertion after the pick proves that picking a
		// property sets it.
		SharePersistent.getInstance().clear(activity, SharePersistent.SHOW_LISTINGS_FILTER);
		click(fjord);
		// Picking a property switches the app to that property's client name and brings back the
		// tab menu.
		assertEquals("FjordLodge", Utils.getProperties().getProperty("MainClientName"));
		assertTrue(SharePersistent.getInstance().getBoolean(activity, SharePersistent.SHOW_LISTINGS_FILTER));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_menu).getVisibility());
	}

	@Test
	public void loneMatchesSwitchAtOnceAndRatingOpensReviews() throws Exception {
		click(homeTile(0));
		// Americas holds one property: its tile switches the app without a list.
		click(child(R.id.directory_list_buttons_left, 1));
		assertEquals("PrairieHotel", Utils.getProperties().getProperty("MainClientName"));

		// A lone category without sub-categories whose list has one property switches too.
		Bundle alps = new Bundle();
		// Opens the directory straight at category 12 through the categoryId argument, skipping
		// the drill-down tiles.
		alps.putInt("categoryId", 12);
		activity.startFragment(new MultiHotelDirectoryFragment(), MultiHotelDirectoryFragment.Tag, null, alps, "multi");
		AppTestSupport.idle();
		assertEquals("SummitChalet", Utils.getProperties().getProperty("MainClientName"));

		Bundle asia = new Bundle();
		asia.putInt("categoryId", 20);
		activity.startFragment(new MultiHotelDirectoryFragment(), MultiHotelDirectoryFragment.Tag, null, asia, "multi");
		AppTestSupport.idle();
		// Tapping the rating text, not the row, opens the reviews page for the property in the web
		// view.
		click(child(R.id.directory_property_list_container, 0).findViewById(R.id.rating_text));
		WebView web = (WebView) screen().findViewById(R.id.web_view);
		assertEquals(Utils.getBaseUrl() + "/multi/reviews/LanternHouse", shadowOf(web).getLastLoadedUrl());
		// Fetches the loaded URL to check that the backend serves the matching reviews page.
		assertTrue(AppTestSupport.fetch(shadowOf(web).getLastLoadedUrl(), null).contains("Lantern House</h1><p>Kyoto, Kyoto"));
	}

	@Test
	public void signInSavesMemberDetailsAndOpensMultiHome() {
		click(homeTile(1));
		((EditText) screen().findViewById(R.id.email)).setText("li.chen@example.com");
		((EditText) screen().findViewById(R.id.password)).setText("lantern42");
		click(screen().findViewById(R.id.login));

		// A successful sign-in stores the token and loyalty level. The title then shows the first
		// name with the level, and the home screen drops to one tile.
		assertEquals("tok-li-92cd", Utils.getToken(activity));
		assertEquals("Silver", SharePersistent.getInstance().get(activity, SharePersistent.LOYALTY_LEVEL));
		assertTrue(AppTestSupport.currentScreen(activity) instanceof MultiHomeFragment);
		assertEquals("Li (Silver)", ((TextView) activity.findViewById(R.id.title_sub_text)).getText().toString());
		assertEquals(1, ((ViewGroup) screen().findViewById(R.id.multi_home_components)).getChildCount());
	}

	@Test
	public void signInRejectsEmptyFieldsAndWrongPasswordAndRegistrationOpensPortal() {
		click(homeTile(1));
		// Validation runs in order: an empty e-mail is reported before the password, and only then
		// is the backend asked.
		click(screen().findViewById(R.id.login));
		assertEquals(activity.getString(R.string.prompt_require_username), lastPrompt());
		((EditText) screen().findViewById(R.id.email)).setText("li.chen@example.com");
		click(screen().findViewById(R.id.login));
		assertEquals(activity.getString(R.string.prompt_require_password), lastPrompt());
		((EditText) screen().findViewById(R.id.password)).setText("wrong");
		click(screen().findViewById(R.id.login));
		// On a wrong password the server's message is shown as the prompt text.
		assertEquals("The e-mail address or password is not correct.", lastPrompt());
		// The failed attempt leaves the user signed out and restores the login button label.
		assertFalse(Utils.isLogin(activity));
		assertEquals(activity.getString(R.string.login_button), ((Button) screen().findViewById(R.id.login)).getText().toString());

		// Registration shows from the settings stored at start.
		assertEquals(View.VISIBLE, screen().findViewById(R.id.login_register).getVisibility());
		// The registration button loads the member signup link from MultiAppConfig into the web
		// view.
		click(screen().findViewById(R.id.login_register));
		WebView web = (WebView) screen().findViewById(R.id.web_view);
		assertEquals(MultiAppConfig.getInstance().getMemberSignupLink(), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void signUpPageRegistersAMemberWhoThenSignsIn() throws Exception {
		String link = MultiAppConfig.getInstance().getMemberSignupLink();
		String form = "FirstName=Ola&LastName=Nord&Email=ola%40example.com&Password=fjell9";
		// Posting the same form twice shows that the first post registers the member (status 200)
		// and the repeat is refused as a duplicate (409).
		assertTrue(AppTestSupport.fetch(link, form).startsWith("200"));
		assertTrue(AppTestSupport.fetch(link, form).startsWith("409"));
		click(homeTile(1));
		((EditText) screen().findViewById(R.id.email)).setText("ola@example.com");
		((EditText) screen().findViewById(R.id.password)).setText("fjell9");
		click(screen().findViewById(R.id.login));
		assertTrue(AppTestSupport.currentScreen(activity) instanceof MultiHomeFragment);
		// A freshly registered member signs in with the default level shown as Member.
		assertEquals("Ola (Member)", ((TextView) activity.findViewById(R.id.title_sub_text)).getText().toString());
	}

	@Test
	public void passwordResetSendsLinkAndReturnsToSignIn() {
		click(homeTile(1));
		click(screen().findViewById(R.id.forgot_pwd));
		assertTrue(AppTestSupport.currentScreen(activity) instanceof MultiForgotPasswordFragment);
		((EditText) screen().findViewById(R.id.email)).setText("anna.berg@example.com");
		// The reset screen reuses the login button id for its submit button.
		click(screen().findViewById(R.id.login));
		assertEquals("A link to reset your password was sent to anna.berg@example.com.", lastPrompt());
		// The backend records the address the reset was requested for.
		assertTrue(backend.members().getResetRequests().contains("anna.berg@example.com"));

		// Confirming the success dialog returns to the sign-in screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof MultiLoginFragment);
	}

	@Test
	public void passwordResetRejectsEmptyInvalidAndUnknownEmail() {
		click(homeTile(1));
		click(screen().findViewById(R.id.forgot_pwd));
		click(screen().findViewById(R.id.login));
		// Reset validation reports an empty address first, then a malformed one, and only then
		// asks the backend.
		assertEquals(activity.getString(R.string.prompt_require_email), lastPrompt());
		((EditText) screen().findViewById(R.id.email)).setText("not-an-email");
		click(screen().findViewById(R.id.login));
		assertEquals(activity.getString(R.string.prompt_invalid_email), lastPrompt());
		((EditText) screen().findViewById(R.id.email)).setText("nobody@example.com");
		click(screen().findViewById(R.id.login));
		// An unknown address gets the failed title with the server's message, and the user stays
		// on the reset screen with its button label intact.
		assertEquals(activity.getString(R.string.prompt_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("No member uses nobody@example.com.", lastPrompt());
		assertEquals(activity.getString(R.string.reset_pwd_button), ((Button) screen().findViewById(R.id.login)).getText().toString());
		assertTrue(AppTestSupport.currentScreen(activity) instanceof MultiForgotPasswordFragment);
	}
}

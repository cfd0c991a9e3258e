/*
 * Covers the signed-out welcome flows through MainActivity: sign-in, the digital-key login screen,
 * the two forgot-password paths and registration. Tests type into the current fragment's fields,
 * click, and idle so backend replies are handled. They then check the saved token, the current
 * fragment, tab views or the latest dialog. tearDown clears the canned replies and reset link that
 * some tests set, so these do not reach later tests.
 */
package com.seltetor.fragments.welcome;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltetor.AppTestSupport;
import com.seltetor.R;
import com.seltetor.backend.HotelBackend;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, forgot password and registration, run from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobsTest {
	private HotelBackend backend;
	private MainActivity activity;

	@Before
	public void setUp() {
		// Kept so tests can set canned replies and the reset link, and read the reset requests.
		backend = AppTestSupport.backend();
		activity = AppTestSupport.launch();
	}

	@After
	public void tearDown() {
		// Puts back the two canned replies and the reset link that tests in this class change.
		backend.setCannedReply("/members/config", 0, null);
		backend.setCannedReply("/members/reset-password", 0, null);
		backend.members().setResetPasswordLink("");
	}

	private View screen() {
		return AppTestSupport.currentScreen(activity).getView();
	}

	private void signIn(String email, String password) {
		((EditText) screen().findViewById(R.id.email)).setText(email);
		((EditText) screen().findViewById(R.id.password)).setText(password);
		screen().findViewById(R.id.login).performClick();
		AppTestSupport.idle();
	}

	private static String lastPrompt() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void signInSavesMemberAndOpensReservationList() {
		signIn("anna.berg@example.com", "harbour7");

		// A successful sign-in stores the reply's token, renames the first tab to Inbox and shows
		// the menu tab.
		assertEquals("tok-anna-7f3a", Utils.getToken(activity));
		assertTrue(AppTestSupport.currentScreen(activity) instanceof ReservationListFragment);
		assertEquals("Inbox", ((TextView) activity.findViewById(R.id.tab_welcome)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_menu).getVisibility());
	}

	@Test
	public void signInRejectsEmptyFieldsAndWrongPassword() {
		// An empty e-mail and an empty password are each caught with their own prompt.
		signIn("", "harbour7");
		assertEquals(activity.getString(R.string.prompt_require_username), lastPrompt());
		signIn("anna.berg@example.com", "");
		assertEquals(activity.getString(R.string.prompt_require_password), lastPrompt());

		// A wrong password shows the server's message, leaves the member signed out and keeps the
		// login label on the button.
		signIn("anna.berg@example.com", "wrong");
		assertEquals("The e-mail address or password is not correct.", lastPrompt());
		assertFalse(Utils.isLogin(activity));
		assertEquals(activity.getString(R.string.login_button),
				((Button) screen().findViewById(R.id.login)).getText().toString());
		assertTrue(AppTestSupport.currentScreen(activity) instanceof LoginFragment);
	}

	@Test
	public void digitalKeyModeShowsInstructionsAndSignInWithoutViewOpensDigitalKeyRoute() {
		Bundle args = new Bundle();
		args.putBoolean("isDigitalKey", true);
		activity.startFragment(new LoginFragment(), LoginFragment.Tag, null, args, null);
		AppTestSupport.idle();
		assertEquals(View.VISIBLE, screen().findViewById(R.id.digital_key_login_instructions).getVisibility());

		// Called on a new fragment with no view and no arguments; the sign-in still completes, and
		// the list it opens carries isDigitalKey.
		new LoginFragment().memberLogin("lichen", "lantern42");
		AppTestSupport.idle();
		assertEquals("tok-li-92cd", Utils.getToken(activity));
		ReservationListFragment list = (ReservationListFragment) AppTestSupport.currentScreen(activity);
		assertTrue(list.getArguments().getBoolean("isDigitalKey"));
	}

	@Test
	public void forgotPasswordSendsResetFromInAppScreen() {
		// With no reset link set, forgot password opens the in-app screen.
		screen().findViewById(R.id.forgot_pwd).performClick();
		AppTestSupport.idle();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof ForgotPwdFragment);

		// No idle is needed, as the empty-field check prompts at once.
		screen().findViewById(R.id.login).performClick();
		assertEquals(activity.getString(R.string.prompt_require_email), lastPrompt());
		((EditText) screen().findViewById(R.id.email)).setText("li.chen@example.com");
		screen().findViewById(R.id.login).performClick();
		AppTestSupport.idle();
		assertEquals("A link to reset your password was sent to li.chen@example.com.", lastPrompt());
		assertTrue(backend.members().getResetRequests().contains("li.chen@example.com"));

		// Confirming the sent message returns to the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof LoginFragment);
	}

	@Test
	public void forgotPasswordOpensResetLinkFromMemberConfig() {
		// With a reset link in the member config, forgot password opens that link in a page
		// instead of the in-app screen.
		backend.members().setResetPasswordLink("https://reset.example.com/pwd");
		screen().findViewById(R.id.forgot_pwd).performClick();
		AppTestSupport.idle();
		CustomPageLinkFragment page = (CustomPageLinkFragment) AppTestSupport.currentScreen(activity);
		assertEquals("https://reset.example.com/pwd", page.getLink());
	}

	@Test
	public void nullRepliesOfMemberConfigAndResetDoNotCrash() {
		// A literal JSON null for the config still leads to the in-app screen.
		backend.setCannedReply("/members/config", 200, "null");
		screen().findViewById(R.id.forgot_pwd).performClick();
		AppTestSupport.idle();
		assertTrue(AppTestSupport.currentScreen(activity) instanceof ForgotPwdFragment);

		backend.setCannedReply("/members/reset-password", 200, "null");
		((EditText) screen().findViewById(R.id.email)).setText("li.chen@example.com");
		screen().findViewById(R.id.login).performClick();
		AppTestSupport.idle();
		// A null reply to the reset request is titled as a failure, and the button reads reset
		// again.
		assertEquals(activity.getString(R.string.prompt_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(activity.getString(R.string.reset_pwd_button),
				((Button) screen().findViewById(R.id.login)).getText().toString());
	}

	@Test
	public void registerOpensRegistrationPage() {
		assertEquals(View.VISIBLE, screen().findViewById(R.id.login_register).getVisibility());
		screen().findViewById(R.id.login_register).performClick();
		AppTestSupport.idle();
		WebView web = (WebView) screen().findViewById(R.id.web_view);
		// The register button loads the registration page under the app's base URL in the web
		// view.
		assertEquals(Utils.getBaseUrl() + "/members/register", shadowOf(web).getLastLoadedUrl());
	}
}

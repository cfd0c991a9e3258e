/*
 * Keeps two pieces of process-wide static state. One is the application context given to init. The
 * other is the settings file loaded from the assets on first use, which getBaseUrl,
 * applyScreenSettings and saveDisplaySettings all read through getProperties. saveMember and
 * saveMemberDetails write member state into SharePersistent, and getToken, isLogin and the
 * getSharePersistent readers read it back. saveMember also starts an inbox fetch through
 * NotificationAPI and stores the reply with MessageManager. When init has not run, getProperties
 * falls back to MainActivity's instance.
 */
package com.seltetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.MessageManager;
import com.seltetor.models.MemberDetail;
import com.seltetor.models.MemberInfo;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.HttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.NotificationAPI;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * App-wide helpers: settings, member state in SharePersistent, screen settings, keyboard and network.
 */
public class Utils {
	public static final String PROPERTIES_FILE = "seltetor.properties";
	/** System property that overrides BackendPort (set by the tests and the start command). */
	public static final String BACKEND_PORT_PROPERTY = "seltetor.backend.port";

	/**
	 * Matches a local part of letters, digits and ._%+-, then an @, then a domain of letters,
	 * digits, dots and hyphens. It must end with a dot and a final part of two or more letters, so
	 * a one-letter ending fails.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/**
	 * Set only by init and never replaced, so the first non-null context given wins.
	 */
	private static Context appContext;
	/**
	 * Loaded lazily by getProperties and kept for the life of the process.
	 */
	private static Properties properties;

	/** Keeps the application context for the settings file; called by MainActivity and BaseAPI. */
	public static void init(Context context) {
		if (appContext == null && context != null)
			appContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two first calls cannot both load the file. A failed load leaves the
	 * cache null, so the next call tries again. Any error comes out as IllegalStateException,
	 * including having neither an application context nor a MainActivity instance.
	 */
	public static synchronized Properties getProperties() {
		if (properties == null) {
			Properties p = new Properties();
			Context context = appContext != null ? appContext : MainActivity.mainActivityInstance;
			try (InputStream in = context.getAssets().open(PROPERTIES_FILE)) {
				p.load(in);
			} catch (Exception e) {
				throw new IllegalStateException("cannot read assets/" + PROPERTIES_FILE, e);
			}
			properties = p;
		}
		return properties;
	}

	/** http://host:port of the hotel backend, from the settings file. */
	public static String getBaseUrl() {
		Properties p = getProperties();
		String port = System.getProperty(BACKEND_PORT_PROPERTY, p.getProperty("BackendPort"));
		return "http://" + p.getProperty("BackendHost") + ":" + port;
	}

	public static ScreenConfig applyScreenSettings(MainActivity activity, RelativeLayout mainLayout, String screenName) {
		mainLayout.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));
		// Reads the key TransparentTiles.<screenName>, e.g. TransparentTiles.Home for "Home". A
		// missing key, or any value other than "true" in any case, gives false.
		return new ScreenConfig(Boolean.parseBoolean(getProperties().getProperty("TransparentTiles." + screenName, "false")));
	}

	/** Stores the hotel's display settings (settings file) where the screens read them. */
	public static void saveDisplaySettings(Context context) {
		SharePersistent sp = SharePersistent.getInstance();
		// Each key serves both as the settings-file key and as the SharePersistent key. A flag
		// missing from the file is stored as false, and a missing disclaimer is stored as an empty
		// string.
		for (String key : new String[] {SharePersistent.MEMBER_DISPLAY_REGISTRATION, SharePersistent.SHOW_LISTINGS_FILTER,
				SharePersistent.SHOW_ACCOMMODATIONS_SHARE_BUTTON, SharePersistent.DISPLAY_EMAIL_CONCIERGE})
			sp.putBoolean(context, key, Boolean.parseBoolean(getProperties().getProperty(key, "false")));
		sp.put(context, SharePersistent.LISTINGS_DISCLAIMER, getProperties().getProperty(SharePersistent.LISTINGS_DISCLAIMER, ""));
	}

	public static String getSharePersistent(Context context, String key) {
		return SharePersistent.getInstance().get(context, key);
	}

	public static boolean getSharePersistentBoolean(Context context, String key) {
		return SharePersistent.getInstance().getBoolean(context, key);
	}

	public static void hideSoftInput(Activity activity) {
		if (activity == null)
			return;
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when no view has focus, because the window token comes from the focused
		// view.
		if (focus != null && imm != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean validEmail(String email) {
		// Surrounding whitespace is trimmed before matching, so a pasted value with trailing
		// spaces still passes.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static void saveMember(Context context, MemberInfo member) {
		SharePersistent sp = SharePersistent.getInstance();
		// The token written here is what getToken and isLogin read later.
		sp.put(context, SharePersistent.TOKEN, member.getToken());
		sp.put(context, SharePersistent.USER_NAME, member.getUserName());
		sp.put(context, SharePersistent.FIRST_NAME, member.getFirstName());
		sp.put(context, SharePersistent.LAST_NAME, member.getLastName());
		sp.put(context, SharePersistent.EMAIL, member.getEmail());
		sp.put(context, SharePersistent.MEMBER_REFERENCE, member.getMemberReference());
		// The member's inbox comes from the backend and is kept on the device.
		final Context app = context.getApplicationContext();
		new NotificationAPI(app).notificationList(member.getToken(), new HttpCallback() {
			@Override
			public void onSuccess(ModelResult result) {
				// The whole inbox is replaced. It is cleared first, so a reply without a list
				// leaves it empty, and save runs in both cases.
				MessageManager.getManager().getMessages().clear();
				if (result.getList() != null)
					MessageManager.getManager().getMessages().addAll(result.getList());
				MessageManager.getManager().save(app);
			}

			@Override
			public void onFailure(int statusCode, String body) {
				// The inbox stays as it was.
			}
		});
	}

	/**
	 * Overwrites the names and member reference that saveMember stored and adds the loyalty
	 * fields. Token, user name and email stay as saveMember left them.
	 */
	public static void saveMemberDetails(Context context, MemberDetail detail) {
		SharePersistent sp = SharePersistent.getInstance();
		sp.put(context, SharePersistent.FIRST_NAME, detail.getFirstName());
		sp.put(context, SharePersistent.LAST_NAME, detail.getLastName());
		sp.put(context, SharePersistent.LOYALTY_LEVEL, detail.getLoyaltyLevel());
		sp.put(context, SharePersistent.LOYALTY_AMOUNT, detail.getLoyaltyAmount());
		sp.put(context, SharePersistent.MEMBER_REFERENCE, detail.getMemberReference());
	}

	public static String getToken(Context context) {
		return SharePersistent.getInstance().get(context, SharePersistent.TOKEN);
	}

	public static boolean isLogin(Context context) {
		// Signed in means any non-empty token, so a null token also reads as signed out.
		return !StringUtils.isEmpty(getToken(context));
	}

	/**
	 * The reservation looked up last (saved by ReservationAdapter in MainActivity's preferences),
	 * as a Bundle with "lastName" and "confirmationNumber", or null when none was saved.
	 */
	public static Bundle GetExistingReservationLookup(Context context) {
		// The live MainActivity is needed because the values sit in its activity-private
		// preferences. Without an instance the result is null.
		if (MainActivity.mainActivityInstance == null)
			return null;
		SharedPreferences prefs = MainActivity.mainActivityInstance.getPreferences(Context.MODE_PRIVATE);
		String lastName = prefs.getString("lastName", null);
		String confirmationNumber = prefs.getString("confirmationNumber", null);
		// Both values must be non-empty. When only one was saved, the lookup is treated as absent.
		if (StringUtils.isEmpty(lastName) || StringUtils.isEmpty(confirmationNumber))
			return null;
		Bundle lookup = new Bundle();
		lookup.putString("lastName", lastName);
		lookup.putString("confirmationNumber", confirmationNumber);
		return lookup;
	}
}

package com.seltetor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.explore.ExploreAreaFragment;
import com.seltetor.fragments.map.MarkerListFragment;
import com.seltetor.fragments.multi.MultiHomeFragment;
import com.seltetor.fragments.plan.PlanFragment;
import com.seltetor.fragments.property.PropertyFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.fragments.welcome.LoginFragment;
import com.seltetor.fragments.welcome.MessageFragment;
import com.seltetor.managers.MessageManager;
import com.seltetor.models.MarkerInfo;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Prompt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The app's start: a title bar, the screen container and the tab menu of the sections.
 * Screens are fragments placed with startFragment; navigate routes a MenuItem's link target.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	public static MainActivity mainActivityInstance;

	public static final String ROUTE_WELCOME = "/welcome";
	public static final String ROUTE_MESSAGES = "/messages";
	public static final String ROUTE_RESERVATIONS = "/reservations";
	public static final String ROUTE_DIGITAL_KEY = "/digitalKey";
	public static final String ROUTE_EXPLORE = "/explore";
	public static final String ROUTE_PLAN = "/plan";
	public static final String ROUTE_PROPERTY = "/property";

	private RelativeLayout mainLayout;
	private RelativeLayout titleBar;
	private TextView titleText, subTitleText, backButton, homeButton;
	private LinearLayout tabMenu;
	private TextView welcomeTab;
	private String titleBarText;
	private String currentScreenName;
	private String currentSection;
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivityInstance = this;
		Utils.init(this);
		Utils.saveDisplaySettings(this);
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		MessageManager.getManager().loadData(this);
		setContentView(R.layout.activity_main);

		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("title_bar_background"));
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTextColor(SingleAppConfig.getInstance().colorForKey("title_bar_text"));
		subTitleText = (TextView) findViewById(R.id.title_sub_text);
		subTitleText.setTextColor(SingleAppConfig.getInstance().colorForKey("title_bar_text"));
		backButton = (TextView) findViewById(R.id.title_back);
		backButton.setTextColor(SingleAppConfig.getInstance().colorForKey("title_bar_text"));
		backButton.setOnClickListener(this);
		homeButton = (TextView) findViewById(R.id.title_home);
		homeButton.setTextColor(SingleAppConfig.getInstance().colorForKey("title_bar_text"));
		homeButton.setOnClickListener(this);

		tabMenu = (LinearLayout) findViewById(R.id.tab_menu);
		tabMenu.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("tab_menu_background"));
		for (int i = 0; i < tabMenu.getChildCount(); i++) {
			TextView tab = (TextView) tabMenu.getChildAt(i);
			tab.setTextColor(SingleAppConfig.getInstance().colorForKey("tab_menu_text"));
			tab.setOnClickListener(this);
		}
		welcomeTab = (TextView) findViewById(R.id.tab_welcome);
		switchLogin();

		// In multi-property mode (setting MultiPropertyMode) the app opens on the multi home, without
		// the tab menu until a property is picked (ConfigureSingleApp).
		if (savedInstanceState == null && Boolean.parseBoolean(Utils.getProperties().getProperty("MultiPropertyMode", "false"))) {
			currentSection = "multi";
			setTabMenu(false);
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new MultiHomeFragment(), MultiHomeFragment.Tag)
					.commit();
		} else if (savedInstanceState == null) {
			// The Welcome route: the Inbox when signed in, else the sign-in form.
			boolean signedIn = Utils.isLogin(this);
			getFragmentManager().beginTransaction()
					.add(R.id.fragment_container, signedIn ? new MessageFragment() : new LoginFragment(),
							signedIn ? MessageFragment.Tag : LoginFragment.Tag)
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainActivityInstance == this)
			mainActivityInstance = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.title_home:
				getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;
			case R.id.tab_welcome:
				navigate(route(ROUTE_WELCOME));
				break;
			case R.id.tab_explore:
				navigate(route(ROUTE_EXPLORE));
				break;
			case R.id.tab_plan:
				navigate(route(ROUTE_PLAN));
				break;
			case R.id.tab_property:
				navigate(route(ROUTE_PROPERTY));
				break;
		}
	}

	private static com.seltetor.models.MenuItem route(String target) {
		com.seltetor.models.MenuItem item = new com.seltetor.models.MenuItem();
		item.setLinkTarget(target);
		return item;
	}

	public RelativeLayout getMainLayout() {
		return mainLayout;
	}

	/**
	 * Sets the title bar: its back and home buttons and the title and subtitle. A root screen
	 * (sign-in) shows neither button, a screen entered from it only the back button.
	 */
	public void setTitleBar(boolean backVisible, boolean homeVisible, String title, String subTitle, String screenName) {
		backButton.setVisibility(backVisible ? View.VISIBLE : View.GONE);
		homeButton.setVisibility(homeVisible ? View.VISIBLE : View.GONE);
		titleText.setText(title);
		subTitleText.setText(subTitle);
		subTitleText.setVisibility(subTitle == null || subTitle.length() == 0 ? View.GONE : View.VISIBLE);
		titleBarText = title;
		currentScreenName = screenName;
	}

	public String getTitleBarText() {
		return titleBarText;
	}

	public String getCurrentScreenName() {
		return currentScreenName;
	}

	public String getCurrentSection() {
		return currentSection;
	}

	/**
	 * Replaces the screen with the fragment (arguments set when given) and adds it to the back stack.
	 * The third argument is unused; section is null for the single app or "multi".
	 */
	public void startFragment(Fragment fragment, String tag, Object unused, Bundle args, String section) {
		if (args != null)
			fragment.setArguments(args);
		currentSection = section;
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	public void popBackStack() {
		getFragmentManager().popBackStack();
	}

	/**
	 * Opens a link target: an http(s) link in the web page screen, or an internal route.
	 */
	public void navigate(com.seltetor.models.MenuItem item) {
		String target = item == null ? null : item.getLinkTarget();
		if (target == null || target.length() == 0)
			return;
		if (target.startsWith("http://") || target.startsWith("https://")) {
			startFragment(new CustomPageLinkFragment(0, target), CustomPageLinkFragment.Tag, null, null, null);
			return;
		}
		Bundle data = new Bundle();
		// A route may carry a query, e.g. the reservation list's target: /reservations?target=concierge
		Uri route = Uri.parse(target);
		switch (String.valueOf(route.getPath())) {
			case ROUTE_WELCOME:
				if (Utils.isLogin(this))
					startFragment(new MessageFragment(), MessageFragment.Tag, null, null, null);
				else
					startFragment(new LoginFragment(), LoginFragment.Tag, null, null, null);
				break;
			case ROUTE_MESSAGES:
				startFragment(new MessageFragment(), MessageFragment.Tag, null, null, null);
				break;
			case ROUTE_RESERVATIONS:
				data.putString("reservationTargetParameter", route.getQueryParameter("target"));
				startFragment(new ReservationListFragment(), ReservationListFragment.Tag, null, data, null);
				break;
			case ROUTE_EXPLORE:
				startFragment(new ExploreAreaFragment(), ExploreAreaFragment.Tag, null, null, null);
				break;
			case ROUTE_DIGITAL_KEY:
				data.putBoolean("isDigitalKey", true);
				if (Utils.isLogin(this))
					startFragment(new ReservationListFragment(), ReservationListFragment.Tag, null, data, null);
				else
					startFragment(new LoginFragment(), LoginFragment.Tag, null, data, null);
				break;
			case ROUTE_PROPERTY:
				startFragment(new PropertyFragment(), PropertyFragment.Tag, null, null, null);
				break;
			case ROUTE_PLAN:
				startFragment(new PlanFragment(), PlanFragment.Tag, null, null, null);
				break;
			default:
				Prompt.showDialog(this, getString(R.string.prompt_error), getString(R.string.prompt_not_available));
				break;
		}
	}

	/** The device location last found by LocationRequestFragment, or null. */
	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/** Shows the given places on the map screen. */
	public void startMapFragment(List<MarkerInfo> markers) {
		startFragment(new MarkerListFragment(markers), MarkerListFragment.Tag, null, null, null);
	}

	/**
	 * Switches the app to the property clientName (multi-property app): its settings are used from
	 * now on, the back stack is cleared and, when showHome is set, its first screen opens.
	 */
	public void ConfigureSingleApp(String clientName, boolean showHome) {
		Utils.getProperties().setProperty("MainClientName", clientName);
		SingleAppConfig.reset();
		Utils.saveDisplaySettings(this);
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		currentSection = null;
		setTabMenu(true);
		if (showHome)
			navigate(route(ROUTE_WELCOME));
	}

	/** Alpha (0-255) of the tiles of screens with transparent tiles. */
	public int getTransparentTilesOpacity() {
		return Integer.parseInt(Utils.getProperties().getProperty("TransparentTilesOpacity", "255"));
	}

	/** Shares the backend link of an item (e.g. "UnitTypes" and an accommodation id) through the share sheet. */
	public void ShareData(String type, int id, int subId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, SingleAppConfig.getInstance().getHotelName());
		intent.putExtra(Intent.EXTRA_TEXT, Utils.getBaseUrl() + "/share/" + type + "/" + id + (subId != 0 ? "/" + subId : ""));
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	/** Puts the title and the Welcome tab in the state of the stored login (Inbox when signed in). */
	public void switchLogin() {
		welcomeTab.setText(Utils.isLogin(this) ? R.string.tab_inbox : R.string.tab_welcome);
	}

	public void setTabMenu(boolean visible) {
		tabMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

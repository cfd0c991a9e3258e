/*
 * Builds the home tiles, each tied to a MultiComponent whose target link goToComponent dispatches
 * on. The directory tile is always added, and the sign-in tile only when Utils.isLogin is false at
 * the time the view is created. A static field keeps the most recently constructed instance.
 * onResume puts the signed-in member's first name and loyalty level in the title bar.
 */
package com.seltetor.fragments.multi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MultiComponent;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.RectButton;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * First screen of the multi-property app: tiles for the hotel directory and, when signed out, the
 * member sign-in. goToComponent opens a component's target: an http link in MultiWebViewFragment,
 * or the route "/directory" or "/login".
 */
public class MultiHomeFragment extends BaseFragment {
	public static final String Tag = "Multi Home";
	/**
	 * Both routes are matched exactly with equals in goToComponent, so for example "/directory/"
	 * opens nothing and falls through to the error dialog.
	 */
	public static final String ROUTE_DIRECTORY = "/directory";
	public static final String ROUTE_LOGIN = "/login";

	/**
	 * Set by every constructor call, so it always points at the instance constructed last.
	 */
	private static MultiHomeFragment instance;

	public MultiHomeFragment() {
		instance = this;
	}

	/** The home screen made last (a new one when none was made yet). */
	public static MultiHomeFragment getInstance() {
		if (instance == null)
			instance = new MultiHomeFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.multi_home, container, false);
		LinearLayout components = (LinearLayout) view.findViewById(R.id.multi_home_components);
		String directoryLabel = MultiAppConfig.getInstance().getHotelDirectoryLabel();
		// When the configured label is empty, the label comes from the directory string resource
		// instead.
		addTile(components, StringUtils.isEmpty(directoryLabel) ? getString(R.string.directory) : directoryLabel, ROUTE_DIRECTORY);
		// This check runs only when the view is built, so signing in or out shows a change in the
		// tiles only after the view is created again.
		if (!Utils.isLogin(getLifecycleActivity()))
			addTile(components, getString(R.string.login_title), ROUTE_LOGIN);
		return view;
	}

	private void addTile(LinearLayout components, String name, String targetLink) {
		// Declared final so that the click listener below can capture it.
		final MultiComponent component = new MultiComponent();
		component.setName(name);
		component.setTargetLink(targetLink);
		RectButton tile = new RectButton(getLifecycleActivity(), "Full");
		tile.setBgColor(MultiAppConfig.getInstance().colorForKey("common_button_background"));
		// Only the button text is upper-cased. The component keeps the name as given, and that
		// name becomes the web page title in goToComponent.
		tile.setButtonText(name.toUpperCase());
		tile.setButtonTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_20));
		// Only a bottom margin is set, which spaces the stacked tiles apart.
		tile.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.spacing_4));
		tile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToComponent(v, component);
			}
		});
		components.addView(tile);
	}

	public void goToComponent(View v, MultiComponent component) {
		// The activity comes from MainActivity's static field, not from this fragment's own
		// activity.
		MainActivity activity = MainActivity.mainActivityInstance;
		String link = component.getTargetLink();
		// Any link that starts with "http", including "https" ones, opens in MultiWebViewFragment,
		// which reads the "title" and "link" arguments set here. A null link skips this branch and
		// both route checks, so it ends in the error dialog.
		if (link != null && link.startsWith("http")) {
			Bundle bundle = new Bundle();
			bundle.putString("title", component.getName());
			bundle.putString("link", link);
			activity.startFragment(new MultiWebViewFragment(), MultiWebViewFragment.Tag, null, bundle, "multi");
		} else if (ROUTE_DIRECTORY.equals(link)) {
			activity.startFragment(new MultiHotelDirectoryFragment(), MultiHotelDirectoryFragment.Tag, null, null, "multi");
		} else if (ROUTE_LOGIN.equals(link)) {
			activity.startFragment(new MultiLoginFragment(), MultiLoginFragment.Tag, null, null, "multi");
		} else {
			// Reached for a null link or any link other than "http…", "/directory" or "/login",
			// for example "/offers".
			Prompt.showDialog(activity, activity.getString(R.string.prompt_error), activity.getString(R.string.prompt_not_available));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When signed in, a first name of "Jo" with the level "Gold" gives the subtitle "Jo
		// (Gold)", and an empty level gives just "Jo". When signed out the subtitle is null.
		String member = Utils.getSharePersistent(getLifecycleActivity(), SharePersistent.FIRST_NAME);
		String level = Utils.getSharePersistent(getLifecycleActivity(), SharePersistent.LOYALTY_LEVEL);
		((MainActivity) getLifecycleActivity()).setTitleBar(false, false, getString(R.string.app_name),
				Utils.isLogin(getLifecycleActivity()) ? member + (StringUtils.isEmpty(level) ? "" : " (" + level + ")") : null, Tag);
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}

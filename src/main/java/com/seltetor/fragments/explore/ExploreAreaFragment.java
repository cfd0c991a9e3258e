/*
 * Builds one tile per row of the static TILES table and, on a tap, turns the tapped row into a
 * MenuItem and opens the matching screen. onCreateView tags each tile with its row index, and
 * onClick reads that index back, so the order of TILES is the only link between a tile and what it
 * opens. The MenuItem travels in the arguments under the key "MenuItem", and its label is also the
 * name passed to startFragment.
 */
package com.seltetor.fragments.explore;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.ExploreBaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.models.ScreenConfig;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.RectButton;

/**
 * Explore Area hub: one tile per listing category (Dining, Attractions, Shopping, Transport), the
 * local news page (an RSS custom page) and the area search.
 */
public class ExploreAreaFragment extends ExploreBaseFragment implements View.OnClickListener {
	public static final String Tag = "Explore Area";
	/**
	 * Kind codes kept in column 0 of TILES. SEARCH has no case of its own in onClick's switch: it
	 * falls to the default branch, as would any other code not matched there.
	 */
	private static final int LISTING = 0, SHOPPING = 1, TRANSPORT = 2, RSS = 3, SEARCH = 4;
	/** Tiles: kind, label (string resource), listing type or custom content id. */
	private static final Object[][] TILES = {
			{LISTING, R.string.title_dining, "Dining"},
			{LISTING, R.string.title_attractions, "Attractions"},
			{SHOPPING, R.string.title_shopping, ""},
			{TRANSPORT, R.string.title_transport, ""},
			{RSS, R.string.title_local_news, 1},
			{SEARCH, R.string.title_search, ""},
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_explore_area, null);
		MainActivity mainActivity = (MainActivity) getLifecycleActivity();
		// The returned screen config is used here only to decide whether the tiles are drawn
		// see-through.
		ScreenConfig screenConfig = Utils.applyScreenSettings(mainActivity, mainActivity.getMainLayout(), "ExploreAreaFragment");
		mainActivity.setTitleBar(true, true, getString(R.string.title_explore), SingleAppConfig.getInstance().getHotelName(), "ExploreAreaFragment");
		LinearLayout tiles = (LinearLayout) view.findViewById(R.id.explore_tiles);
		for (int i = 0; i < TILES.length; i++) {
			RectButton tile = new RectButton(mainActivity, "Full");
			tile.setBgColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
			tile.setButtonText(getString((Integer) TILES[i][1]));
			tile.setMargins(16, 8, 16, 8);
			// The tag is the row index into TILES that onClick uses to find the tapped tile's row.
			tile.setTag(i);
			tile.setOnClickListener(this);
			// The Drawable alpha runs from 0 (invisible) to 255 (opaque), and the activity
			// supplies the opacity.
			if (screenConfig.getHasTransparentTiles())
				tile.getBackground().setAlpha(mainActivity.getTransparentTilesOpacity());
			tiles.addView(tile);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// The tag set in onCreateView, so for example the third tile gives row 2, which is
		// SHOPPING.
		Object[] tile = TILES[(Integer) v.getTag()];
		int kind = (Integer) tile[0];
		MenuItem item = new MenuItem();
		item.setLabel(getString((Integer) tile[1]));
		Bundle args = new Bundle();
		// The item goes into the bundle here and is then filled in by the switch below, before
		// startFragment is called.
		args.putSerializable("MenuItem", item);
		Fragment fragment;
		switch (kind) {
			case LISTING:
				// The listing type comes from column 2, so the first tile opens the local info
				// screen with "Dining" and the location filter on.
				item.setListingType((String) tile[2]);
				item.setListingShowLocationFilter(true);
				fragment = new ExploreLocalInfoFragment();
				break;
			case SHOPPING:
				// Shopping gets an empty listing type and no location filter, while transport sets
				// the filter as well.
				item.setListingType("");
				fragment = new ExploreShoppingFragment();
				break;
			case TRANSPORT:
				item.setListingType("");
				item.setListingShowLocationFilter(true);
				fragment = new ExploreTransportFragment();
				break;
			case RSS:
				item.setCustomContentType("Rss");
				// The content id comes from column 2, which is 1 for the local news row.
				item.setCustomContentId((Integer) tile[2]);
				fragment = new ExploreRssFeedFragment();
				break;
			default:
				fragment = new ExploreSearchResultFragment();
				break;
		}
		((MainActivity) getLifecycleActivity()).startFragment(fragment, item.getLabel(), null, args, null);
	}

	@Override
	public String getScreenName() {
		// Returns "Explore Area" for this screen.
		return Tag;
	}
}

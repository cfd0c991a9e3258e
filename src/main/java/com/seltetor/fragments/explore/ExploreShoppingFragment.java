/*
 * Specialises the shared local-info screen for shopping by supplying its title, its screen name
 * and the "Shopping" type string for the base class to use.
 */
package com.seltetor.fragments.explore;

import android.view.View;

import com.seltetor.R;

public class ExploreShoppingFragment extends ExploreLocalInfoFragment implements
  View.OnClickListener {

  public static final String Tag = "Explore Area-Shopping";

  @Override
  protected String getTitle() {
    return getString(R.string.title_shopping);
  }

  @Override
  public String getScreenName() {
    return Tag;
  }

  @Override
  protected String getType() {
    return "Shopping";
  }
}

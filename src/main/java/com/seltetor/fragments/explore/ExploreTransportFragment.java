/*
 * Specialises the shared local-info screen for transport by supplying its title, its screen name
 * and the type string "Transportation", which is spelled differently from the screen name.
 */
package com.seltetor.fragments.explore;

import android.view.View;

import com.seltetor.R;

public class ExploreTransportFragment extends ExploreLocalInfoFragment
  implements View.OnClickListener {

  public static final String Tag = "Explore Area-Transport";

  @Override
  protected String getTitle() {
    return getString(R.string.title_transport);
  }

  @Override
  public String getScreenName() {
    return Tag;
  }

  @Override
  protected String getType() {
    return "Transportation";
  }
}

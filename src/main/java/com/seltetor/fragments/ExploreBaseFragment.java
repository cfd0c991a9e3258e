package com.seltetor.fragments;

/**
 * Base of the Explore section's screens.
 */
public abstract class ExploreBaseFragment extends BaseFragment {
}

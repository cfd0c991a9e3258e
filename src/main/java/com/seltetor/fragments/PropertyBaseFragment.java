package com.seltetor.fragments;

/**
 * Base of the Property section's screens.
 */
public abstract class PropertyBaseFragment extends BaseFragment {
}

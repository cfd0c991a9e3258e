package com.seltetor.fragments;

/**
 * Base of the Welcome section's screens.
 */
public abstract class WelcomeBaseFragment extends BaseFragment {
}

package com.seltetor.fragments;

/**
 * Base of the Plan section's screens.
 */
public abstract class PlanBaseFragment extends BaseFragment {
}

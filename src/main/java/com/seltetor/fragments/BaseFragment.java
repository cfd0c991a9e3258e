package com.seltetor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Base of every screen. Once the view exists it calls getData() while dataGetted is false,
 * else updateUi() to redraw from the data already loaded.
 */
public abstract class BaseFragment extends Fragment {
	protected boolean dataGetted = false;
	protected BaseFragment that = this;

	public Activity getLifecycleActivity() {
		return getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!dataGetted)
			getData();
		else
			updateUi();
	}

	protected void getData() {
	}

	protected void updateUi() {
	}

	public abstract String getScreenName();
}

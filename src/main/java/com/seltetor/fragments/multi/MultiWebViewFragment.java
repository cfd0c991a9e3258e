/*
 * Shows the web page named by the "link" argument, with the "title" argument in the title bar.
 * onCreateView sets up the WebView, getData starts loading the URL and marks the data as fetched,
 * and onResume sets the title. Both values are read from getArguments, so the fragment needs a
 * bundle like the one MultiHomeFragment.goToComponent builds.
 */
package com.seltetor.fragments.multi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltetor.R;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;

/**
 * Multi-property app: shows the web page "link" under the title "title" (e.g. the member
 * registration portal or a property's reviews).
 */
public class MultiWebViewFragment extends BaseFragment {
	public static final String Tag = "Multi Web View";

	/**
	 * Created in onCreateView. getData dereferences it, so getData relies on being called after
	 * the view exists.
	 */
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_custom_page_link, null);
		webView = (WebView) view.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps the pages that links lead to inside this WebView
		// instead of passing them to another app.
		webView.setWebViewClient(new WebViewClient());
		return view;
	}

	@Override
	protected void getData() {
		webView.loadUrl(getArguments().getString("link"));
		// loadUrl only starts the load, so the flag is set before the page has finished loading,
		// and it is set whether the load succeeds or fails.
		dataGetted = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, false, getArguments().getString("title"), null, Tag);
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}

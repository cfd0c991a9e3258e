/*
 * Shows a web page in a WebView created in onCreateView; BaseFragment then calls getData, which
 * loads the address from getLink and marks the data as loaded. getLink returns the given link,
 * except that a registration page with no link uses the stored member registration link, or the
 * backend's /members/register when none is stored. onResume puts a title bar with back and home
 * buttons over the page.
 */
package com.seltetor.fragments.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;

/**
 * Shows a web page in a WebView. Type 2 is the member registration page (link from
 * SharePersistent MEMBER_REGISTER_LINK, else the backend's /members/register); other types show the
 * given link.
 */
public class CustomPageLinkFragment extends BaseFragment {
	public static final String Tag = "Custom-From Link";
	public static final int TYPE_REGISTRATION = 2;

	private int type;
	private String link;
	private WebView webView;

	public CustomPageLinkFragment() {
		// No type and no link: getLink then returns null.
		this(-1, null);
	}

	public CustomPageLinkFragment(int type) {
		this(type, null);
	}

	public CustomPageLinkFragment(int type, String link) {
		this.type = type;
		this.link = link;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_custom_page_link, null);
		webView = (WebView) view.findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		return view;
	}

	@Override
	protected void getData() {
		webView.loadUrl(getLink());
		// Set after loading so a later view of this fragment goes to updateUi instead of loading
		// again.
		dataGetted = true;
	}

	public String getLink() {
		if (type == TYPE_REGISTRATION && StringUtils.isEmpty(link)) {
			String registerLink = Utils.getSharePersistent(getLifecycleActivity(), SharePersistent.MEMBER_REGISTER_LINK);
			return StringUtils.isEmpty(registerLink) ? Utils.getBaseUrl() + "/members/register" : registerLink;
		}
		return link;
	}

	/**
	 * The title is the registration title for type 2 and the app name otherwise, with the hotel
	 * name beneath.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
				getString(type == TYPE_REGISTRATION ? R.string.title_register : R.string.app_name),
				SingleAppConfig.getInstance().getHotelName(), "CustomPageLinkFragment");
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
}

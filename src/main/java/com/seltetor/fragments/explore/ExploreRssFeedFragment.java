/*
 * Shows the RSS entries of one custom page, chosen by the MenuItem passed in the arguments.
 * getData fetches that page's content through PageContentAPI and stores it in mCustomContent.
 * updateUi then appends its feed items to an RssListAdapter, or shows an empty-page error dialog
 * when there are no items.
 */
package com.seltetor.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.adapters.RssListAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.CustomPageContent;
import com.seltetor.models.MenuItem;
import com.seltetor.models.RssFeedItem;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PageContentAPI;
import com.seltetor.widgets.dialogs.Prompt;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ExploreRssFeedFragment extends BaseFragment {
	
	protected PullToRefreshListView list;
	protected RssListAdapter adapter;
	protected TextView prompt;
	private CustomPageContent mCustomContent;
	private MenuItem mMenuItem;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle with a serializable MenuItem; its label becomes the header
		// and screen name, and its custom content id selects the page to fetch.
		mMenuItem=(MenuItem) (getArguments().getSerializable("MenuItem"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_explore_rss, container, false);
		
		((TextView) view.findViewById(R.id.header_title)).setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		
		list = (PullToRefreshListView) view.findViewById(R.id.rss_list);
		// Pull-to-refresh is disabled, so the refresh listener below is not triggered by pulling.
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				getData();
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();       
					}
				});
			}
		});
		((TextView) view.findViewById(R.id.header_title)).setText(mMenuItem.getLabel());
		adapter = new RssListAdapter((MainActivity) getLifecycleActivity());
		list.setAdapter(adapter);
		prompt = (TextView) view.findViewById(R.id.no_result_prompt);
		return view;
	}		

	@Override
	public String getScreenName()
	{
		return mMenuItem.getLabel(); 
	 }
	
	@Override
	protected void getData() {		
		PageContentAPI api = new PageContentAPI(getLifecycleActivity());
		DefaultHttpCallback callback = new DefaultHttpCallback() {					
			
			@Override
			public void onSuccess(ModelResult result) {		
				// A result that arrives when "that" reports it is not added is dropped before any
				// view or dialog is touched.
				if (!that.isAdded()) {
					return;
				}
				mCustomContent = (CustomPageContent) result.getObj();
				// A response without a content object marks the data as not received, and updateUi
				// then shows the empty-page dialog.
				dataGetted = (mCustomContent != null);
				updateUi();
			}
		};
		api.customPageContent(mMenuItem.getCustomContentId(), callback);		
	}

	@Override
	protected void updateUi() {
		// Any of these cases leads to the error dialog: a null object, a null feed list or an
		// empty feed list.
		if(mCustomContent != null && mCustomContent.getFeedContent() != null && !mCustomContent.getFeedContent().isEmpty()){
			List<RssFeedItem> feeds = mCustomContent.getFeedContent();
			if (feeds == null) {				
				Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_custom_page_empty));
				return;
			}
			// Entries are appended without clearing the adapter first.
			for (int i = 0; i < feeds.size(); i++) {
				adapter.addItem(feeds.get(i));
			}

			adapter.notifyDataSetChanged();
		} else {
			Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_custom_page_empty));
		}
	}
}

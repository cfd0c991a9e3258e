/*
 * Draws each RSS feed item as a row with its title, publication date and description, coloured
 * from SingleAppConfig; the items come from the base adapter's list.
 */
package com.seltetor.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.RssFeedItem;

/**
 * Rows of an RSS feed: title, date and text of each item.
 */
public class RssListAdapter extends ListViewAdapter<RssFeedItem> {

	public RssListAdapter(MainActivity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and every field is set again, so nothing of the previous item
		// shows.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.rss_item, parent, false);
		RssFeedItem item = getItem(position);
		SingleAppConfig config = SingleAppConfig.getInstance();
		TextView title = (TextView) view.findViewById(R.id.rss_title);
		title.setText(item.getTitle());
		title.setTextColor(config.colorForKey("body_content_heading"));
		TextView date = (TextView) view.findViewById(R.id.rss_date);
		// The publication date is shown as the item's own string, without reformatting.
		date.setText(item.getPubDate());
		date.setTextColor(config.colorForKey("body_content"));
		TextView description = (TextView) view.findViewById(R.id.rss_description);
		description.setText(item.getDescription());
		description.setTextColor(config.colorForKey("body_content"));
		return view;
	}
}

package com.seltetor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.managers.ItineraryListManager;
import com.seltetor.models.Itinerary;
import com.seltetor.models.ItineraryItem;
import com.seltetor.utils.DateUtils;
import com.seltetor.widgets.dragndroplist.DragNDropAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of the itinerary: a header per day, then that day's items. An item is dragged by its handle
 * (dropped under another day, it moves to that day) and removed by its remove view (or a swipe);
 * each change is stored through ItineraryListManager and the rows are regrouped.
 */
public class ItineraryAdapter extends ListViewAdapter<Itinerary> implements DragNDropAdapter {

	public ItineraryAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).getType() == Itinerary.ITEM;
	}

	@Override
	public void onItemDrop(int from, int to) {
		Itinerary moved = getItem(from);
		if (moved.getType() != Itinerary.ITEM)
			return;
		items.add(to, items.remove(from));
		// The rows split into days at each header (rows above the first header join the first day);
		// the moved item takes the day of another item of the day it landed in.
		List<List<ItineraryItem>> days = new ArrayList<List<ItineraryItem>>();
		days.add(new ArrayList<ItineraryItem>());
		int headers = 0;
		for (Itinerary row : items) {
			if (row.getType() == Itinerary.HEADER && headers++ > 0)
				days.add(new ArrayList<ItineraryItem>());
			if (row.getType() == Itinerary.ITEM)
				days.get(days.size() - 1).add(row.getItem());
		}
		List<ItineraryItem> result = new ArrayList<ItineraryItem>();
		for (List<ItineraryItem> day : days) {
			if (day.contains(moved.getItem())) {
				for (ItineraryItem other : day) {
					if (other != moved.getItem()) {
						moved.getItem().setDate(other.getDate());
						break;
					}
				}
			}
			result.addAll(day);
		}
		save(result);
	}

	private void remove(ItineraryItem item) {
		List<ItineraryItem> result = new ArrayList<ItineraryItem>();
		for (Itinerary row : items) {
			if (row.getType() == Itinerary.ITEM && row.getItem() != item)
				result.add(row.getItem());
		}
		save(result);
	}

	private void save(List<ItineraryItem> result) {
		ItineraryListManager.getManager().setItems(context, result);
		items.clear();
		addDays(ItineraryListManager.getManager().getItineraryItems());
		notifyDataSetChanged();
	}

	/** Appends a header row for each day, each followed by that day's item rows. */
	public void addDays(Map<String, List<ItineraryItem>> days) {
		for (Map.Entry<String, List<ItineraryItem>> day : days.entrySet()) {
			items.add(new Itinerary(Itinerary.HEADER, DateUtils.getDateString(day.getKey(), ItineraryListManager.DATE_FORMAT, Locale.ENGLISH, ItineraryListManager.DATE_FORMAT)));
			for (ItineraryItem item : day.getValue())
				items.add(new Itinerary(Itinerary.ITEM, item));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Itinerary row = getItem(position);
		SingleAppConfig config = SingleAppConfig.getInstance();
		if (row.getType() == Itinerary.HEADER) {
			TextView header = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.plan_itinerary_header, parent, false));
			header.setText(row.getDateHeader());
			header.setTextColor(config.colorForKey("body_heading"));
			return header;
		}
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.plan_list_item, parent, false);
		final ItineraryItem item = row.getItem();
		TextView name = (TextView) view.findViewById(R.id.item_name);
		name.setText(item.getName());
		name.setTextColor(config.colorForKey("body_content_heading"));
		TextView address = (TextView) view.findViewById(R.id.item_detail);
		address.setText(item.getAddress());
		address.setTextColor(config.colorForKey("body_content"));
		view.findViewById(R.id.click_remove).setBackgroundColor(config.colorForKey("button_delete"));
		view.findViewById(R.id.click_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove(item);
			}
		});
		return view;
	}
}

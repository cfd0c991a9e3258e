/*
 * Shows the packing items, lets the drag-and-drop list reorder them through onItemDrop and removes
 * a row from its remove view. After each change the whole list is written back with
 * PackingItemManager and the rows redrawn.
 */
package com.seltetor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.managers.PackingItemManager;
import com.seltetor.models.PackingItem;
import com.seltetor.widgets.dragndroplist.DragNDropAdapter;

/**
 * Rows of the packing list. A row is dragged by its handle and removed by its remove view (or a
 * swipe); each change is stored through PackingItemManager.
 */
public class PackingListAdapter extends ListViewAdapter<PackingItem> implements DragNDropAdapter {

	public PackingListAdapter(Context context) {
		super(context);
	}

	@Override
	public void onItemDrop(int from, int to) {
		// Remove then insert, with to counted after the removal: in [A, B, C], moving 0 to 2 gives
		// [B, C, A].
		items.add(to, items.remove(from));
		PackingItemManager.getManager().setPackingItems(context, items);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.plan_list_item, parent, false);
		final PackingItem item = getItem(position);
		TextView name = (TextView) view.findViewById(R.id.item_name);
		name.setText(item.getPackName());
		name.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		// Packing rows have no detail line, so that view of the row layout stays hidden.
		view.findViewById(R.id.item_detail).setVisibility(View.GONE);
		view.findViewById(R.id.click_remove).setBackgroundColor(SingleAppConfig.getInstance().colorForKey("button_delete"));
		// Set on each bind, so a recycled view removes the item it now shows; removeItem drops the
		// first equal item.
		view.findViewById(R.id.click_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeItem(item);
				PackingItemManager.getManager().setPackingItems(context, items);
				notifyDataSetChanged();
			}
		});
		return view;
	}
}

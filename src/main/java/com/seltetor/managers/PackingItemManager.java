package com.seltetor.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltetor.models.PackingItem;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The packing list, kept on the device as JSON under the key PACKING_LIST, in the list's order.
 */
public class PackingItemManager {
	private static final String KEY = "PACKING_LIST";
	private static PackingItemManager manager;
	private final List<PackingItem> packingItems = new ArrayList<PackingItem>();

	public static synchronized PackingItemManager getManager() {
		if (manager == null)
			manager = new PackingItemManager();
		return manager;
	}

	public void loadData(Context context) {
		packingItems.clear();
		String json = SharePersistent.getInstance().get(context, KEY);
		if (!StringUtils.isBlank(json)) {
			List<PackingItem> stored = new Gson().fromJson(json, new TypeToken<List<PackingItem>>() { }.getType());
			if (stored != null)
				packingItems.addAll(stored);
		}
	}

	public List<PackingItem> getPackingItems() {
		return packingItems;
	}

	/** Adds the item at the end of the list and stores the list. */
	public void saveListingItem(Context context, PackingItem item) {
		packingItems.add(item);
		save(context);
	}

	/** Replaces the list (after a reorder or a delete) and stores it. */
	public void setPackingItems(Context context, List<PackingItem> items) {
		List<PackingItem> copy = new ArrayList<PackingItem>(items);
		packingItems.clear();
		packingItems.addAll(copy);
		save(context);
	}

	public void removeAllItems(Context context) {
		packingItems.clear();
		save(context);
	}

	private void save(Context context) {
		SharePersistent.getInstance().put(context, KEY, new Gson().toJson(packingItems));
	}
}

package com.seltetor.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltetor.models.ItineraryItem;
import com.seltetor.utils.DateUtils;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The itinerary, kept on the device as JSON under the key ITINERARY_LIST. getItineraryItems()
 * groups the items by day (key "EEE / MMM dd, yyyy", in English), days in date order, items in
 * the stored order; the map is updated in place on every change.
 */
public class ItineraryListManager {
	public static final String DATE_FORMAT = "EEE / MMM dd, yyyy";
	private static final String KEY = "ITINERARY_LIST";
	private static ItineraryListManager manager;
	private final List<ItineraryItem> itineraryItems = new ArrayList<ItineraryItem>();
	private final Map<String, List<ItineraryItem>> grouped = new LinkedHashMap<String, List<ItineraryItem>>();

	public static synchronized ItineraryListManager getManager() {
		if (manager == null)
			manager = new ItineraryListManager();
		return manager;
	}

	public void loadData(Context context) {
		itineraryItems.clear();
		String json = SharePersistent.getInstance().get(context, KEY);
		if (!StringUtils.isBlank(json)) {
			List<ItineraryItem> stored = new Gson().fromJson(json, new TypeToken<List<ItineraryItem>>() { }.getType());
			if (stored != null)
				itineraryItems.addAll(stored);
		}
		group();
	}

	public Map<String, List<ItineraryItem>> getItineraryItems() {
		return grouped;
	}

	public boolean isEmpty() {
		return itineraryItems.isEmpty();
	}

	/** Adds the item after the others of its day and stores the list. */
	public void addItem(Context context, ItineraryItem item) {
		itineraryItems.add(item);
		save(context);
	}

	/** Replaces the items (after a reorder or a delete) and stores them. */
	public void setItems(Context context, List<ItineraryItem> items) {
		List<ItineraryItem> copy = new ArrayList<ItineraryItem>(items);
		itineraryItems.clear();
		itineraryItems.addAll(copy);
		save(context);
	}

	public void removeAllItems(Context context) {
		itineraryItems.clear();
		save(context);
	}

	private void save(Context context) {
		SharePersistent.getInstance().put(context, KEY, new Gson().toJson(itineraryItems));
		group();
	}

	private void group() {
		TreeMap<Long, List<ItineraryItem>> byDay = new TreeMap<Long, List<ItineraryItem>>();
		for (ItineraryItem item : itineraryItems) {
			if (!byDay.containsKey(item.getDate()))
				byDay.put(item.getDate(), new ArrayList<ItineraryItem>());
			byDay.get(item.getDate()).add(item);
		}
		grouped.clear();
		for (Map.Entry<Long, List<ItineraryItem>> day : byDay.entrySet())
			grouped.put(DateUtils.getDateString(new Date(day.getKey()), DATE_FORMAT, Locale.ENGLISH), day.getValue());
	}
}

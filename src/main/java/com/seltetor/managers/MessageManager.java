/*
 * Keeps one shared in-memory list that loadData fills from storage and save writes back whole;
 * changes made through the list from getMessages stay in memory until save is called.
 */
package com.seltetor.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltetor.models.Message;
import com.seltetor.utils.SharePersistent;
import com.seltetor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox messages, kept as JSON under SharePersistent.NOTIFICATION.
 */
public class MessageManager {
	private static MessageManager manager;
	private final List<Message> messages = new ArrayList<Message>();

	public static synchronized MessageManager getManager() {
		if (manager == null)
			manager = new MessageManager();
		return manager;
	}

	public void loadData(Context context) {
		// loadData replaces the list, and a blank or absent stored value leaves it empty.
		messages.clear();
		String json = SharePersistent.getInstance().get(context, SharePersistent.NOTIFICATION);
		if (!StringUtils.isBlank(json)) {
			List<Message> stored = new Gson().fromJson(json, new TypeToken<List<Message>>() { }.getType());
			if (stored != null)
				messages.addAll(stored);
		}
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void removeItem(Context context, Message message) {
		// Message declares no equals, so only the same instance taken from getMessages is removed;
		// removing an absent message still rewrites storage.
		messages.remove(message);
		save(context);
	}

	public void save(Context context) {
		SharePersistent.getInstance().put(context, SharePersistent.NOTIFICATION, new Gson().toJson(messages));
	}
}

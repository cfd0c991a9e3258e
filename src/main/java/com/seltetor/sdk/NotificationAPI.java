/*
 * Each call puts its fields in the map from getInitParams and passes them to BaseAPI.execute with
 * the reply's model class and the caller's callback. Listing and deleting send form parameters.
 * The update sends the message list as a JSON body, serialized by Gson, next to the common
 * parameters.
 */
package com.seltetor.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.seltetor.models.CallResult;
import com.seltetor.models.Message;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Inbox calls: list the member's messages, delete a message, send read flags of several messages.
 */
public class NotificationAPI extends BaseAPI {
	private static final String LIST_URL = "/notifications/list";
	private static final String DELETE_URL = "/notifications/delete";
	private static final String UPDATE_COLLECTION_URL = "/notifications/update";

	public NotificationAPI(Context context) {
		super(context);
	}

	public void notificationList(String token, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("MemberToken", token);
		execute(LIST_URL, METHOD_GET, params, MODE_FORM, Message.class, null, callback);
	}

	public void deleteNotification(UUID messageGuid, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		// The id is sent in UUID's standard text form. A null id throws before any request is
		// made.
		params.put("MessageGuid", messageGuid.toString());
		execute(DELETE_URL, METHOD_POST, params, MODE_FORM, CallResult.class, null, callback);
	}

	public void updateNotificationCollection(List<Message> messages, HttpCallback callback) {
		// The whole list is sent in one request, not one request per message.
		execute(UPDATE_COLLECTION_URL, METHOD_POST, getInitParams(), new Gson().toJson(messages), MODE_JSON, CallResult.class, callback);
	}
}

// A stand-in for the hotel backend's notifications service: keeps the messages of
// stubs/data/notifications.json, lists them to a signed-in member, deletes them and stores their read flags.
package com.seltetor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationsHandler implements HotelBackend.Handler {
	private final Map<String, JsonObject> messages = new LinkedHashMap<String, JsonObject>();
	private final Gson gson = new Gson();
	private final HotelBackend backend;

	NotificationsHandler(HotelBackend backend) throws IOException {
		this.backend = backend;
		for (JsonElement e : gson.fromJson(HotelBackend.readData("notifications.json"), JsonArray.class)) {
			JsonObject m = e.getAsJsonObject();
			messages.put(m.get("messageGuid").getAsString(), m);
		}
	}

	@Override
	public synchronized HotelBackend.Reply handle(String method, String path, Map<String, String> params, String body) {
		switch (path) {
			case "/notifications/list":
				if (!backend.members().isMemberToken(params.get("MemberToken")))
					return new HotelBackend.Reply(401, "{\"userMessage\":\"Please sign in again.\"}");
				JsonArray all = new JsonArray();
				for (JsonObject m : messages.values())
					all.add(m);
				return new HotelBackend.Reply(200, gson.toJson(all));
			case "/notifications/delete":
				return result(messages.remove(params.get("MessageGuid")) != null, "Message deleted.", "No such message.");
			case "/notifications/update":
				int updated = 0;
				for (JsonElement e : gson.fromJson(body, JsonArray.class)) {
					JsonObject sent = e.getAsJsonObject();
					JsonObject stored = messages.get(sent.get("messageGuid").getAsString());
					if (stored != null && sent.has("isRead")) {
						stored.addProperty("isRead", sent.get("isRead").getAsBoolean());
						updated++;
					}
				}
				return result(updated > 0, updated + " messages updated.", "No such message.");
			default:
				return new HotelBackend.Reply(404, "{\"message\":\"Unknown notifications call\"}");
		}
	}

	private HotelBackend.Reply result(boolean success, String ok, String failed) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("message", success ? ok : failed);
		return new HotelBackend.Reply(success ? 200 : 404, gson.toJson(o));
	}

	public synchronized boolean has(String messageGuid) {
		return messages.containsKey(messageGuid);
	}

	public synchronized boolean isRead(String messageGuid) {
		JsonObject m = messages.get(messageGuid);
		return m != null && m.has("isRead") && m.get("isRead").getAsBoolean();
	}
}

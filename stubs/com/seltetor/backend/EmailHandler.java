// A stand-in for the hotel backend's e-mail service: takes a list to send (itinerary or packing
// list), checks the address and the list type, and records the mail (address, subject, text lines)
// in an outbox instead of sending it.
package com.seltetor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EmailHandler implements HotelBackend.Handler {
	private static final Pattern ADDRESS = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
	private final List<Mail> outbox = new ArrayList<Mail>();
	private final Gson gson = new Gson();

	/** One recorded mail. */
	public static final class Mail {
		public final String to;
		public final String subject;
		public final List<String> lines;

		Mail(String to, String subject, List<String> lines) {
			this.to = to;
			this.subject = subject;
			this.lines = lines;
		}
	}

	@Override
	public synchronized HotelBackend.Reply handle(String method, String path, Map<String, String> params, String body) {
		if (!"/email/send".equals(path))
			return new HotelBackend.Reply(404, "{\"message\":\"Unknown e-mail call\"}");
		JsonObject request = gson.fromJson(body, JsonObject.class);
		String to = request.has("emailAddress") ? request.get("emailAddress").getAsString().trim() : "";
		String type = request.has("emailType") ? request.get("emailType").getAsString() : "";
		String subject = "ItineraryList".equals(type) ? "Your itinerary" : "PackingList".equals(type) ? "Your packing list" : null;
		if (!ADDRESS.matcher(to).matches())
			return result(false, "Not a valid e-mail address: " + to);
		if (subject == null)
			return result(false, "Unknown list type: " + type);
		List<String> lines = new ArrayList<String>();
		if (request.has("emailContents")) {
			for (JsonElement e : request.getAsJsonArray("emailContents")) {
				JsonObject content = e.getAsJsonObject();
				String name = content.has("name") ? content.get("name").getAsString() : "";
				lines.add(content.has("date") ? content.get("date").getAsString() + " - " + name : "- " + name);
			}
		}
		outbox.add(new Mail(to, subject + " from " + params.get("ClientName"), lines));
		return result(true, subject + " was sent to " + to + ".");
	}

	private HotelBackend.Reply result(boolean success, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("message", message);
		return new HotelBackend.Reply(200, gson.toJson(o));
	}

	/** The mails recorded so far, oldest first. */
	public synchronized List<Mail> outbox() {
		return new ArrayList<Mail>(outbox);
	}
}

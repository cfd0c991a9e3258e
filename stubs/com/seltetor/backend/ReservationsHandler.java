// A stand-in for the hotel backend's reservations service: lists a member's reservations (by member
// token, within the dates asked for), finds one by last name and confirmation number, and keeps the
// look-ups the app saves, and serves the book-services and express check-in pages of a reservation.
// Data: stubs/data/reservations.json (dates as days from today; links start with {base}, this server).
package com.seltetor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReservationsHandler implements HotelBackend.Handler {
	private final JsonArray reservations = new JsonArray();
	private final JsonArray members;
	private final List<JsonObject> savedLookups = Collections.synchronizedList(new ArrayList<JsonObject>());
	private final Gson gson = new Gson();

	ReservationsHandler(HotelBackend backend) throws IOException {
		members = backend.members().all();
		LocalDate today = LocalDate.now();
		for (JsonElement e : gson.fromJson(HotelBackend.readData("reservations.json").replace("{base}", "http://127.0.0.1:" + backend.getPort()), JsonObject.class).getAsJsonArray("reservations")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			LocalDate arrival = today.plusDays(r.remove("arrivalInDays").getAsLong());
			r.addProperty("arrival", arrival.toString());
			r.addProperty("departure", arrival.plusDays(r.remove("nights").getAsLong()).toString());
			reservations.add(r);
		}
	}

	@Override
	public HotelBackend.Reply handle(String method, String path, Map<String, String> params, String body) {
		if (path.startsWith("/reservations/book-services/"))
			return page(path.substring("/reservations/book-services/".length()), "Book services");
		if (path.startsWith("/reservations/check-in/"))
			return page(path.substring("/reservations/check-in/".length()), "Express check-in");
		switch (path) {
			case "/reservations/list":
				return list(params.get("MemberToken"), params.get("StartDate"), params.get("EndDate"));
			case "/reservations":
				return retrieve(params.get("LastName"), params.get("ConfirmationNumber"));
			case "/reservations/reservation-lookup-save":
				JsonObject sent = gson.fromJson(body, JsonObject.class);
				if (sent == null || !sent.has("ConfirmationNumber") || !sent.has("LastName"))
					return error(400, "A confirmation number and last name are needed.");
				synchronized (savedLookups) {
					// One saved look-up per reservation: a new save replaces the old one.
					savedLookups.removeIf(old -> old.get("ConfirmationNumber").equals(sent.get("ConfirmationNumber")));
					savedLookups.add(sent);
				}
				return new HotelBackend.Reply(200, "{\"success\":true}");
			case "/reservations/reservation-lookup-get":
				return lookups(params.get("ClientName"));
			default:
				return error(404, "Unknown reservations call " + path);
		}
	}

	private HotelBackend.Reply list(String token, String startDate, String endDate) {
		String memberReference = null;
		for (JsonElement e : members) {
			JsonObject m = e.getAsJsonObject();
			if (token != null && token.equals(m.get("token").getAsString()))
				memberReference = m.get("memberReference").getAsString();
		}
		if (memberReference == null)
			return error(401, "Please sign in again.");
		LocalDate start = LocalDate.parse(startDate);
		LocalDate end = LocalDate.parse(endDate);
		JsonArray found = new JsonArray();
		for (JsonElement e : reservations) {
			JsonObject r = e.getAsJsonObject();
			// A stay is listed when it overlaps the dates asked for.
			if (memberReference.equals(r.get("memberReference").getAsString())
					&& !LocalDate.parse(r.get("departure").getAsString()).isBefore(start)
					&& !LocalDate.parse(r.get("arrival").getAsString()).isAfter(end))
				found.add(r);
		}
		JsonObject result = new JsonObject();
		result.add("reservations", found);
		return new HotelBackend.Reply(200, gson.toJson(result));
	}

	private HotelBackend.Reply retrieve(String lastName, String confirmationNumber) {
		for (JsonElement e : reservations) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("confirmationNumber").getAsString().equalsIgnoreCase(String.valueOf(confirmationNumber).trim())
					&& r.get("lastName").getAsString().equalsIgnoreCase(String.valueOf(lastName).trim())) {
				JsonObject detail = new JsonObject();
				for (String field : new String[]{"confirmationNumber", "lastName", "arrival", "departure", "roomNumber"})
					detail.add(field, r.get(field));
				return new HotelBackend.Reply(200, gson.toJson(detail));
			}
		}
		return error(404, "No reservation matches this last name and confirmation number.");
	}

	/** A reservation's page: the title, then the guest, stay and room from the data. */
	private HotelBackend.Reply page(String confirmationNumber, String title) {
		for (JsonElement e : reservations) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("confirmationNumber").getAsString().equals(confirmationNumber))
				return new HotelBackend.Reply(200, "<html><body><h1>" + title + "</h1><p>" + r.get("guestName").getAsString()
						+ ", reservation " + confirmationNumber + "</p><p>" + r.get("arrival").getAsString() + " to "
						+ r.get("departure").getAsString() + (r.get("roomNumber").getAsString().isEmpty() ? "" : ", room "
						+ r.get("roomNumber").getAsString()) + "</p></body></html>", "text/html; charset=utf-8");
		}
		return error(404, "No reservation " + confirmationNumber);
	}

	private HotelBackend.Reply lookups(String clientName) {
		JsonArray list = new JsonArray();
		synchronized (savedLookups) {
			for (JsonObject sent : savedLookups) {
				if (clientName != null && !clientName.equals(sent.has("ClientName") ? sent.get("ClientName").getAsString() : null))
					continue;
				JsonObject lookup = new JsonObject();
				lookup.add("confirmationNumber", sent.get("ConfirmationNumber"));
				lookup.add("lastName", sent.get("LastName"));
				lookup.add("arrival", sent.get("ArrivalDate"));
				lookup.add("departure", sent.get("DepartureDate"));
				lookup.add("roomNumber", sent.get("Room"));
				lookup.addProperty("manuallyTypedCredentials", Boolean.parseBoolean(sent.get("ManuallyTypedCredentials").getAsString()));
				list.add(lookup);
			}
		}
		JsonObject result = new JsonObject();
		result.add("lookups", list);
		return new HotelBackend.Reply(200, gson.toJson(result));
	}

	private HotelBackend.Reply error(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("userMessage", message);
		return new HotelBackend.Reply(status, gson.toJson(o));
	}
}

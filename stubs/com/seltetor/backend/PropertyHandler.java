// A stand-in for the hotel backend's property service: serves the property's data and amenities
// page, its accommodations, the accommodation filters (each value with the ids of the accommodations
// that have it), the accommodation details and the shared page of one (/share/UnitTypes/{id}),
// from stubs/data/property.json; every accommodation
// image that the data names is stubs/data/multi-placeholder.png (another name: 404).
package com.seltetor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyHandler implements HotelBackend.Handler {
	private final HotelBackend backend;
	private final JsonObject data;
	private final byte[] image;
	private final Gson gson = new Gson();

	PropertyHandler(HotelBackend backend) throws IOException {
		this.backend = backend;
		data = gson.fromJson(HotelBackend.readData("property.json"), JsonObject.class);
		image = Files.readAllBytes(Paths.get(HotelBackend.DATA_DIR, "multi-placeholder.png"));
	}

	@Override
	public HotelBackend.Reply handle(String method, String path, Map<String, String> params, String body) {
		if (path.startsWith("/property/images/")) {
			if (!hasImage(path.substring("/property/images/".length())))
				return new HotelBackend.Reply(404, "{\"userMessage\":\"No image " + path + "\"}");
			HotelBackend.Reply reply = new HotelBackend.Reply(200, "", "image/png");
			reply.bytes = image;
			return reply;
		}
		if (path.startsWith("/share/UnitTypes/"))
			return sharePage(path.substring("/share/UnitTypes/".length()));
		switch (path) {
			case "/property/data":
				return ok(data.get("data"));
			case "/property/amenities":
				JsonObject amenities = new JsonObject();
				amenities.addProperty("amenities", data.get("amenities").getAsString());
				return ok(amenities);
			case "/property/accommodations":
				JsonArray list = new JsonArray();
				for (JsonElement e : accommodations()) {
					JsonObject a = e.getAsJsonObject();
					JsonObject row = new JsonObject();
					row.add("accommodationId", a.get("accommodationId"));
					row.add("name", a.get("name"));
					row.add("summary", a.get("summary"));
					list.add(row);
				}
				return ok(list);
			case "/property/accommodations/filters":
				return ok(filters());
			case "/property/accommodations/details":
				return details(params.get("AccommodationId"));
			case "/property/book":
				return new HotelBackend.Reply(200, "<html><body><h1>Book accommodation " + params.get("AccommodationId")
						+ "</h1><form method='post'><input name='ArrivalDate'/><input name='DepartureDate'/><button>Book</button></form></body></html>",
						"text/html; charset=utf-8");
			default:
				return new HotelBackend.Reply(404, "{\"userMessage\":\"Unknown property call " + path + "\"}");
		}
	}

	private boolean hasImage(String name) {
		for (JsonElement a : accommodations())
			if (a.getAsJsonObject().getAsJsonArray("images").contains(new JsonPrimitive(name)))
				return true;
		return false;
	}

	private JsonArray accommodations() {
		return data.getAsJsonArray("accommodations");
	}

	/** One filter per configured attribute: "Any" (no ids: keeps all), then each value found, with its ids. */
	private JsonArray filters() {
		JsonArray filters = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("filters")) {
			JsonObject config = e.getAsJsonObject();
			String field = config.get("field").getAsString();
			Map<String, JsonArray> ids = new LinkedHashMap<String, JsonArray>();
			for (JsonElement a : accommodations()) {
				JsonObject accommodation = a.getAsJsonObject();
				String value = accommodation.get(field).getAsString();
				if (!ids.containsKey(value))
					ids.put(value, new JsonArray());
				ids.get(value).add(accommodation.get("accommodationId"));
			}
			JsonArray values = new JsonArray();
			JsonObject any = new JsonObject();
			any.addProperty("name", "Any");
			values.add(any);
			for (Map.Entry<String, JsonArray> v : ids.entrySet()) {
				JsonObject value = new JsonObject();
				value.addProperty("name", v.getKey());
				value.add("accommodationIdsInFilter", v.getValue());
				values.add(value);
			}
			JsonObject filter = new JsonObject();
			filter.add("filterName", config.get("filterName"));
			filter.add("values", values);
			filters.add(filter);
		}
		return filters;
	}

	private HotelBackend.Reply details(String id) {
		for (JsonElement e : accommodations()) {
			JsonObject a = e.getAsJsonObject();
			if (!a.get("accommodationId").getAsString().equals(id))
				continue;
			JsonObject detail = new JsonObject();
			detail.add("name", a.get("name"));
			detail.add("description", a.get("description"));
			detail.addProperty("bookUrl", base() + "/property/book?AccommodationId=" + id);
			JsonArray images = new JsonArray();
			for (JsonElement image : a.getAsJsonArray("images")) {
				JsonObject i = new JsonObject();
				i.addProperty("imageUrl", base() + "/property/images/" + image.getAsString());
				images.add(i);
			}
			detail.add("images", images);
			return ok(detail);
		}
		return new HotelBackend.Reply(404, "{\"userMessage\":\"No accommodation " + id + "\"}");
	}

	/** The page a shared accommodation link opens: name, summary, description, images and the book link. */
	private HotelBackend.Reply sharePage(String id) {
		for (JsonElement e : accommodations()) {
			JsonObject a = e.getAsJsonObject();
			if (!a.get("accommodationId").getAsString().equals(id))
				continue;
			StringBuilder html = new StringBuilder("<html><body><h1>" + a.get("name").getAsString() + "</h1><p>"
					+ a.get("summary").getAsString() + "</p>" + a.get("description").getAsString());
			for (JsonElement image : a.getAsJsonArray("images"))
				html.append("<img src='").append(base()).append("/property/images/").append(image.getAsString()).append("'/>");
			html.append("<p><a href='").append(base()).append("/property/book?AccommodationId=").append(id).append("'>Book now</a></p></body></html>");
			return new HotelBackend.Reply(200, html.toString(), "text/html; charset=utf-8");
		}
		return new HotelBackend.Reply(404, "{\"userMessage\":\"No accommodation " + id + "\"}");
	}

	private String base() {
		return "http://127.0.0.1:" + backend.getPort();
	}

	private HotelBackend.Reply ok(JsonElement json) {
		return new HotelBackend.Reply(200, gson.toJson(json));
	}
}

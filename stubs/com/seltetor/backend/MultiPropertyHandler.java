// A stand-in for the hotel backend's multi-property service: serves the directory tree of
// stubs/data/multi.json (categories, their sub-categories and properties), lists a category's
// properties filtered by a search text, serves a property's reviews page, and serves
// stubs/data/multi-placeholder.png for every image.
package com.seltetor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MultiPropertyHandler implements HotelBackend.Handler {
	private final JsonArray categories;
	private final byte[] image;
	private final List<String> imageRequests = Collections.synchronizedList(new ArrayList<String>());
	private final Gson gson = new Gson();

	MultiPropertyHandler(HotelBackend backend) throws IOException {
		// Image and review links in the data file start with {base}: this server's address.
		String data = HotelBackend.readData("multi.json").replace("{base}", "http://127.0.0.1:" + backend.getPort());
		categories = gson.fromJson(data, JsonObject.class).getAsJsonArray("categories");
		image = Files.readAllBytes(Paths.get(HotelBackend.DATA_DIR, "multi-placeholder.png"));
	}

	@Override
	public HotelBackend.Reply handle(String method, String path, Map<String, String> params, String body) {
		if (path.startsWith("/multi/images/")) {
			imageRequests.add(path);
			HotelBackend.Reply reply = new HotelBackend.Reply(200, "", "image/png");
			reply.bytes = image;
			return reply;
		}
		if (path.startsWith("/multi/reviews/"))
			return reviews(path.substring("/multi/reviews/".length()));
		int categoryId = Integer.parseInt(params.getOrDefault("CategoryId", "0"));
		JsonObject category = categoryId == 0 ? null : find(categories, categoryId);
		if (categoryId != 0 && category == null)
			return error(404, "No category " + categoryId + ".");
		JsonObject result = new JsonObject();
		switch (path) {
			case "/multi/categories":
				// The top level, or the one category asked for (with its sub-categories).
				JsonArray level = new JsonArray();
				if (category == null)
					level = categories;
				else
					level.add(category);
				result.add("categories", level);
				return new HotelBackend.Reply(200, gson.toJson(result));
			case "/multi/properties":
				JsonArray found = new JsonArray();
				String search = params.getOrDefault("Search", "").toLowerCase(Locale.ROOT);
				collect(category == null ? categories : single(category), search, found);
				result.add("properties", found);
				return new HotelBackend.Reply(200, gson.toJson(result));
			default:
				return error(404, "Unknown multi-property call " + path);
		}
	}

	/** The reviews page of the property with this client name: its name, place, rating image and review count. */
	private HotelBackend.Reply reviews(String clientName) {
		JsonArray all = new JsonArray();
		collect(categories, "", all);
		for (JsonElement e : all) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("clientName").getAsString().equals(clientName) && p.get("showRating").getAsBoolean())
				return new HotelBackend.Reply(200, "<html><body><h1>" + p.get("name").getAsString() + "</h1><p>"
						+ p.get("city").getAsString() + ", " + p.get("state").getAsString() + "</p><img src='"
						+ p.get("ratingImageUrl").getAsString() + "'/><p>" + p.get("ratingReviewsNumber").getAsInt()
						+ " guest reviews</p></body></html>", "text/html; charset=utf-8");
		}
		return error(404, "No reviews of " + clientName + ".");
	}

	private static JsonArray single(JsonObject category) {
		JsonArray one = new JsonArray();
		one.add(category);
		return one;
	}

	private static JsonObject find(JsonArray level, int categoryId) {
		for (JsonElement e : level) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("categoryId").getAsInt() == categoryId)
				return c;
			JsonObject sub = find(c.getAsJsonArray("subCategories"), categoryId);
			if (sub != null)
				return sub;
		}
		return null;
	}

	/** Adds the properties of the categories and their sub-categories whose name or city holds search. */
	private static void collect(JsonArray level, String search, JsonArray found) {
		for (JsonElement e : level) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement p : c.getAsJsonArray("properties")) {
				JsonObject property = p.getAsJsonObject();
				String text = (property.get("name").getAsString() + " " + property.get("city").getAsString()).toLowerCase(Locale.ROOT);
				if (text.contains(search))
					found.add(property);
			}
			collect(c.getAsJsonArray("subCategories"), search, found);
		}
	}

	private HotelBackend.Reply error(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("userMessage", message);
		return new HotelBackend.Reply(status, gson.toJson(o));
	}

	/** Paths of the images asked for so far. */
	public List<String> getImageRequests() {
		return new ArrayList<String>(imageRequests);
	}
}

// A stand-in for the hotel backend's page content service: local listings by type in pages of 10,
// custom content pages with their RSS items, and a search over both, from stubs/data/pagecontent.json.
package com.seltetor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class PageContentHandler implements HotelBackend.Handler {
	static final int PAGE_SIZE = 10;
	private final JsonObject listings;
	private final JsonArray customPages;
	private final Gson gson = new Gson();

	PageContentHandler(HotelBackend backend) throws IOException {
		JsonObject data = gson.fromJson(HotelBackend.readData("pagecontent.json"), JsonObject.class);
		listings = data.getAsJsonObject("listings");
		customPages = data.getAsJsonArray("customPages");
	}

	@Override
	public HotelBackend.Reply handle(String method, String path, Map<String, String> params, String body) {
		switch (path) {
			case "/pagecontent/listings":
				return listings(params.get("Type"), Integer.parseInt(params.getOrDefault("Page", "1")));
			case "/pagecontent/custom-page":
				for (JsonElement page : customPages) {
					if (page.getAsJsonObject().get("id").getAsString().equals(params.get("CustomContentId")))
						return new HotelBackend.Reply(200, gson.toJson(page));
				}
				return error(404, "No page " + params.get("CustomContentId"));
			case "/pagecontent/search":
				return search(params.getOrDefault("SearchTerm", "").trim().toLowerCase(Locale.ROOT));
			default:
				return error(404, "Unknown page content call " + path);
		}
	}

	private HotelBackend.Reply listings(String type, int page) {
		JsonArray all = type == null ? null : listings.getAsJsonArray(type);
		JsonArray reply = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; all != null && i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++)
			reply.add(all.get(i));
		return new HotelBackend.Reply(200, gson.toJson(reply));
	}

	/** Listings whose name, address or description holds the term, and pages whose title or feed does. */
	private HotelBackend.Reply search(String term) {
		JsonArray found = new JsonArray();
		JsonArray pages = new JsonArray();
		if (!term.isEmpty()) {
			for (String type : listings.keySet()) {
				for (JsonElement e : listings.getAsJsonArray(type)) {
					JsonObject item = e.getAsJsonObject();
					if (matches(term, item, "name", "address", "description")) {
						JsonObject result = new JsonObject();
						result.add("title", item.get("name"));
						result.add("description", item.get("address"));
						result.add("latitude", item.get("latitude"));
						result.add("longitude", item.get("longitude"));
						found.add(result);
					}
				}
			}
			for (JsonElement e : customPages) {
				JsonObject page = e.getAsJsonObject();
				for (JsonElement f : page.getAsJsonArray("feedContent")) {
					if (matches(term, f.getAsJsonObject(), "title", "description")) {
						JsonObject result = new JsonObject();
						result.add("title", f.getAsJsonObject().get("title"));
						result.add("description", page.get("title"));
						pages.add(result);
					}
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("searchTerm", term);
		reply.add("listings", found);
		reply.add("pages", pages);
		return new HotelBackend.Reply(200, gson.toJson(reply));
	}

	private static boolean matches(String term, JsonObject item, String... fields) {
		for (String field : fields) {
			if (item.has(field) && item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(term))
				return true;
		}
		return false;
	}

	private static HotelBackend.Reply error(int status, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("userMessage", message);
		return new HotelBackend.Reply(status, reply.toString());
	}
}

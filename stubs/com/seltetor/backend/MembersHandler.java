// A stand-in for the hotel backend's members service: checks sign-ins against stubs/data/members.json,
// gives member details and the member config, records password-reset requests, and serves the sign-up
// page, whose form registers a new member (kept in memory) who can then sign in.
package com.seltetor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MembersHandler implements HotelBackend.Handler {
	private final JsonArray members;
	private volatile JsonObject memberConfig;
	private final List<String> resetRequests = Collections.synchronizedList(new ArrayList<String>());
	private final Gson gson = new Gson();

	MembersHandler(HotelBackend backend) throws IOException {
		JsonObject data = gson.fromJson(HotelBackend.readData("members.json"), JsonObject.class);
		members = data.getAsJsonArray("members");
		memberConfig = data.getAsJsonObject("memberConfig");
	}

	@Override
	public synchronized HotelBackend.Reply handle(String method, String path, Map<String, String> params, String body) {
		switch (path) {
			case "/members/login":
				return login(params.get("UserName"), params.get("Password"));
			case "/members/details":
				JsonObject member = byField("token", params.get("MemberToken"));
				if (member == null)
					return error(401, "Please sign in again.");
				return new HotelBackend.Reply(200, gson.toJson(member.getAsJsonObject("details")));
			case "/members/config":
				JsonObject config = new JsonObject();
				config.add("memberConfig", memberConfig);
				return new HotelBackend.Reply(200, gson.toJson(config));
			case "/members/reset-password":
				return resetPassword(params.get("Email"));
			case "/members/register":
				return "POST".equals(method) ? register(params) : signupPage(200, "");
			default:
				return error(404, "Unknown members call " + path);
		}
	}

	private HotelBackend.Reply login(String userName, String password) {
		JsonObject member = byField("email", userName);
		if (member == null)
			member = byField("userName", userName);
		if (member == null || password == null || !password.equals(member.get("password").getAsString()))
			return error(401, "The e-mail address or password is not correct.");
		JsonObject info = member.deepCopy();
		info.remove("password");
		info.remove("details");
		info.addProperty("userMessage", "Welcome back, " + member.get("firstName").getAsString() + ".");
		return new HotelBackend.Reply(200, gson.toJson(info));
	}

	private HotelBackend.Reply signupPage(int status, String message) {
		return new HotelBackend.Reply(status, "<html><body><h1>Become a member</h1><p>" + message + "</p>"
				+ "<form method='post' action='/members/register'><input name='FirstName'/><input name='LastName'/>"
				+ "<input name='Email'/><input name='Password' type='password'/>"
				+ "<button>Register</button></form></body></html>", "text/html; charset=utf-8");
	}

	/** Adds the member of the sign-up form; every field is needed and the e-mail address must be new. */
	private HotelBackend.Reply register(Map<String, String> form) {
		for (String field : new String[]{"FirstName", "LastName", "Email", "Password"})
			if (form.getOrDefault(field, "").trim().isEmpty())
				return signupPage(400, "Please fill in every field.");
		String email = form.get("Email").trim();
		if (byField("email", email) != null)
			return signupPage(409, "A member already uses this e-mail address.");
		String reference = "M-" + (1001 + members.size());
		JsonObject details = new JsonObject();
		details.addProperty("firstName", form.get("FirstName").trim());
		details.addProperty("lastName", form.get("LastName").trim());
		details.addProperty("loyaltyLevel", "Member");
		details.addProperty("loyaltyAmount", "0");
		details.addProperty("memberReference", reference);
		JsonObject member = details.deepCopy();
		member.remove("loyaltyLevel");
		member.remove("loyaltyAmount");
		member.addProperty("email", email);
		member.addProperty("userName", email);
		member.addProperty("password", form.get("Password"));
		member.addProperty("token", "tok-" + UUID.randomUUID());
		member.add("details", details);
		members.add(member);
		return new HotelBackend.Reply(200, "<html><body><h1>Welcome, " + details.get("firstName").getAsString()
				+ "</h1><p>You can now sign in with " + email + ".</p></body></html>", "text/html; charset=utf-8");
	}

	private HotelBackend.Reply resetPassword(String email) {
		JsonObject result = new JsonObject();
		if (byField("email", email) == null) {
			result.addProperty("success", false);
			result.addProperty("message", "No member uses " + email + ".");
		} else {
			resetRequests.add(email);
			result.addProperty("success", true);
			result.addProperty("message", "A link to reset your password was sent to " + email + ".");
		}
		return new HotelBackend.Reply(200, gson.toJson(result));
	}

	private JsonObject byField(String field, String value) {
		if (value == null)
			return null;
		for (JsonElement e : members) {
			JsonObject m = e.getAsJsonObject();
			if (m.has(field) && value.equalsIgnoreCase(m.get(field).getAsString()))
				return m;
		}
		return null;
	}

	private HotelBackend.Reply error(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("userMessage", message);
		return new HotelBackend.Reply(status, gson.toJson(o));
	}

	/** Whether token is a member's sign-in token. */
	public boolean isMemberToken(String token) {
		return byField("token", token) != null;
	}

	/** The members, those registered here included. */
	JsonArray all() {
		return members;
	}

	/** E-mail addresses a reset was sent to. */
	public List<String> getResetRequests() {
		return new ArrayList<String>(resetRequests);
	}

	/** Sets the reset link the member config gives (empty: the app's own reset screen is used). */
	public void setResetPasswordLink(String link) {
		JsonObject config = memberConfig.deepCopy();
		config.addProperty("resetPasswordLink", link);
		memberConfig = config;
	}
}

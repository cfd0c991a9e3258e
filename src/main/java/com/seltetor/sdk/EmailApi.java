package com.seltetor.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.seltetor.models.EmailParameters;

/**
 * E-mail call: the backend sends a list (itinerary or packing list) to the given address.
 */
public class EmailApi extends BaseAPI {
	private static final String SEND_URL = "/email/send";

	public EmailApi(Context context) {
		super(context);
	}

	public void sendEmail(EmailParameters parameters, HttpCallback callback) {
		execute(SEND_URL, METHOD_POST, getInitParams(), new Gson().toJson(parameters), MODE_JSON, EmailResponse.class, callback);
	}

	/** The backend's answer: whether the mail went out, and a message for the user. */
	public static class EmailResponse {
		private boolean success;
		private String message;

		public boolean isSuccess() { return success; }
		public String getMessage() { return message; }
	}
}

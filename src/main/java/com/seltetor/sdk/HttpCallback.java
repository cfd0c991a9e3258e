package com.seltetor.sdk;

/**
 * Receives a reply on the main thread: onSuccess for a 2xx status, else onFailure with the raw body.
 */
public interface HttpCallback {
	void onSuccess(ModelResult result);

	void onFailure(int statusCode, String body);
}

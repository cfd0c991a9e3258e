/*
 * Each execute call joins Utils.getBaseUrl with the path, sends the request on a shared thread
 * pool, and, when a callback is given, posts onSuccess or onFailure to it through a main-looper
 * Handler. Success needs a 2xx status; the body is then parsed into resultClass, into a list of it
 * when the body starts with '[', or into an empty result when the body is blank. Subclasses start
 * their parameters from getInitParams.
 */
package com.seltetor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltetor.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP calls to the hotel backend (base URL from the settings file). Requests run on a background
 * thread; the reply is parsed with Gson and handed to the callback on the main thread.
 */
public class BaseAPI {
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	/** Parameters sent as a form (query string for GET). */
	public static final int MODE_FORM = 1;
	/** Parameters sent as one JSON object. */
	public static final int MODE_JSON = 2;

	/**
	 * Shared by every instance; a cached pool starts threads as needed and reuses idle ones, so
	 * requests run in parallel.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Rises when a request is submitted and falls on the main thread just before its callback
	 * runs, even when no callback is given.
	 */
	private static final AtomicInteger pending = new AtomicInteger();
	private static final Gson gson = new Gson();

	protected final Context context;

	public BaseAPI(Context context) {
		this.context = context;
		Utils.init(context);
	}

	/** Requests sent whose callback has not been posted yet. */
	public static int pendingRequests() {
		return pending.get();
	}

	/**
	 * Returns a fresh map on each call holding ClientName from the MainClientName setting; a
	 * missing setting gives a null value, which encode drops.
	 */
	protected Map<String, String> getInitParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ClientName", Utils.getProperties().getProperty("MainClientName"));
		return params;
	}

	/**
	 * The Object argument is ignored, and the request goes on with no JSON body.
	 */
	protected void execute(String path, int method, Map<String, String> params, int mode,
						   Class<?> resultClass, Object unused, HttpCallback callback) {
		execute(path, method, params, null, mode, resultClass, callback);
	}

	/** As execute, with a JSON body given as is (params then go in the query string). */
	protected void execute(final String path, final int method, final Map<String, String> params, final String jsonBody,
						   final int mode, final Class<?> resultClass, final HttpCallback callback) {
		final String baseUrl = Utils.getBaseUrl();
		final Handler main = new Handler(Looper.getMainLooper());
		pending.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				String body;
				try {
					String query = encode(params);
					// Parameters go in the query string for GET, or when a JSON body is given: a
					// POST with jsonBody and {ClientName=A} goes to path?ClientName=A.
					boolean bodyInQuery = method == METHOD_GET || jsonBody != null;
					URL url = new URL(baseUrl + path + (bodyInQuery && query.length() > 0 ? "?" + query : ""));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if (method == METHOD_POST) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						String out;
						// For POST the body is jsonBody first, then the params map as a JSON
						// object in MODE_JSON, and otherwise the form-encoded query string; a GET
						// ignores mode.
						if (jsonBody != null) {
							out = jsonBody;
							conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						} else if (mode == MODE_JSON) {
							out = gson.toJson(params);
							conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						} else {
							out = query;
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
						}
						try (OutputStream os = conn.getOutputStream()) {
							os.write(out.getBytes(StandardCharsets.UTF_8));
						}
					}
					status = conn.getResponseCode();
					// Error statuses carry their body on the error stream, which may be null; read
					// turns null into an empty string.
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = read(in);
					conn.disconnect();
				} catch (Exception e) {
					status = 0;
					body = String.valueOf(e.getMessage());
				}
				final int code = status;
				final String text = body;
				ModelResult parsed = null;
				Exception parseError = null;
				// Only 2xx replies are parsed, so any other status leaves the result null and
				// reports failure.
				if (code >= 200 && code < 300) {
					try {
						parsed = parse(text, resultClass);
					} catch (Exception e) {
						parseError = e;
					}
				}
				final ModelResult result = parsed;
				final boolean failed = result == null;
				// On failure the callback gets the parse error's message when parsing threw, and
				// otherwise the raw body or the exception text.
				final String failure = parseError != null ? String.valueOf(parseError.getMessage()) : text;
				main.post(new Runnable() {
					@Override
					public void run() {
						pending.decrementAndGet();
						if (callback == null)
							return;
						if (failed)
							callback.onFailure(code, failure);
						else
							callback.onSuccess(result);
					}
				});
			}
		});
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static ModelResult parse(String body, Class<?> resultClass) {
		String trimmed = body == null ? "" : body.trim();
		if (resultClass == null || trimmed.length() == 0)
			return new ModelResult(null, null, body);
		if (trimmed.startsWith("[")) {
			List list = (List) gson.fromJson(trimmed, TypeToken.getParameterized(List.class, resultClass).getType());
			return new ModelResult(null, list, body);
		}
		return new ModelResult(gson.fromJson(trimmed, resultClass), null, body);
	}

	/**
	 * Skips null values and UTF-8 encodes keys and values, with spaces as '+': {a="x y", b=null}
	 * gives a=x+y. Pairs follow the map's iteration order.
	 */
	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params == null)
			return "";
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Closes the stream and decodes the bytes as UTF-8, whatever charset the server declares.
	 */
	private static String read(InputStream in) throws Exception {
		if (in == null)
			return "";
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = stream.read(buf)) > 0)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}

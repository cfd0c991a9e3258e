package com.seltetor;

import android.app.Fragment;
import android.os.Looper;

import com.seltetor.backend.HotelBackend;
import com.seltetor.fragments.MainActivity;
import com.seltetor.sdk.BaseAPI;
import com.seltetor.utils.Utils;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: starts the hotel backend stand-in (once per class loader, on a free port
 * that the app reads through the seltetor.backend.port system property), launches MainActivity
 * and waits for HTTP replies.
 */
public final class AppTestSupport {
	private static HotelBackend backend;

	private AppTestSupport() {
	}

	/** The running backend stand-in; call in @Before so the app talks to this one. */
	public static synchronized HotelBackend backend() {
		try {
			if (backend == null)
				backend = new HotelBackend(0).start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty(Utils.BACKEND_PORT_PROPERTY, Integer.toString(backend.getPort()));
		return backend;
	}

	public static MainActivity launch() {
		backend();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper until no HTTP request is waiting for its callback (10 s at most). */
	public static void idle() {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (BaseAPI.pendingRequests() == 0)
				break;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A page as a web view gets it (a form POST when form is not null): its status, a space, its body. */
	public static String fetch(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		int status = connection.getResponseCode();
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static Fragment currentScreen(MainActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}
}

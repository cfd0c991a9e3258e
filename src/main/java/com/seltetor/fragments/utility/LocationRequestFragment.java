/*
 * Screenless fragment that request adds with the caller's listener. onCreate either locates at
 * once or asks for fine-location permission, and onRequestPermissionsResult continues or removes
 * the fragment. locate uses the first last-known fix from GPS and then the network, or else
 * subscribes to every enabled provider. The first fix that reaches onLocationChanged unsubscribes,
 * stores the location in MainActivity, tells the listener and removes the fragment.
 */
package com.seltetor.fragments.utility;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.seltetor.fragments.MainActivity;

/**
 * Screenless fragment that gets the device location from Android's location service (asking for
 * the permission first when needed), stores it in MainActivity and tells its listener.
 */
public class LocationRequestFragment extends Fragment implements LocationListener {
	public static final String Tag = "LocationRequest";
	/**
	 * Lets onRequestPermissionsResult recognise the answer to its own permission request.
	 */
	private static final int REQUEST_CODE = 7;
	/**
	 * The order matters: locate tries the GPS provider before the network provider.
	 */
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	/** Told once MainActivity has the location. */
	public interface LocationRequestListener {
		void requestLocation();
	}

	/**
	 * Set directly on the instance rather than through arguments, so an instance the system
	 * creates again has a null listener, which onLocationChanged checks for.
	 */
	private LocationRequestListener listener;

	/** Starts a location request for the listener. */
	public static void request(MainActivity activity, LocationRequestListener listener) {
		LocationRequestFragment fragment = new LocationRequestFragment();
		fragment.listener = listener;
		// Added with a tag and no container, so the fragment has no view.
		activity.getFragmentManager().beginTransaction().add(fragment, Tag).commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (granted())
			locate();
		else
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission is checked again with granted() rather than by reading grantResults. A denial
		// or a different request code removes the fragment without telling the listener.
		if (requestCode == REQUEST_CODE && granted())
			locate();
		else
			finish();
	}

	private boolean granted() {
		return getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@SuppressWarnings("MissingPermission")
	private void locate() {
		LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			// The first non-null last-known fix is used as it is, however old.
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				onLocationChanged(last);
				return;
			}
		}
		// If neither provider is enabled, no updates are requested and the listener is not called.
		for (String provider : PROVIDERS) {
			if (manager.isProviderEnabled(provider))
				manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// When the fragment is detached it returns here, before removing the update requests.
		if (getActivity() == null)
			return;
		((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		((MainActivity) getActivity()).setLocation(location);
		if (listener != null)
			listener.requestLocation();
		finish();
	}

	private void finish() {
		// commitAllowingStateLoss lets the removal go through even after the activity has saved
		// its state, which a plain commit would reject with an exception.
		if (isAdded())
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

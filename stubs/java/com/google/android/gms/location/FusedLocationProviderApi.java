// Stand-in for Google Play services location, written from its callers in this app, not from the maker's code.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands location requests on to the platform GPS provider: a fix that reaches LocationManager
 * reaches the listener, on the main thread, about once per request interval.
 */
public class FusedLocationProviderApi {

	private final List<Registration> registrations = new ArrayList<>();

	FusedLocationProviderApi() {
	}

	/**
	 * Throws IllegalStateException when the client is not connected. Without location permission
	 * no update is requested.
	 */
	public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		if (client == null || !client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		removeLocationUpdates(client, listener);
		LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		Registration registration = new Registration(client, manager, listener);
		try {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, registration,
					Looper.getMainLooper());
			registrations.add(registration);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		Iterator<Registration> iterator = registrations.iterator();
		while (iterator.hasNext()) {
			Registration registration = iterator.next();
			if (registration.client == client && registration.listener == listener) {
				registration.manager.removeUpdates(registration);
				iterator.remove();
			}
		}
	}

	/**
	 * Drops every request made through the client; GoogleApiClient.disconnect calls it.
	 */
	public synchronized void removeLocationUpdates(GoogleApiClient client) {
		Iterator<Registration> iterator = registrations.iterator();
		while (iterator.hasNext()) {
			Registration registration = iterator.next();
			if (registration.client == client) {
				registration.manager.removeUpdates(registration);
				iterator.remove();
			}
		}
	}

	private static class Registration implements android.location.LocationListener {

		final GoogleApiClient client;
		final LocationManager manager;
		final LocationListener listener;

		Registration(GoogleApiClient client, LocationManager manager, LocationListener listener) {
			this.client = client;
			this.manager = manager;
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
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
}

// Stand-in for Google Play services (base), written from its callers in this app, not from the maker's code.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * A client that connects at once, on the main thread, when the location service exists. Disconnect
 * drops the location updates requested through it.
 */
public class GoogleApiClient {

	private static final int SERVICE_MISSING = 1;

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean connected;
	private boolean connecting;

	private GoogleApiClient(Builder builder) {
		this.context = builder.context;
		this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
		this.failedListeners = new ArrayList<>(builder.failedListeners);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				// Connection fails only when the context has no location service; Play services
				// decides by its own availability, which this stub never checks.
				if (context.getSystemService(Context.LOCATION_SERVICE) == null) {
					for (OnConnectionFailedListener listener : failedListeners) {
						listener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
					}
					return;
				}
				connected = true;
				for (ConnectionCallbacks callbacks : connectionCallbacks) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		if (connected) {
			connected = false;
			LocationServices.FusedLocationApi.removeLocationUpdates(this);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {

		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/**
		 * Only the location API exists here, so the choice is not kept.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		/**
		 * Builds even when addApi was never called, unlike Play services, whose build throws
		 * IllegalArgumentException when no API was added.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}

// Stand-in for Google Play services location, written from its callers in this app, not from the maker's code.
package com.google.android.gms.location;

/**
 * How often location updates are wanted. The priority is kept but the GPS provider serves every
 * request.
 */
public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;
	public static final int PRIORITY_NO_POWER = 105;

	private long interval = 3600000;
	private long fastestInterval = 600000;
	private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

	public LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		this.fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	public long getFastestInterval() {
		return fastestInterval;
	}

	public int getPriority() {
		return priority;
	}
}

// Stand-in for Google Play services location, written from its callers in this app, not from the maker's code.
package com.google.android.gms.location;

public class LocationServices {

	/**
	 * Token passed to GoogleApiClient.Builder.addApi.
	 */
	public static final Object API = new Object();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}
}

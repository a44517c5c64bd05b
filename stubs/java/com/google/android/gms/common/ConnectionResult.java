// Stand-in for Google Play services (base), written from its callers in this app, not from the maker's code.
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect.
 */
public class ConnectionResult {

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

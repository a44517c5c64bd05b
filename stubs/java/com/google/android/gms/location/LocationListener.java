// Stand-in for Google Play services location, written from its callers in this app, not from the maker's code.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}

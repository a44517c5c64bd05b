/*
 * Same shape as CurrentLocation: holds an Android Location set at construction, with no setter, as
 * a separate type.
 */
package ar.com.lanmerix.quic.beans.location;

import android.location.Location;

public class MovingLocation {

	private Location location;

	public MovingLocation(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return this.location;
	}

}

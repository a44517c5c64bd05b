/*
 * Wraps an Android Location given once to the constructor and exposed only through a getter,
 * giving it a type of its own.
 */
package ar.com.lanmerix.quic.beans.location;

import android.location.Location;

public class CurrentLocation {

	private Location location;

	public CurrentLocation(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return this.location;
	}

}

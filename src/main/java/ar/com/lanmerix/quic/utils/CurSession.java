/*
 * Holds process-wide static handles to the database manager and the location service; both stay
 * null until some other code assigns them.
 */
package ar.com.lanmerix.quic.utils;

import ar.com.lanmerix.quic.services.GeoLocationService;
import ar.com.lanmerix.quic.utils.db.DbManager;

public class CurSession {

	/**
	 * Every Db* helper class reads this field, so it must be assigned before any of their execute
	 * methods run.
	 */
	public static DbManager DB = null;

	public static GeoLocationService geoLocationService = null;
}

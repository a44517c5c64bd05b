/*
 * Holds a constant SQLite database file name.
 */
package ar.com.lanmerix.quic.utils.db;

public class DbCreator {

	public static final String DB_NAME        = "db.sqlite";
	
}

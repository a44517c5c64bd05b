/*
 * Physically deletes the rows that match a where clause from a table on the shared database, with
 * the table name lowercased.
 */
package ar.com.lanmerix.quic.utils.db;

import android.database.SQLException;

import ar.com.lanmerix.quic.utils.CurSession;

public class DbDeleteFisically {

	private String tabla;
	
	public DbDeleteFisically(String tabla) {
		this.tabla = tabla.toLowerCase();
	}
	
	public void execute(String where) throws SQLException {
		// A null where deletes every row, and no selection arguments are passed, so any values
		// must be written into the where text itself.
		CurSession.DB.getDb().delete(tabla, where, null);
	}
}

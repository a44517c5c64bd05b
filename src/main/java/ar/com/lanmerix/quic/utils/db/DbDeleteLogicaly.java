/*
 * Marks rows as deleted instead of removing them, by setting the eliminado column to true through
 * DbUpdate on the rows that match where.
 */
package ar.com.lanmerix.quic.utils.db;

import android.database.SQLException;

public class DbDeleteLogicaly {
	
	private String tabla;
	
	public DbDeleteLogicaly(String tabla) {
		this.tabla = tabla.toLowerCase();
	}
		
	public void execute(String where) throws SQLException {
		DbUpdate upd = new DbUpdate(this.tabla);
		upd.addValues("eliminado", true);
		upd.execute(where);
	}
}

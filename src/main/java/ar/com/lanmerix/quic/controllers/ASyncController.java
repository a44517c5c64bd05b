/*
 * Abstract base for table-backed controllers: a subclass passes its table name and inherits
 * counting, sync-flag checks and updates, and table clearing, each built by concatenating that
 * name into SQL run through CurSession.DB. The update methods change only the sync column.
 */
package ar.com.lanmerix.quic.controllers;

import ar.com.lanmerix.quic.utils.CurSession;
import ar.com.lanmerix.quic.utils.db.DCursor;
import ar.com.lanmerix.quic.utils.db.DbDeleteFisically;
import ar.com.lanmerix.quic.utils.db.DbUpdate;

import java.sql.SQLException;

public abstract class ASyncController {
	
	protected String table;

	public ASyncController(String table) {		
		this.table = table;
	}
	
	public String getTable(){
		return table;
	}


	/**
	 * The count query yields one row; each pass resets the flag, so the last row's count decides,
	 * and an empty cursor gives false.
	 */
	public boolean existsNoSync() throws SQLException {
		boolean existe = false;
		DCursor rs = CurSession.DB.query("select count(*) from " + table
            + " where sync=0");
		if (rs.moveToFirst()) {
			do {
				existe = false;
				if (rs.getInt(0) != 0)
					existe = true;
			} while (rs.moveToNext());
		}
		rs.close();
		return existe;
	}

	public void setSync(long beanId, boolean syncronized) throws SQLException {
		DbUpdate upd = new DbUpdate(table);
		upd.addValues("sync", syncronized);
		upd.execute("id=" + beanId);
	}

	public int count() throws SQLException {
		int count = 0;
		DCursor rs = CurSession.DB.query("select count(*) from " + table);
		if (rs.moveToFirst()) {
			do {
				count = rs.getInt(0);
			} while (rs.moveToNext());
		}
		rs.close();
		return count;
		
	}

	/**
	 * With rows of id 0, 5 and 9, only 5 and 9 are removed.
	 */
	public void clearTable() {
		// Eliminar los items insertados.
		DbDeleteFisically del = new DbDeleteFisically(getTable());
		del.execute("id <> 0");
	}

	public void saveSync(long id, boolean sync) throws SQLException {
		DbUpdate upd = new DbUpdate(getTable());
		upd.addValues("sync", sync);
		upd.execute("id=" + id);
	}

}

/*
 * Keeps bookkeeping for one table whose rows carry a sync flag: counting rows, checking for
 * unsynchronized ones, flagging a row by id and wiping the table. The table name from the
 * constructor is concatenated into every SQL string, and each query reads through CurSession.DB
 * and closes its cursor before returning.
 */
package ar.com.lanmerix.quic.controllers;

import ar.com.lanmerix.quic.utils.CurSession;
import ar.com.lanmerix.quic.utils.db.DCursor;
import ar.com.lanmerix.quic.utils.db.DbDeleteFisically;
import ar.com.lanmerix.quic.utils.db.DbUpdate;

import java.sql.SQLException;

public class AGsonController {

	protected String table;

	public AGsonController(String table) {
		this.table = table;
	}

	/**
	 * True only when the count of rows with sync=0 is nonzero; an empty cursor leaves the result
	 * false.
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
	 * Rows whose id is 0 survive this delete.
	 */
	public void clearTable() {
		// Eliminar los items insertados.
		DbDeleteFisically del = new DbDeleteFisically(table);
		del.execute("id <> 0");
	}

	public void saveSync(long id, boolean sync) throws SQLException {
		DbUpdate upd = new DbUpdate(table);
		upd.addValues("sync", sync);
		upd.execute("id=" + id);
	}

}

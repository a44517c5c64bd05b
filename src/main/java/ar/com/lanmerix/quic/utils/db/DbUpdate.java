/*
 * Collects new column values and applies them, on the shared database, to every row of a
 * lowercased table that matches a where clause.
 */
package ar.com.lanmerix.quic.utils.db;

import android.content.ContentValues;
import android.database.SQLException;

import ar.com.lanmerix.quic.utils.CurSession;

public class DbUpdate {
	
	private String tabla;
	private final ContentValues values;
	
	public DbUpdate(String tabla) {
		this.values = new ContentValues();
		
		this.tabla = tabla.toLowerCase();
	}
		
	/**
	 * Uses the same type filter as DbInsert: null and types not listed are dropped, so this method
	 * cannot set a column to NULL.
	 */
	public void addValues(String colName, Object value) {
		
		if (value instanceof String) {
			values.put(colName, (String)value);
		} else
			
		if (value instanceof Integer) {
			values.put(colName, (Integer)value);
		} else
			
		if (value instanceof Long) {
			values.put(colName, (Long)value);
		} else	
			
		if (value instanceof Byte) {
			values.put(colName, (Byte)value);
		} else	
			
		if (value instanceof Boolean) {
			values.put(colName, (Boolean)value);
		} else
			
		if (value instanceof Float) {
			values.put(colName, (Float)value);
		} else
			
		if (value instanceof Double) {
			values.put(colName, (Double)value);
		}
	}

	public void execute(String where) throws SQLException {
		// A null where updates every row, and the count of changed rows is discarded.
		CurSession.DB.getDb().update(tabla, values, where, null);
	}
}

/*
 * Collects column values in a ContentValues and inserts them as one row into a lowercased table on
 * the shared database, returning the new row id.
 */
package ar.com.lanmerix.quic.utils.db;

import android.content.ContentValues;
import android.database.SQLException;

import ar.com.lanmerix.quic.utils.CurSession;

public class DbInsert {
	
	private String tabla;
	private final ContentValues values;
	
	public DbInsert(String tabla) {
		this.values = new ContentValues();
		
		this.tabla = tabla.toLowerCase();
	}
	
	/**
	 * Only String, Integer, Long, Byte, Boolean, Float and Double are stored. A null or any other
	 * type, such as Date or Short, is dropped silently, so that column is left out of the insert.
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

	/**
	 * insertOrThrow raises SQLException on failure instead of returning -1, and CurSession.DB must
	 * be set first.
	 */
	public long execute() throws SQLException {
		//Las rutinas de Androide devuelve la PK del registro insertado
		return CurSession.DB.getDb().insertOrThrow(tabla, null, values);
	}
}

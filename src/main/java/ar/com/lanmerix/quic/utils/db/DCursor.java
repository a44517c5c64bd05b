/*
 * Wraps a Cursor and passes moving, closing and reads through to it. getInt reads by position,
 * while getString and getBoolean look the column up by name. An unknown name makes
 * getColumnIndexOrThrow throw IllegalArgumentException. The caller must still call close once
 * done.
 */
package ar.com.lanmerix.quic.utils.db;

import android.database.Cursor;

/**
 * Thin wrapper over a Cursor, with columns read by name.
 */
public class DCursor {

	private final Cursor cursor;

	public DCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public boolean moveToFirst() {
		return cursor.moveToFirst();
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	public void close() {
		cursor.close();
	}

	public int getInt(int index) {
		return cursor.getInt(index);
	}

	public String getString(String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	/**
	 * Non-zero numbers and the text "true" are true; null is false.
	 */
	public boolean getBoolean(String column) {
		int index = cursor.getColumnIndexOrThrow(column);
		switch (cursor.getType(index)) {
			case Cursor.FIELD_TYPE_NULL:
				return false;
			case Cursor.FIELD_TYPE_STRING:
				// For example, " TRUE " and "1" give true, while "0", "yes" and "" give false,
				// since "yes" and "" fail the parse.
				String value = cursor.getString(index).trim();
				if ("true".equalsIgnoreCase(value)) {
					return true;
				}
				try {
					return Long.parseLong(value) != 0;
				} catch (NumberFormatException e) {
					return false;
				}
			default:
				return cursor.getLong(index) != 0;
		}
	}
}

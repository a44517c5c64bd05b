/*
 * Opens the SQLite database through SQLiteOpenHelper and keeps one connection in db, which the Db*
 * helpers reach through CurSession.DB.getDb(). onCreate makes no tables; instead, applyUpgrade
 * calls onUpgrade by hand, and that creates the loads, delays, bulkcrusher and shifts tables, each
 * with an id, a sync flag and a json text column. The create and drop methods work on the field
 * db, so open or getDb must run before them.
 */
package ar.com.lanmerix.quic.utils.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbManager extends SQLiteOpenHelper {
	
	private static final int 	  DB_SCHEME_VERSION = 1;
	private SQLiteDatabase db=null;

	public DbManager(Context context, String dbFilename) {
        super(context, dbFilename, null, DB_SCHEME_VERSION);
	}

	//
	//	AREA DE EJECUCION Y CONEXION
	//
	
	public void open() {
		db = this.getWritableDatabase();
		System.out.println("DB: Conexion OK");
	}

	@Override
	public void close() {
		db.close();
		System.out.println("DB: Conexión cerrada.");
	}

	/**
	 * Opens a connection only when db is null; unlike query, it does not reopen a connection that
	 * has been closed.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			open();
		}
		return db;
	}

	public DCursor query(String sql) throws SQLException {
		if (db == null || !db.isOpen()) {
			open();
		}
		
		return new DCursor(db.rawQuery(sql, null));
	}

	public void applyUpgrade() {
		// The version numbers are passed by hand, and onUpgrade does not read them.
		this.onUpgrade(db, 1, 2);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) throws SQLException {
	}

	public void dropAllTables() {
		db.execSQL("DROP TABLE IF EXISTS loads");
		db.execSQL("DROP TABLE IF EXISTS delays");
		db.execSQL("DROP TABLE IF EXISTS bulkcrusher");
		db.execSQL("DROP TABLE IF EXISTS shifts");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase dbUpdgrade, int oldVersion, int newVersion) {
		System.out.println("EJECUTANDO onUpgrade");

		createLoads();
		createDelays();
		createBulkCrushes();
		createShifts();

		System.out.println("FIN onUpgrade");
	}
	
	//
	//	VERSION 1
	//
	
	private void createLoads() {
		// IF NOT EXISTS lets applyUpgrade run again without failing on tables that already exist.
		execSQL("CREATE TABLE IF NOT EXISTS loads ("   +
			    "id INTEGER PRIMARY KEY AUTOINCREMENT, "  +
			    "sync BOOL NOT NULL, "   +
				"json TEXT)");
	}
	
	private void createDelays() {
		execSQL("CREATE TABLE IF NOT EXISTS delays ("   +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, "  +
				"sync BOOL NOT NULL, "   +
				"json TEXT)");
	}

	private void createBulkCrushes() {
		execSQL("CREATE TABLE IF NOT EXISTS bulkcrusher ("   +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, "  +
				"sync BOOL NOT NULL, "   +
				"json TEXT)");
	}

	private void createShifts() {
		// Unlike the other tables, id here has no autoincrement or key, so each insert must supply
		// it.
		execSQL("CREATE TABLE IF NOT EXISTS shifts ("   +
				"id INTEGER NOT NULL, "  +
				"sync BOOL NOT NULL, "   +
				"json TEXT)");
	}

	private void execSQL(String sql) {
		// Errors are printed rather than thrown, so one failing table does not stop the others
		// from being created.
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			System.err.println("[[[[ onUpgrade ERROR: " + e.toString() + " ]]]]");
		}
	}
}

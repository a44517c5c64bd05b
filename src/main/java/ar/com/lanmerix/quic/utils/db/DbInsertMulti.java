/*
 * Builds a multi-row insert: columns are declared with addCol, then values are added in row order,
 * and each row fills up to the column count. execute compiles one parameterized statement and runs
 * it once per row inside a single transaction on the shared database. getSQL renders the same rows
 * as literal SQL text without running it. Every column must be added before the first value,
 * because row breaks are worked out from the current column count.
 */
package ar.com.lanmerix.quic.utils.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import ar.com.lanmerix.quic.utils.CurSession;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DbInsertMulti {
	private String tabla;
	private final List<String> listColNames;
	/**
	 * One inner list per row, holding values in the order they were added.
	 */
	private final List<ArrayList<Object>> matrixValues;
	
	public DbInsertMulti(String tabla) {
		listColNames = new ArrayList<String>();
		matrixValues = new ArrayList<ArrayList<Object>>();
		
		this.tabla = tabla.toLowerCase();
	}
	
	public void addCol(String colName) {
		this.listColNames.add(colName);
	}
	
	public void addValue(Object value) {
		// A new row starts when there is none yet or the last one is full; with two columns, the
		// values a, b, c give rows [a, b] and [c].
		if (matrixValues.isEmpty() || 
			matrixValues.get(matrixValues.size() - 1).size() == listColNames.size())
		{
			addNewReg();
		}
		matrixValues.get(matrixValues.size() - 1).add(value);
	}
	
	private void addNewReg() {
		matrixValues.add(new ArrayList<Object>());
	}
	
	private void compile() {
		StringBuilder sql = new StringBuilder();
		//insert into
		sql.append("insert into ");
		//Agrego tabla
		sql.append(this.tabla);
		sql.append(" ");
		//Agrego las columnas. esperando algo tipo ((campo1,campo2))
		sql.append("(");
		// Writes the column names separated by commas, so columns id and json give (id,json).
		for (int i = 0; i < listColNames.size(); i++) {
			String col = listColNames.get(i);
			sql.append(col);
			if (i < listColNames.size() - 1) {
				sql.append(",");
			}
		}
		sql.append(") ");
		//values
		sql.append("values ");
		sql.append("(");
		// Writes one ? placeholder per column, so two columns give values (?,?); the statement is
		// compiled once and reused for every row.
		for (int i = 0; i < listColNames.size(); i++) {
			sql.append("?");
			if (i < listColNames.size() - 1) {
				sql.append(",");
			}
		}
		sql.append(") ");

		//Compilo el statment
		SQLiteStatement statement = CurSession.DB.getDb().compileStatement(sql.toString());

		//Comienzo la transaccion
		CurSession.DB.getDb().beginTransaction();
		// setTransactionSuccessful is reached only after every row has executed, so an exception
		// on any row makes endTransaction roll back all of them.
		try {
			//Bindeo los parametros sobre el comando compilado
			for (int i = 0; i < matrixValues.size(); i++) {
				//Limpio los bindings
				statement.clearBindings();
				//Recorro cada lista de parametros y ejecuto
				ArrayList<Object> regs = matrixValues.get(i);
				// Binding indexes are 1-based, hence j+1. Because clearBindings runs before each
				// row, any placeholder that a short last row leaves unbound is stored as NULL.
				for (int j = 0; j < regs.size(); j++) {
					Object value = regs.get(j);
				
					if (value == null) {
						statement.bindNull(j+1);
					} else if (value instanceof String || value instanceof Timestamp) {
						String val = value.toString();
						statement.bindString(j+1, val);
					} else if (value instanceof Date) {
						// Only a plain Date reaches this branch, since Timestamp, a Date subclass,
						// was caught above and bound as text; a plain Date is stored as epoch
						// milliseconds.
						Date d = (Date)value;
						statement.bindLong(j+1, d.getTime());
					} else if (value instanceof Long) {
						Long val = (Long)value;
						statement.bindLong(j+1, val);
					} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
						Number val = (Number)value;
						statement.bindLong(j+1, val.longValue());
					} else if (value instanceof Double || value instanceof Float) {
						Number val = (Number)value;
						statement.bindDouble(j+1, val.doubleValue());
					} else if (value instanceof Boolean) {
						Boolean val = (Boolean)value;
						// Booleans are stored as 1 or 0, and a value of any type not listed here
						// stays unbound and is stored as NULL.
						if (val) {
							statement.bindLong(j+1, 1);
						} else {
							statement.bindLong(j+1, 0);
						}
					}
				}
				statement.execute();
			}
			CurSession.DB.getDb().setTransactionSuccessful();
		} finally {
			//Cierro el statement
			statement.close();
			// endTransaction commits only if setTransactionSuccessful ran; the statement is closed
			// in either case.
			CurSession.DB.getDb().endTransaction();
		}
	}
	
	/**
	 * Renders the rows as a literal SQL string and never executes it. Single quotes are removed
	 * from text, so O'Neil is written as ONeil.
	 */
	public String getSQL() {
		StringBuilder sql = new StringBuilder();
		
		//insert into
		sql.append("insert into ");
		//Agrego tabla
		sql.append(this.tabla);
		sql.append(" ");
		//Agrego las columnas. esperando algo tipo ((campo1,campo2))
		sql.append("(");
		for (int i = 0; i < listColNames.size(); i++) {
			String col = listColNames.get(i);
			sql.append(col);
			if (i < listColNames.size() - 1) {
				sql.append(",");
			}
		}
		sql.append(") ");
		//values
		sql.append("values ");		
		
		// Rows are joined by commas into one multi-row VALUES list, so two rows give (1,'a')
		// ,(2,'b') .
		for (int i = 0; i < matrixValues.size(); i++) {
			//Recorro cada lista de parametros
			ArrayList<Object> regs = matrixValues.get(i);
			sql.append("(");
			for (int j = 0; j < regs.size(); j++) {
				Object value = regs.get(j);
				
				if (value instanceof String || value instanceof Timestamp) {
					sql.append("'");
					sql.append(value.toString().replaceAll("\'", ""));
					sql.append("'");
				} else if (value instanceof Date) {
					Date d = (Date)value;					
					sql.append("'");
					// Dates are written as the quoted Timestamp text of the same instant, whereas
					// execute binds them as milliseconds.
					sql.append(new Timestamp(d.getTime()));
					sql.append("'");
				} else {
					// Numbers and booleans are written through toString, so true appears as true,
					// and a null appears as the word null.
					sql.append(value);
				}
				
				if (j < regs.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(") ");
			if (i < matrixValues.size() - 1) {
				sql.append(",");
			}
		}
				
		return sql.toString();
	}

	public void execute() throws SQLException {
		compile();
	}
}

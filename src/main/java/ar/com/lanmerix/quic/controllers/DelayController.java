/*
 * Persists DelayBean objects in the delays table, each row holding an id, a sync flag and the bean
 * serialized with Gson. save replaces by id, and reads take sync from its own column, so that
 * column, which the inherited setSync updates, decides the flag.
 */
package ar.com.lanmerix.quic.controllers;

import ar.com.lanmerix.quic.beans.shifts.DelayBean;
import ar.com.lanmerix.quic.utils.CurSession;
import ar.com.lanmerix.quic.utils.db.DCursor;
import ar.com.lanmerix.quic.utils.db.DbDeleteFisically;
import ar.com.lanmerix.quic.utils.db.DbInsert;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DelayController extends ASyncController {

	public DelayController() {
		super("delays");
	}
	
	/**
	 * Passing null skips the filter; otherwise true maps to sync=1 and false to sync=0, so
	 * gets(false) returns only rows not yet flagged as synchronized.
	 */
	public List<DelayBean> gets(Boolean sincronizados)
			throws SQLException {
		List<DelayBean> list = new ArrayList<DelayBean>();
		DCursor cursor;
		if (sincronizados == null)
			cursor = CurSession.DB.query("select * from " + getTable());
		else
			cursor = CurSession.DB.query("select * from " + getTable()
					+ " where sync=" + (sincronizados ? "1" : "0"));
		
		if (cursor.moveToFirst()) {
			do {
				DelayBean bean = new Gson().fromJson(cursor.getString("json"), DelayBean.class);
				bean.setSync(cursor.getBoolean("sync"));
				list.add(bean);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * If several rows share the id, the loop leaves the last one; none gives null.
	 */
	public DelayBean get(long id) throws SQLException {
		DelayBean bean = null;
		DCursor cursor = CurSession.DB.query("select * from " + getTable()
				+ " where id=" + id);

		if (cursor.moveToFirst()) {
			do {
				bean = new Gson().fromJson(cursor.getString("json"),
						DelayBean.class);
				bean.setId(id);
				bean.setSync(cursor.getBoolean("sync"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return bean;
	}

	/**
	 * For id 7 the old row is deleted and a new one inserted with id 7; id 0 goes straight to the
	 * insert.
	 */
	public void save(DelayBean bean) throws SQLException {
		if (bean.getId() != 0) {
			new DbDeleteFisically(getTable()).execute("id="
					+ bean.getId());
		}
		
		String jsonDelay = new Gson().toJson(bean, DelayBean.class);
		
		DbInsert insert = new DbInsert(getTable());
		insert.addValues("id", bean.getId());
		insert.addValues("sync", bean.isSync());
		insert.addValues("json", jsonDelay);
		insert.execute();
	}

}

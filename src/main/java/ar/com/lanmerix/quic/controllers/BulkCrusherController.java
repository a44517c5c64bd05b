/*
 * Stores BulkCrusherBean objects in the bulkcrusher table as a JSON column plus id and sync
 * columns. save serializes a bean and replaces its row, while get and gets parse the JSON and then
 * overwrite the bean's sync flag from the column, so a flag changed by the inherited setSync is
 * what readers see.
 */
package ar.com.lanmerix.quic.controllers;

import ar.com.lanmerix.quic.beans.BulkCrusherBean;
import ar.com.lanmerix.quic.utils.CurSession;
import ar.com.lanmerix.quic.utils.db.DCursor;
import ar.com.lanmerix.quic.utils.db.DbDeleteFisically;
import ar.com.lanmerix.quic.utils.db.DbInsert;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BulkCrusherController extends ASyncController {

	public BulkCrusherController() {
		super("bulkcrusher");
	}
		
	/**
	 * A null argument lists every row; true or false filters on sync=1 or sync=0. The id is not
	 * reassigned here, so each bean keeps whatever id its JSON held.
	 */
	public List<BulkCrusherBean> gets(Boolean sincronizados)
			throws SQLException {
		List<BulkCrusherBean> list = new ArrayList<BulkCrusherBean>();
		DCursor rs;
		if (sincronizados == null)
			rs = CurSession.DB.query("select * from " + getTable());
		else
			rs = CurSession.DB.query("select * from " + getTable()
					+ " where sync=" + (sincronizados ? "1" : "0"));

		if (rs.moveToFirst()) {
			do {
				BulkCrusherBean o = new Gson().fromJson(rs.getString("json"),
						BulkCrusherBean.class);
				o.setSync(rs.getBoolean("sync"));
				list.add(o);
			} while (rs.moveToNext());
		}
		rs.close();
		return list;
	}
	
	/**
	 * Returns null when no row matches; the id comes from the argument, not the JSON.
	 */
	public BulkCrusherBean get(long id) throws SQLException {
		BulkCrusherBean bean = null;
		DCursor rs = CurSession.DB.query("select * from " + getTable()
				+ " where id=" + id);

		if (rs.moveToFirst()) {
			do {
				bean = new Gson().fromJson(rs.getString("json"),
						BulkCrusherBean.class);
				bean.setId(id);
				bean.setSync(rs.getBoolean("sync"));
			} while (rs.moveToNext());
		}
		rs.close();
		return bean;
	}

	/**
	 * A nonzero id has its old row deleted before the insert; id 0 skips the delete and is
	 * inserted as is.
	 */
	public void save(BulkCrusherBean o) throws SQLException {
		if (o.getId() != 0) {
			DbDeleteFisically del = new DbDeleteFisically(getTable());
			del.execute("id=" + o.getId());
		}
		
		String jsonBulk = new Gson().toJson(o, BulkCrusherBean.class);
		
		DbInsert ins = new DbInsert(getTable());
		ins.addValues("id", o.getId());
		ins.addValues("sync", o.isSync());
		ins.addValues("json", jsonBulk);
		ins.execute();
	}
	
}

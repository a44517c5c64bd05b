/*
 * Saves and loads LoadBean objects in the loads table, where each row is an id, a sync flag and
 * the bean as Gson JSON. Readers rebuild beans from the JSON and then apply the sync column, which
 * the inherited setSync and saveSync update.
 */
package ar.com.lanmerix.quic.controllers;

import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.utils.CurSession;
import ar.com.lanmerix.quic.utils.db.DCursor;
import ar.com.lanmerix.quic.utils.db.DbDeleteFisically;
import ar.com.lanmerix.quic.utils.db.DbInsert;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoadController extends ASyncController {

	public LoadController() {
		super("loads");
	}
		
	/**
	 * Null returns the whole table; a Boolean narrows it to sync=1 or sync=0. Beans keep the id
	 * stored in their JSON.
	 */
	public List<LoadBean> gets(Boolean sincronizados)
			throws SQLException {
		List<LoadBean> list = new ArrayList<LoadBean>();
		DCursor rs;
		if (sincronizados == null)
			rs = CurSession.DB.query("select * from " + getTable());
		else
			rs = CurSession.DB.query("select * from " + getTable()
					+ " where sync=" + (sincronizados ? "1" : "0"));

		if (rs.moveToFirst()) {
			do {
				LoadBean o = new Gson().fromJson(rs.getString("json"),
						LoadBean.class);
				o.setSync(rs.getBoolean("sync"));
				list.add(o);
			} while (rs.moveToNext());
		}
		rs.close();
		return list;
	}
	
	/**
	 * The argument id is set on the bean after parsing; returns null when no row has that id.
	 */
	public LoadBean get(long id) throws SQLException {
		LoadBean bean = null;
		DCursor rs = CurSession.DB.query("select * from " + getTable()
				+ " where id=" + id);

		if (rs.moveToFirst()) {
			do {
				bean = new Gson().fromJson(rs.getString("json"),
						LoadBean.class);
				bean.setId(id);
				bean.setSync(rs.getBoolean("sync"));
			} while (rs.moveToNext());
		}
		rs.close();
		return bean;
	}

	/**
	 * Replacement is delete then insert, so a nonzero id keeps its value; id 0 is never deleted
	 * first.
	 */
	public void save(LoadBean o) throws SQLException {
		if (o.getId() != 0) {
			DbDeleteFisically del = new DbDeleteFisically(getTable());
			del.execute("id=" + o.getId());
		}
		
		String jsonLoad = new Gson().toJson(o, LoadBean.class);
		
		DbInsert ins = new DbInsert(getTable());
		ins.addValues("id", o.getId());
		ins.addValues("sync", o.isSync());
		ins.addValues("json", jsonLoad);
		ins.execute();
	}
}

/*
 * Persists ShiftBean objects in the shifts table as JSON plus id and sync columns, and adds a
 * query for ended shifts still waiting to be synchronized. getsEnded reads every row through
 * gets(null) and filters in memory on the bean's isEnded, while sync comes from its own column.
 */
package ar.com.lanmerix.quic.controllers;

import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.utils.CurSession;
import ar.com.lanmerix.quic.utils.db.DCursor;
import ar.com.lanmerix.quic.utils.db.DbDeleteFisically;
import ar.com.lanmerix.quic.utils.db.DbInsert;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShiftController extends ASyncController {

	public ShiftController() {
		super("shifts");
	}

	/**
	 * A shift is kept only when it is both unsynced and ended; a synced ended shift or an open
	 * unsynced one is dropped.
	 */
	public List<ShiftBean> getsEnded() throws SQLException{
		List<ShiftBean> shiftsEnded = new ArrayList<>();
		
		List<ShiftBean> shifts = gets(null);
		for(ShiftBean shift: shifts){
			if(!shift.isSync() && shift.isEnded())
				shiftsEnded.add(shift);
		}
		return shiftsEnded;
	}
			
	/**
	 * null means no filter; true selects sync=1, false sync=0.
	 */
	public List<ShiftBean> gets(Boolean sincronizados)
			throws SQLException {
		List<ShiftBean> list = new ArrayList<ShiftBean>();
		DCursor rs;
		if (sincronizados == null)
			rs = CurSession.DB.query("select * from " + getTable());
		else
			rs = CurSession.DB.query("select * from " + getTable()
					+ " where sync=" + (sincronizados ? "1" : "0"));

		if (rs.moveToFirst()) {
			do {
				ShiftBean o = new Gson().fromJson(rs.getString("json"),
						ShiftBean.class);
				o.setSync(rs.getBoolean("sync"));
				list.add(o);
			} while (rs.moveToNext());
		}
		rs.close();
		return list;
	}
	
	/**
	 * Null when absent; the id comes from the argument.
	 */
	public ShiftBean get(long id) throws SQLException {
		ShiftBean bean = null;
		DCursor rs = CurSession.DB.query("select * from " + getTable()
				+ " where id=" + id);

		if (rs.moveToFirst()) {
			do {
				bean = new Gson().fromJson(rs.getString("json"),
						ShiftBean.class);
				bean.setId(id);
				bean.setSync(rs.getBoolean("sync"));
			} while (rs.moveToNext());
		}
		rs.close();
		return bean;
	}

	/**
	 * A bean with id 12 has its row deleted and reinserted with the new JSON and sync flag; id 0
	 * is inserted without a delete.
	 */
	public void save(ShiftBean o) throws SQLException {
		if (o.getId() != 0) {
			DbDeleteFisically del = new DbDeleteFisically(getTable());
			del.execute("id=" + o.getId());
		}
		
		String jsonShift = new Gson().toJson(o, ShiftBean.class);
		
		DbInsert ins = new DbInsert(getTable());
		ins.addValues("id", o.getId());
		ins.addValues("sync", o.isSync());
		ins.addValues("json", jsonShift);
		ins.execute();
	}

}

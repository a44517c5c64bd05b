/*
 * Only the status can be replaced. The truck id stays 0 here, and the user, date and checkpoint
 * list are changed through the objects their getters return.
 */
package ar.com.lanmerix.quic.beans;

import ar.com.lanmerix.quic.beans.enumeration.ECheckList;
import ar.com.lanmerix.quic.beans.users.UserBean;

import java.util.ArrayList;
import java.util.Date;

/**
 * Checklist of the old supervisor screens. Every field starts non-null and the status starts as
 * pending.
 */
public class ChecklistBean extends ABean {

	private long truckId;
	private UserBean user = new UserBean();
	private Date date = new Date();
	/**
	 * The status is kept as text, the name of an ECheckList constant.
	 */
	private String status = ECheckList.PENDING.getName();
	private ArrayList<CheckpointBean> checkPoints = new ArrayList<>();

	public long getTruckId() {
		return truckId;
	}

	public UserBean getUser() {
		return user;
	}

	public Date getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<CheckpointBean> getCheckPoints() {
		return checkPoints;
	}
}

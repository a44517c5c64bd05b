package ar.com.lanmerix.quic.beans.checker_evals;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.questions.EEvalStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An evaluation as a supervisor or maintainer sees it. createdAt is never null: it starts with the
 * creation time and a null date is ignored.
 */
public class CheckerEvalBean extends ABean {

	private long supervisorId;
	private long shiftId;
	private String description;
	private EEvalStatus status;
	private String comments;
	private String supervisorComments;
	private String userName;
	private String vehicleName;
	private Date createdAt = new Date();
	private List<CheckerEvalDetailBean> details = new ArrayList<>();

	public void setSupervisorId(long supervisorId) {
		this.supervisorId = supervisorId;
	}

	public void setShiftId(long shiftId) {
		this.shiftId = shiftId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Null when the server sent an unknown status.
	 */
	public EEvalStatus getStatus() {
		return status;
	}

	public void setStatus(EEvalStatus status) {
		this.status = status;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSupervisorComments() {
		return supervisorComments;
	}

	public void setSupervisorComments(String supervisorComments) {
		this.supervisorComments = supervisorComments;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		// The date formatters throw on null, so an unparsed date keeps the previous value.
		if (createdAt != null) {
			this.createdAt = createdAt;
		}
	}

	/**
	 * The live list, never null; answers are added to it directly.
	 */
	public List<CheckerEvalDetailBean> getDetails() {
		return details;
	}
}

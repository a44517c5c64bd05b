/*
 * Stores the supervisor and shift ids, the supervisor's name and comments, the driver's comments,
 * a description, the status and two dates. Only the shift id, supervisor name, supervisor comments
 * and status can be read back; the other fields have setters only. UserBean.addCurrentEvaluation
 * uses the inherited id to replace a listed entry in place.
 */
package ar.com.lanmerix.quic.beans.questions;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.Date;

/**
 * Status of a driver's checklist as the supervisor left it. The status is null when the server
 * sent an unknown one.
 */
public class EvaluationStatusBean extends ABean {

	private long supervisorId;
	private long shiftId;
	private String supervisorName;
	private String supervisorComments;
	private String comments;
	private String description;
	private EEvalStatus status;
	/**
	 * Unlike CheckerEvalBean, both dates start null and a null date is stored as given.
	 */
	private Date createdAt;
	private Date updatedAt;

	public void setSupervisorId(long supervisorId) {
		this.supervisorId = supervisorId;
	}

	public long getShiftId() {
		return shiftId;
	}

	public void setShiftId(long shiftId) {
		this.shiftId = shiftId;
	}

	public String getSupervisorName() {
		return supervisorName;
	}

	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}

	public String getSupervisorComments() {
		return supervisorComments;
	}

	public void setSupervisorComments(String supervisorComments) {
		this.supervisorComments = supervisorComments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public EEvalStatus getStatus() {
		return status;
	}

	public void setStatus(EEvalStatus status) {
		this.status = status;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}
}

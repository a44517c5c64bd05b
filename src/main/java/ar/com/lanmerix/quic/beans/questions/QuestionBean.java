/*
 * One checklist question with its text, plant, vehicle type, subgroup and type, plus the answer
 * captured for it: a checkpoint status, a comment, and an image kept both as a local file path and
 * as a URL.
 */
package ar.com.lanmerix.quic.beans.questions;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckPointStatus;
import ar.com.lanmerix.quic.beans.vehicles.EVehicleType;

public class QuestionBean extends ABean {

	protected String question = null;
	/**
	 * Primitive long, so an unset plant id reads as 0, not null.
	 */
	protected long plantId;
	protected EVehicleType vehicleType = null;
	protected Integer subgroup = null;
	private String type = null;

	/**
	 * Fields from here down hold the answer; status stays null until a checkpoint outcome is set.
	 */
	private ECheckPointStatus status = null;
	private String comment = null;
	/**
	 * Local image path; QuestionsContainer.getAllQuestionsWithImage builds a File from it, and a
	 * null path makes that question be skipped.
	 */
	private String imagenFile = null;
	private String imagenUrl = null;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public long getPlantId() {
		return plantId;
	}

	public void setPlantId(long plantId) {
		this.plantId = plantId;
	}

	public EVehicleType getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(EVehicleType vehicleType) {
		this.vehicleType = vehicleType;
	}

	public Integer getSubgroup() {
		return subgroup;
	}

	public void setSubgroup(Integer subgroup) {
		this.subgroup = subgroup;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ECheckPointStatus getStatus() {
		return status;
	}

	public void setStatus(ECheckPointStatus status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImagenFile() {
		return imagenFile;
	}

	public void setImagenFile(String imagenFile) {
		this.imagenFile = imagenFile;
	}

	public String getImagenUrl() {
		return imagenUrl;
	}

	public void setImagenUrl(String imagenUrl) {
		this.imagenUrl = imagenUrl;
	}
}

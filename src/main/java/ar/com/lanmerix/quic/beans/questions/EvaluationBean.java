/*
 * Serializable record of one evaluation: a horometer reading, a vehicle id and the questions
 * container holding the answered questions.
 */
package ar.com.lanmerix.quic.beans.questions;

import java.io.Serializable;

public class EvaluationBean implements Serializable {

	/**
	 * Both numbers default to zero, while the container stays null until set, so readers must
	 * check it before use.
	 */
	private double horometer = 0;
	private long vehicleId = 0;

	private QuestionsContainer questionsContainer = null;

	public double getHorometer() {
		return horometer;
	}

	public void setHorometer(double horometer) {
		this.horometer = horometer;
	}

	public QuestionsContainer getQuestionsContainer() {
		return questionsContainer;
	}

	public void setQuestionsContainer(QuestionsContainer questionsContainer) {
		this.questionsContainer = questionsContainer;
	}

	public long getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(long vehicleId) {
		this.vehicleId = vehicleId;
	}
}

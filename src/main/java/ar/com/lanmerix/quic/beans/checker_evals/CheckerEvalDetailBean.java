/*
 * Plain holder of one answered question: the vehicle and question ids, the question text, the
 * answer, the user's comment and the picture, each with a getter and a setter and no checks.
 */
package ar.com.lanmerix.quic.beans.checker_evals;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckPointStatus;

/**
 * One answer of an evaluation. The answer is null when the server sent an unknown code, and the
 * picture is a URL.
 */
public class CheckerEvalDetailBean extends ABean {

	/**
	 * Both ids default to 0 until set.
	 */
	private long vehicleId;
	private long questionId;
	private String question;
	/**
	 * Callers must test the answer for null before using it, as an unknown code leaves no default
	 * status in its place.
	 */
	private ECheckPointStatus answer;
	private String userComments;
	private String picture;

	public long getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(long vehicleId) {
		this.vehicleId = vehicleId;
	}

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public ECheckPointStatus getAnswer() {
		return answer;
	}

	public void setAnswer(ECheckPointStatus answer) {
		this.answer = answer;
	}

	public String getUserComments() {
		return userComments;
	}

	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}

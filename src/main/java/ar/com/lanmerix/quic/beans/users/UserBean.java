package ar.com.lanmerix.quic.beans.users;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.questions.EvaluationStatusBean;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, stored as Gson JSON under USER. It keeps the login name and the plain
 * password, so the session can log in again, and the token sent with every request.
 */
public class UserBean extends ABean {

	private EUserType type;
	private String name;
	private String surname;
	private String email;
	private String avatar;
	private String file;
	private String token;
	private String username = "";
	private String password;
	/**
	 * May be null when the server leaves it out; the getter reads null as false.
	 */
	private Boolean hasActiveShift;
	/**
	 * 0 means no active shift.
	 */
	private long activeShiftId;
	/**
	 * Null means no vehicle is reserved.
	 */
	private VehicleBean reservedVehicle;
	private List<EvaluationStatusBean> currentEvaluations = new ArrayList<>();

	public EUserType getType() {
		return type;
	}

	public void setType(EUserType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getHasActiveShift() {
		return hasActiveShift != null && hasActiveShift;
	}

	public void setHasActiveShift(Boolean hasActiveShift) {
		this.hasActiveShift = hasActiveShift;
	}

	public long getActiveShiftId() {
		return activeShiftId;
	}

	public void setActiveShiftId(long activeShiftId) {
		this.activeShiftId = activeShiftId;
	}

	public VehicleBean getReservedVehicle() {
		return reservedVehicle;
	}

	public void setReservedVehicle(VehicleBean reservedVehicle) {
		this.reservedVehicle = reservedVehicle;
	}

	/**
	 * The live list, never null, in the order the evaluations were first added.
	 */
	public List<EvaluationStatusBean> getCurrentEvaluations() {
		return currentEvaluations;
	}

	/**
	 * An evaluation whose id is already listed replaces that entry in place, so polling the same
	 * evaluation does not grow the list; any other is appended. Null is ignored.
	 */
	public void addCurrentEvaluation(EvaluationStatusBean evaluation) {
		if (evaluation == null) {
			return;
		}
		for (int i = 0; i < currentEvaluations.size(); i++) {
			if (currentEvaluations.get(i).getId() == evaluation.getId()) {
				currentEvaluations.set(i, evaluation);
				return;
			}
		}
		currentEvaluations.add(evaluation);
	}
}

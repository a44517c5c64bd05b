/*
 * Enum of evaluation statuses, each with a display name that get resolves back to its constant.
 */
package ar.com.lanmerix.quic.beans.questions;

public enum EEvalStatus {

	PENDING("Pending"), APPROVED("Approved"), REJECTED("Rejected"), MAINTENANCE("Maintenance"), MAINTENANCE_DONE("Maintenance Done");

	final String name;

	EEvalStatus(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Matching trims and ignores case, so "maintenance done" gives MAINTENANCE_DONE; null or
	 * unknown names return null.
	 */
	public static EEvalStatus get(String name) {
		EEvalStatus status = null;
		if (name != null) {
			for (EEvalStatus st : EEvalStatus.values()) {
				if (st.getName().equalsIgnoreCase(name.trim())) {
					status = st;
					break;
				}
			}
		}

		return status;
	}
}

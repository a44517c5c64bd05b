/*
 * Vehicle states, each with a display name that toString returns and get parses back. get trims
 * its input and ignores case, so "ON DUTY" gives ON_DUTY, but "ON_DUTY" gives null, as do null and
 * unknown text.
 */
package ar.com.lanmerix.quic.beans.vehicles;

public enum EVehicleStatus {
	AVAILABLE("Available"), ON_DUTY("On duty"), MAINTENANCE("Maintenance");

	private String typeName;

	EVehicleStatus(String typeName) {
		this.typeName = typeName;
	}

	public static EVehicleStatus get(String typeString) {

		EVehicleStatus type = null;

		if (null != typeString) {
			for (EVehicleStatus ev : EVehicleStatus.values()) {
				if (ev.getTypeName().equalsIgnoreCase(typeString.trim())) {
					type = ev;
					break;
				}
			}
		}

		return type;

	}

	public String getTypeName() {
		return typeName;
	}

	@Override
	public String toString() {
		return this.getTypeName();
	}

}

/*
 * User roles, each paired with a display name that toString returns and get parses back. get trims
 * its input and ignores case, so " maintenance " yields MAINTEINER while "MAINTEINER" yields null,
 * as do null and unknown text.
 */
package ar.com.lanmerix.quic.beans.users;

public enum EUserType {
	TRUCK("Truck"), SHOVEL("Shovel"), SUPERVISOR("Supervisor"), MAINTEINER(
			"Maintenance"), DRILLER("Driller"), CRUSHER("Crusher");

	private String typeName;

	EUserType(String typeName) {
		this.typeName = typeName;
	}

	public static EUserType get(String typeString) {

		EUserType type = null;

		if (null != typeString) {
			for (EUserType ev : EUserType.values()) {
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

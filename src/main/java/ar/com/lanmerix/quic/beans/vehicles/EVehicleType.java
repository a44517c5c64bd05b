/*
 * Vehicle kinds with lowercase display names, used by toString and get. get trims its input and
 * ignores case, so " Truck" resolves to TRUCK, while null or unknown text returns null instead of
 * throwing.
 */
package ar.com.lanmerix.quic.beans.vehicles;

public enum EVehicleType {
	TRUCK("truck"), SHOVEL("shovel"), DRILLER("driller");

	private String typeName;

	EVehicleType(String typeName) {
		this.typeName = typeName;
	}

	public static EVehicleType get(String typeString) {

		EVehicleType type = null;

		if (null != typeString) {
			for (EVehicleType ev : EVehicleType.values()) {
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

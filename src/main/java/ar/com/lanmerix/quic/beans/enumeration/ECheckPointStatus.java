/*
 * Enum of checkpoint outcomes, each pairing a camel-case name with a short key that get maps back
 * to its constant.
 */
package ar.com.lanmerix.quic.beans.enumeration;

public enum ECheckPointStatus {

	CHECKED("checked", "OK"), TO_REPAIR("toRepair", "R"), TO_CLEAN("toClean", "L"), TO_VERIFY("toVerify", "V"), TO_CHANGE("toChange", "C"), TO_FIND("toFind", "F");

	final String name;
	final String key;

	ECheckPointStatus(String name, String key) {
		this.name = name;
		this.key = key;
	}

	/**
	 * Trims the key and compares case-insensitively, so " ok " yields CHECKED; a null or unmatched
	 * key returns null rather than throwing.
	 */
	public static ECheckPointStatus get(String key) {
		ECheckPointStatus status = null;
		if (key != null) {
			for (ECheckPointStatus st : ECheckPointStatus.values()) {
				if (st.getKey().equalsIgnoreCase(key.trim())) {
					status = st;
					break;
				}
			}
		}

		return status;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}

/*
 * Enum of three checklist states, each carrying a lowercase string name returned by getName.
 */
package ar.com.lanmerix.quic.beans.enumeration;

public enum ECheckList {

	PENDING("pending"), APPROVE("approve"), MAINTENANCE("maintenance");

	final String name;

	ECheckList(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

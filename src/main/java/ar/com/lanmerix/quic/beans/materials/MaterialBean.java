package ar.com.lanmerix.quic.beans.materials;

import ar.com.lanmerix.quic.beans.ABean;

public class MaterialBean extends ABean {

	private String name;
	/**
	 * Selection on the material grid; screen state only, so it is never stored.
	 */
	private transient boolean checked = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

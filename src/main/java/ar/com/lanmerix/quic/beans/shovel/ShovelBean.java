/*
 * A shovel with only a name on top of the inherited id.
 */
package ar.com.lanmerix.quic.beans.shovel;

import ar.com.lanmerix.quic.beans.ABean;

public class ShovelBean extends ABean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

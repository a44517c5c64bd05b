package ar.com.lanmerix.quic.beans.sectors;

import ar.com.lanmerix.quic.beans.ABean;

/**
 * A front of a sector, either a load front or an unload front.
 */
public class FrontBean extends ABean {

	private long sectorId;
	private String name;
	private boolean load;

	public long getSectorId() {
		return sectorId;
	}

	public void setSectorId(long sectorId) {
		this.sectorId = sectorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLoad() {
		return load;
	}

	public void setLoad(boolean load) {
		this.load = load;
	}
}

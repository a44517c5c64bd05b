/*
 * Serializable holder for the sector list, starting empty; the getter hands out the live list and
 * the setter replaces it, null included.
 */
package ar.com.lanmerix.quic.beans.sectors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectorsContainer implements Serializable {

	private List<SectorBean> sectorBeanList = new ArrayList<>();

	public SectorsContainer() {
	}

	public List<SectorBean> getSectorBeanList() {
		return this.sectorBeanList;
	}

	public void setSectorBeanList(List<SectorBean> sectorBeanList) {
		this.sectorBeanList = sectorBeanList;
	}

}

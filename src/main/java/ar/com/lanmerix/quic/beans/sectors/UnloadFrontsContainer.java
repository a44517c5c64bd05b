/*
 * Serializable holder for a list of unload fronts that starts empty; the getter returns the live
 * list and the setter replaces it without copying.
 */
package ar.com.lanmerix.quic.beans.sectors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnloadFrontsContainer implements Serializable {

	private List<FrontBean> unloadFrontList = new ArrayList<>();

	public UnloadFrontsContainer() {
	}

	public List<FrontBean> getUnloadFrontList() {
		return unloadFrontList;
	}

	public void setUnloadFrontList(List<FrontBean> unloadFrontList) {
		this.unloadFrontList = unloadFrontList;
	}
}

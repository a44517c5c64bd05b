/*
 * A named sector owning its fronts, which it splits by FrontBean.isLoad into load fronts and
 * unload fronts.
 */
package ar.com.lanmerix.quic.beans.sectors;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.ArrayList;
import java.util.List;

public class SectorBean extends ABean {

	protected String name;
	protected List<FrontBean> fronts = new ArrayList<>();

	/**
	 * Each call builds a fresh list, and the two filters are complements, so every front lands in
	 * exactly one of getLoadFronts or getUnloadFrontList.
	 */
	public List<FrontBean> getLoadFronts() {
		List<FrontBean> loadFronts = new ArrayList<>();
		for (FrontBean frontBean : fronts) {
			if (frontBean.isLoad()) {
				loadFronts.add(frontBean);
			}
		}

		return loadFronts;
	}

	public List<FrontBean> getUnloadFrontList() {
		List<FrontBean> unloadFrontList = new ArrayList<>();
		for (FrontBean frontBean : fronts) {
			if (!frontBean.isLoad()) {
				unloadFrontList.add(frontBean);
			}
		}

		return unloadFrontList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<FrontBean> getFronts() {
		return fronts;
	}

	public void setFronts(List<FrontBean> fronts) {
		this.fronts = fronts;
	}
}

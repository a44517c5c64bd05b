/*
 * Serializable wrapper around one list of shovel beans, which AppPreferences stores as JSON. A new
 * instance starts with an empty list, and the setter swaps in the caller's list object itself.
 */
package ar.com.lanmerix.quic.beans.shovel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShovelsContainer implements Serializable {
	
	private List<ShovelBean> shovelList;
	
	public ShovelsContainer () {
		this.shovelList = new ArrayList<ShovelBean>();
	}

	public List<ShovelBean> getShovelList() {
		return shovelList;
	}

	public void setShovelList(List<ShovelBean> shovelList) {
		this.shovelList = shovelList;
	}
}

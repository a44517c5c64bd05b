/*
 * Serializable holder for a list of material beans, starting empty; the getter returns the live
 * list, so adding to it changes the container.
 */
package ar.com.lanmerix.quic.beans.materials;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialsContainer implements Serializable {

	private List<MaterialBean> materialBeanList = new ArrayList<>();

	public MaterialsContainer() {
	}

	public List<MaterialBean> getMaterialBeanList() {
		return this.materialBeanList;
	}

	public void setMaterialBeanList(List<MaterialBean> materialBeanList) {
		this.materialBeanList = materialBeanList;
	}

}

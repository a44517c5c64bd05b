package ar.com.lanmerix.quic.beans;

import ar.com.lanmerix.quic.beans.materials.MaterialBean;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;

/**
 * One truck load recorded at a crusher. Stored as Gson JSON in the bulkcrusher table, with its
 * material and truck inside.
 */
public class BulkCrusherBean extends ABean {

	private int crusher;
	private MaterialBean material;
	private VehicleBean truck;
	private boolean sync = false;

	public int getCrusher() {
		return crusher;
	}

	public void setCrusher(int crusher) {
		this.crusher = crusher;
	}

	public MaterialBean getMaterial() {
		return material;
	}

	public void setMaterial(MaterialBean material) {
		this.material = material;
	}

	public VehicleBean getTruck() {
		return truck;
	}

	public void setTruck(VehicleBean truck) {
		this.truck = truck;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}
}

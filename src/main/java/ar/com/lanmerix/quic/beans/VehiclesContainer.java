package ar.com.lanmerix.quic.beans;

import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable VehicleBean list that starts empty; the setter can replace it with null.
 */
public class VehiclesContainer implements Serializable {

	private List<VehicleBean> vehicleBeanList = new ArrayList<>();

	public VehiclesContainer() {
	}

	public List<VehicleBean> getVehicleBeanList() {
		return this.vehicleBeanList;
	}

	public void setVehicleBeanList(List<VehicleBean> vehicleBeanList) {
		this.vehicleBeanList = vehicleBeanList;
	}

}

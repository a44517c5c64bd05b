package ar.com.lanmerix.quic.beans.vehicles;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.Date;

/**
 * A vehicle as the server lists it. Type and status are null when the server sent an unknown
 * value.
 */
public class VehicleBean extends ABean {

	private String displayNameId;
	private String name;
	private String plate;
	private EVehicleType type;
	private EVehicleStatus status;
	private double horometer;
	private String mileage;
	private String plaintId;
	private Date createdAt;
	private Date updatedAt;
	/**
	 * A colour resource id, not a colour; 0 until a screen assigns one.
	 */
	private int backColor;
	/**
	 * Selection on the truck grid; screen state only, so it is never stored.
	 */
	private transient boolean checked = false;

	public String getDisplayNameId() {
		return displayNameId;
	}

	public void setDisplayNameId(String displayNameId) {
		this.displayNameId = displayNameId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public EVehicleType getType() {
		return type;
	}

	public void setType(EVehicleType type) {
		this.type = type;
	}

	public EVehicleStatus getStatus() {
		return status;
	}

	public void setStatus(EVehicleStatus status) {
		this.status = status;
	}

	public double getHorometer() {
		return horometer;
	}

	public void setHorometer(double horometer) {
		this.horometer = horometer;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setPlaintId(String plaintId) {
		this.plaintId = plaintId;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

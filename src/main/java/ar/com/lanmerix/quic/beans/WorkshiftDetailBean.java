package ar.com.lanmerix.quic.beans;

/**
 * One front of a shift on the old shift detail list. The texts start empty.
 */
public class WorkshiftDetailBean extends ABean {

	private String sector = "";
	private String material = "";
	private String reason = "";
	private double ton;
	private int cycle;
	private String hsRunning = "";
	private String hsShutdown = "";

	public String getSector() {
		return sector;
	}

	public String getMaterial() {
		return material;
	}

	public String getReason() {
		return reason;
	}

	public double getTon() {
		return ton;
	}

	public int getCycle() {
		return cycle;
	}

	public String getHsRunning() {
		return hsRunning;
	}

	public String getHsShutdown() {
		return hsShutdown;
	}
}

package ar.com.lanmerix.quic.beans.reports;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.ArrayList;
import java.util.List;

/**
 * Crusher shift report: one Report per crusher, each with the truck count of every material.
 */
public class CrusherReportBean extends AShiftReportBean {

	protected List<Report> reports = new ArrayList<>();

	public List<Report> getReports() {
		return reports;
	}

	public static class Report extends ABean {

		public String name = "";
		/**
		 * Shown as the crusher's title.
		 */
		public String displayName = "";
		public List<Material> materials = new ArrayList<>();

	}

	public static class Material extends ABean {

		public String material = "";
		public int truckCount;
	}
}

/*
 * Shift report that adds named reports, each listing fronts whose figures, such as tons, cycles
 * and drilled meters, are all kept as strings; extractFronts flattens every report's fronts into
 * one list.
 */
package ar.com.lanmerix.quic.beans.reports;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.ArrayList;
import java.util.List;

public class GeneralReportBean extends AShiftReportBean {

	protected List<Report> reports = new ArrayList<>();

	public List<Report> getReports() {
		return reports;
	}

	public void setReports(List<Report> reports) {
		this.reports = reports;
	}

	public static class Report extends ABean {

		public String name = "";
		public List<Front> fronts = new ArrayList<>();

	}

	public static class Front extends ABean {

		public String frontName = "";
		public String tonsLoaded = "";
		public String material = "";
		public String runningTime = "";
		public String cicleCount = "";
		public String vehicle = "";
		public String blasting = "";
		public String drilledMeters = "";
		public String wellCount = "";
	}

	/**
	 * Returns a new list in report order that shares the Front objects with the reports, so edits
	 * to a front show in both.
	 */
	public List<Front> extractFronts() {
		List<Front> list = new ArrayList<>();
		for (Report report : reports) {
			list.addAll(report.fronts);
		}
		return list;
	}
}

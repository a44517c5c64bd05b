/*
 * Base for shift reports that carry delays grouped by type: each ReportDelay holds a type and its
 * items, extractDelays flattens them into one list stamped with their group's type, and
 * calcularTotal sums the item durations into a string through DateUtils.secondsToHHmmss.
 */
package ar.com.lanmerix.quic.beans.reports;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.support.DateUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AShiftReportBean extends ABean {

	protected List<ReportDelay> delays = new ArrayList<>();

	public List<ReportDelay> getDelays() {
		return delays;
	}

	public void setDelays(List<ReportDelay> delays) {
		this.delays = delays;
	}

	/**
	 * Changes the items in place: each item's type is overwritten with its group's type, so the
	 * items keep that type wherever else they are referenced.
	 */
	public List<ReportDelayItem> extractDelays() {
		List<ReportDelayItem> items = new ArrayList<>();

		for (ReportDelay delay : this.delays) {
			for (ReportDelayItem item : delay.getDelayItems()) {
				item.setType(delay.type);

				items.add(item);
			}
		}

		return items;
	}

	/**
	 * Calls extractDelays, so it also rewrites item types; null durations count as zero, so items
	 * of 90, null and 3600 add up to 3690 before formatting.
	 */
	public String calcularTotal() {
		int durationTotal = 0;
		for (ReportDelayItem item : extractDelays()) {
			try {
				durationTotal += (item.getTotalDuration() == null) ? 0 : item.getTotalDuration().intValue();
			} catch (Exception e) {
			}
		}

		return DateUtils.secondsToHHmmss(durationTotal);
	}

	public static class ReportDelay extends ABean {

		protected String type = "";
		/**
		 * This string total is never read by calcularTotal, which sums only the items' Integer
		 * durations.
		 */
		protected String totalDuration = "";
		protected List<ReportDelayItem> delaysItems = new ArrayList<>();

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTotalDuration() {
			return totalDuration;
		}

		public void setTotalDuration(String totalDuration) {
			this.totalDuration = totalDuration;
		}

		public List<ReportDelayItem> getDelayItems() {
			return delaysItems;
		}

		public void setDelayItems(List<ReportDelayItem> delaysItems) {
			this.delaysItems = delaysItems;
		}
	}

	public static class ReportDelayItem extends ABean {

		protected String type = "";
		protected String cause = "";
		/**
		 * Nullable; calcularTotal treats null as zero.
		 */
		protected Integer totalDuration;

		public String getCause() {
			return cause;
		}

		public void setCause(String cause) {
			this.cause = cause;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Integer getTotalDuration() {
			return totalDuration;
		}

		public void setTotalDuration(Integer totalDuration) {
			this.totalDuration = totalDuration;
		}
	}
}

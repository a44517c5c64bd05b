/*
 * Carries a general shift report read through Gson and converts it into a GeneralReportBean.
 * toBean fills the bean's delay list from Delay entries and its report list from Report entries.
 * Each Report converts its Front list and each Delay its DelayItem list, so the conversion runs
 * three levels deep. Front values that look numeric stay Strings end to end and are copied
 * unchanged.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.beans.reports.GeneralReportBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetShiftReportGeneralResponse {

  @SerializedName("delays")
  private List<Delay> delays = new ArrayList<>();

  @SerializedName("report")
  private List<Report> report = new ArrayList<>();


  public GeneralReportBean toBean() {
    GeneralReportBean bean = new GeneralReportBean();
    if (delays != null) {
      for (Delay delay : delays) {
        bean.getDelays().add(delay.toBean());
      }
    }
    if (report != null) {
      // Here report names the loop element, hiding the list field of the same name.
      for (Report report : report) {
        bean.getReports().add(report.toBean());
      }
    }
    return bean;
  }

  /**
   * One work front of a report; every value arrives and leaves as text, so nothing is parsed and
   * no conversion can fail here.
   */
  class Front {

    @SerializedName("front_name")
    protected String frontName;

    @SerializedName("tons_loaded")
    protected String tonsLoaded;

    @SerializedName("material")
    protected String material;

    @SerializedName("running_time")
    protected String runningTime;

    @SerializedName("cicle_count")
    protected String cicleCount;

    @SerializedName("drilled_meters")
    protected String drilledMeters;

    @SerializedName("vehicle")
    protected String vehicle;

    @SerializedName("blasting")
    protected String blasting;

    @SerializedName("well_count")
    protected String wellCount;

    @SerializedName("")
    protected String emptyKey;


    public GeneralReportBean.Front toBean() {
      GeneralReportBean.Front front = new GeneralReportBean.Front();
      front.frontName = frontName;
      front.tonsLoaded = tonsLoaded;
      front.material = material;
      front.runningTime = runningTime;
      front.cicleCount = cicleCount;
      front.vehicle = vehicle;
      front.blasting = blasting;
      front.drilledMeters = drilledMeters;
      front.wellCount = wellCount;
      return front;
    }
  }

  class Report {

    @SerializedName("name")
    protected String name;

    @SerializedName("fronts")
    protected List<Front> fronts;

    public GeneralReportBean.Report toBean() {
      GeneralReportBean.Report report = new GeneralReportBean.Report();
      report.name = name;
      if (fronts != null) {
        for (Front front : fronts) {
          report.fronts.add(front.toBean());
        }
      }
      return report;
    }
  }

  /**
   * Public because GetShiftReportCrusherResponse also builds its delays from it. Its JSON keys are
   * capitalised and one contains a space, so they must match the server's spelling exactly.
   */
  public class Delay {

    @SerializedName("Type")
    protected String type;

    @SerializedName("Total duration")
    protected String totalDuration;

    @SerializedName("delays")
    protected List<DelayItem> delays;

    public AShiftReportBean.ReportDelay toBean() {
      AShiftReportBean.ReportDelay delay = new AShiftReportBean.ReportDelay();
      delay.setType(type);
      delay.setTotalDuration(totalDuration);

      // Each DelayItem becomes a ReportDelayItem appended in order, and getDelayItems must already
      // return an existing list.
      if (delays != null) {
        for (DelayItem delayItem : delays) {
          delay.getDelayItems().add(delayItem.toBean());
        }
      }

      return delay;
    }

  }

  public class DelayItem {

    @SerializedName("id")
    protected long id;

    @SerializedName("cause")
    protected String cause;

    /**
     * A boxed Integer, so an absent totalDuration reaches the bean as null, while an absent id
     * becomes 0 in the primitive long.
     */
    @SerializedName("totalDuration")
    protected Integer totalDuration;

    public AShiftReportBean.ReportDelayItem toBean() {
      AShiftReportBean.ReportDelayItem item = new AShiftReportBean.ReportDelayItem();
      item.setId(id);
      item.setCause(cause);
      item.setTotalDuration(totalDuration);
      return item;
    }
  }
}

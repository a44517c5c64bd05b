/*
 * Carries a crusher shift report read through Gson: a list of delays and a list of per-crusher
 * reports, each with per-material truck counts. toBean walks both lists and builds a
 * CrusherReportBean. Delays use the Delay type declared in GetShiftReportGeneralResponse, so both
 * report kinds convert delays the same way, while each Report converts its own Material entries.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.reports.CrusherReportBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetShiftReportCrusherResponse {

  /**
   * Shares GetShiftReportGeneralResponse.Delay, so any change to that class alters this report's
   * delays too.
   */
  @SerializedName("delays")
  private List<GetShiftReportGeneralResponse.Delay> delays = new ArrayList<>();

  @SerializedName("report")
  private List<Report> report = new ArrayList<>();

  class Report {

    @SerializedName("name")
    protected String name;

    @SerializedName("display_name_id")
    protected String displayNameId;

    @SerializedName("materials")
    protected List<Material> materials;

    public CrusherReportBean.Report toBean() {
      CrusherReportBean.Report report = new CrusherReportBean.Report();
      report.name = name;
      // The display_name_id value is stored in displayName unchanged.
      report.displayName = displayNameId;
      if (materials != null) {
        for (Material material : materials) {
          report.materials.add(material.toBean());
        }
      }
      return report;
    }
  }

  class Material {

    @SerializedName("material")
    protected String material;

    @SerializedName("truck_count")
    protected int truckCount;

    public CrusherReportBean.Material toBean() {
      CrusherReportBean.Material material = new CrusherReportBean.Material();
      material.material = this.material;
      material.truckCount = truckCount;
      return material;
    }
  }

  public CrusherReportBean toBean() {
    CrusherReportBean bean = new CrusherReportBean();
    if (delays != null) {
      for (GetShiftReportGeneralResponse.Delay delay : delays) {
        bean.getDelays().add(delay.toBean());
      }
    }
    if (report != null) {
      // Inside this loop the name report means the current element, hiding the field of the same
      // name.
      for (Report report : report) {
        bean.getReports().add(report.toBean());
      }
    }
    return bean;
  }

}

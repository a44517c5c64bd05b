/*
 * Builds the body for posting shift loads: the constructor maps each LoadBean to a Load in input
 * order. Each Load gets location ids, material id, tonnage, blasting, well, meters and
 * coordinates, plus start and end times formatted by DateUtils.formatX with yyyy-MM-dd HH:mm:ss.
 * The load flag becomes the text type. getLoads returns the same list the constructor filled.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.support.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PostLoadsRequest {

  protected List<Load> loads = new ArrayList<>();

  /**
   * The parameter loads hides the field, so the add has to go through this.loads; without the this
   * it would target the List<LoadBean> and not compile.
   */
  public PostLoadsRequest(List<LoadBean> loads) {

    for (LoadBean loadBean : loads) {
      Load load = new Load();
      load.setSector(loadBean.getSectorId());
      load.setFront(loadBean.getFrontId());
      load.setShovel(loadBean.getShovelId());
      // A missing material is sent as null; otherwise its id is boxed into a Long.
      load.setMaterial(loadBean.getMaterial() == null ? null : Long.valueOf(loadBean.getMaterial().getId()));
      load.setStart_time(DateUtils.formatX(loadBean.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
      load.setEnd_time(DateUtils.formatX(loadBean.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
      load.setTons_loaded(loadBean.getTonsLoaded());
      // isLoad true gives "load" and false gives "unload", and no other type value is produced
      // here.
      load.setType(loadBean.isLoad() ? "load" : "unload");
      load.setShift_id(loadBean.getShiftId());
      load.setQuarry(loadBean.getSectorId());
      load.setBlasting(loadBean.getBlasting());
      // The explicit cast to long is needed because a boxed Long parameter only accepts a long
      // value for autoboxing.
      load.setWell((long) loadBean.getWell());
      load.setMeters(loadBean.getMeters());
      load.setLatitude(loadBean.getLatitude());
      load.setLongitude(loadBean.getLongitude());
      this.loads.add(load);
    }
  }

  public List<Load> getLoads() {
    return loads;
  }

  public class Load {

    private Long sector;
    private Long front;
    private Long shovel;

    private String start_time;
    private String end_time;
    private Double tons_loaded;
    private Long quarry;
    private Double blasting;
    private Long well;
    private String type;
    private Long material;
    private Long shift_id;
    private Double meters;

    private Double latitude;
    private Double longitude;


    public Double getMeters() {
      return meters;
    }

    public Double getLatitude() {
      return latitude;
    }

    public void setLatitude(Double latitude) {
      this.latitude = latitude;
    }

    public Double getLongitude() {
      return longitude;
    }

    public void setLongitude(Double longitude) {
      this.longitude = longitude;
    }

    public void setMeters(Double meters) {
      this.meters = meters;
    }

    public Long getSector() {
      return sector;
    }

    public void setSector(Long sector) {
      this.sector = sector;
    }

    public Long getFront() {
      return front;
    }

    public void setFront(Long front) {
      this.front = front;
    }

    public Long getShovel() {
      return shovel;
    }

    public void setShovel(Long shovel) {
      this.shovel = shovel;
    }

    public String getStart_time() {
      return start_time;
    }

    public void setStart_time(String start_time) {
      this.start_time = start_time;
    }

    public String getEnd_time() {
      return end_time;
    }

    public void setEnd_time(String end_time) {
      this.end_time = end_time;
    }

    public Double getTons_loaded() {
      return tons_loaded;
    }

    public void setTons_loaded(Double tons_loaded) {
      this.tons_loaded = tons_loaded;
    }

    public Long getQuarry() {
      return quarry;
    }

    public void setQuarry(Long quarry) {
      this.quarry = quarry;
    }

    public Double getBlasting() {
      return blasting;
    }

    public void setBlasting(Double blasting) {
      this.blasting = blasting;
    }

    public Long getWell() {
      return well;
    }

    public void setWell(Long well) {
      this.well = well;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public Long getMaterial() {
      return material;
    }

    public void setMaterial(Long material) {
      this.material = material;
    }

    public Long getShift_id() {
      return shift_id;
    }

    public void setShift_id(Long shift_id) {
      this.shift_id = shift_id;
    }
  }

}

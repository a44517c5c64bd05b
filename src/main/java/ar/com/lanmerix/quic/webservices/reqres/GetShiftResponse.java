/*
 * Reads a shift record from JSON, where the vehicle_id key holds a nested vehicle object, and
 * turns it into a ShiftDetailsBean with an embedded VehicleBean. toBean copies the plain fields
 * and parses each timestamp with the pattern yyyy-MM-dd HH:mm:ss in its own try block. It converts
 * the vehicle last, and only when one was present.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.shifts.ShiftDetailsBean;
import ar.com.lanmerix.quic.beans.vehicles.EVehicleStatus;
import ar.com.lanmerix.quic.beans.vehicles.EVehicleType;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.support.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetShiftResponse {

  @SerializedName("id")
  private long id;

  @SerializedName("user_id")
  private String userId;

  /**
   * Despite the key name, this key has to hold an object with the Vehicle fields, which Gson maps
   * into the nested class.
   */
  @SerializedName("vehicle_id")
  private Vehicle vehicle;

  @SerializedName("start_time")
  private String startTime;

  @SerializedName("end_time")
  private String endTime;

  @SerializedName("status")
  private String status;

  @SerializedName("created_at")
  private String createdAt;

  @SerializedName("updated_at")
  private String updatedAt;

  @SerializedName("distance")
  private String distance;

  @SerializedName("loads")
  private List<String> loads;

  protected static class Vehicle {

    @SerializedName("id")
    protected long id;

    @SerializedName("plant_id")
    protected String plantId;

    @SerializedName("type")
    protected String type;

    @SerializedName("name")
    protected String name;

    @SerializedName("status")
    protected String status;

    @SerializedName("plate")
    protected String plate;

    @SerializedName("horometer")
    protected String horometer;

    @SerializedName("mileage")
    protected String mileage;

    @SerializedName("created_at")
    protected String createdAt;

    @SerializedName("updated_at")
    protected String updatedAt;

    @SerializedName("display_name_id")
    protected String displayNameId;

    /**
     * Resolves type and status text through the EVehicleType and EVehicleStatus lookups and keeps
     * mileage as text, while horometer is parsed to a double.
     */
    public VehicleBean toBean() {
      VehicleBean bean = new VehicleBean();
      bean.setId(id);
      bean.setPlaintId(plantId);
      bean.setType(EVehicleType.get(type));
      bean.setName(name);
      bean.setStatus(EVehicleStatus.get(status));
      bean.setPlate(plate);
      // Like the dates, a missing or non-numeric horometer is skipped, not the whole vehicle.
      try {
        // A comma decimal such as 12,5 is rejected by parseDouble and lands in the same empty
        // catch.
        bean.setHorometer(Double.parseDouble(horometer));
      } catch (Exception e) {

      }
      bean.setMileage(mileage);
      try {
        bean.setCreatedAt(DateUtils.stringToDate(createdAt, "yyyy-MM-dd HH:mm:ss"));
      } catch (Exception e) {

      }
      try {
        bean.setUpdatedAt(DateUtils.stringToDate(updatedAt, "yyyy-MM-dd HH:mm:ss"));
      } catch (Exception e) {

      }
      bean.setDisplayNameId(displayNameId);
      return bean;
    }
  }

  public ShiftDetailsBean toBean() {
    ShiftDetailsBean bean = new ShiftDetailsBean();
    bean.setId(id);
    bean.setUserId(userId);
    // Each timestamp gets its own try, so a bad startTime does not stop endTime or the later
    // fields from being set.
    try {
      bean.setStartTime(DateUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss"));
    } catch (Exception e) {

    }
    try {
      bean.setEndTime(DateUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss"));
    } catch (Exception e) {

    }
    bean.setStatus(status);
    try {
      bean.setCreatedAt(DateUtils.stringToDate(createdAt, "yyyy-MM-dd HH:mm:ss"));
    } catch (Exception e) {

    }
    try {
      bean.setUpdatedAt(DateUtils.stringToDate(updatedAt, "yyyy-MM-dd HH:mm:ss"));
    } catch (Exception e) {

    }
    bean.setDistance(distance);
    // Without a vehicle object the bean's vehicle is never set.
    if (vehicle != null) {
      bean.setVehicle(vehicle.toBean());
    }
    return bean;
  }
}

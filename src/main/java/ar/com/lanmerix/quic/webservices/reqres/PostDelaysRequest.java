/*
 * Builds the body for posting shift delays: the constructor maps each DelayBean to a Delay in
 * input order. It formats start and end times with DateUtils.formatX using yyyy-MM-dd HH:mm:ss and
 * carries the litres value as gas. getDelays returns the list that was filled.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.shifts.DelayBean;
import ar.com.lanmerix.quic.support.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PostDelaysRequest {

  private List<Delay> delays = new ArrayList<>();


  public PostDelaysRequest(List<DelayBean> delayBeans) {

    for (DelayBean delayBean : delayBeans) {
      
      Delay delay = new Delay();
      
      delay.setGas(delayBean.getLitros());
      delay.setType(delayBean.getType());
      delay.setCause(delayBean.getCause());
      delay.setShiftId(delayBean.getShiftId());
      delay.setStart_time(DateUtils.formatX(delayBean.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
      delay.setEnd_time(DateUtils.formatX(delayBean.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
      
      delays.add(delay);
      
    }
 

  }

  public List<Delay> getDelays() {
    return delays;
  }

  public class Delay {

    private  String start_time;
    private  String end_time;
    private  String type;
    private  String cause;
    /**
     * gas and shift_id are boxed, so a null litres value or shift id passes through unchanged.
     */
    private  Integer gas;
    private Long shift_id;


    public Long getShiftId() {
      return shift_id;
    }

    public void setShiftId(Long shiftId) {
      this.shift_id = shiftId;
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

    public String getType() {
      return type;
    }

    public void setType(String type) {
      // Null becomes an empty string, so the key stays present when serialized, whereas Gson's
      // default settings leave null fields out.
      this.type = (type == null ? "" : type);
    }

    public String getCause() {
      return cause;
    }

    public void setCause(String cause) {
      // Same null-to-empty rule as type, so cause is never null in the request.
      this.cause = (cause == null ? "" : cause);
    }

    public Integer getGas() {
      return gas;
    }

    public void setGas(Integer gas) {
      this.gas = gas;
    }
  }


}

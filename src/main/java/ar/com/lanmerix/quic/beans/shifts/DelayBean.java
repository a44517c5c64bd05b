package ar.com.lanmerix.quic.beans.shifts;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.Date;

/**
 * A stoppage within a shift. Type and cause hold the names of the chosen DelayTypeBean and
 * DelayCauseBean and may be null; litros is 0 unless the cause is a fuel load.
 */
public class DelayBean extends ABean {
    private Date startTime;
    private Date endTime;
    private String type;
    private String cause;
    private int litros;
    private long shiftId;
    private boolean sync;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public int getLitros() {
        return litros;
    }

    public void setLitros(int litros) {
        this.litros = litros;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}

/*
 * Plain holder of a shift's user id, start and end times, status, creation and update dates,
 * distance and vehicle, each with a getter and a setter and no checks.
 */
package ar.com.lanmerix.quic.beans.shifts;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;

import java.util.Date;

/**
 * A shift as the server describes it. The status is kept as the server's text, and dates that
 * could not be parsed stay null.
 */
public class ShiftDetailsBean extends ABean {
    /**
     * The user id is text here, while the inherited ABean id is a long.
     */
    private String userId;
    private Date startTime;
    private Date endTime;
    /**
     * It is not mapped to an enum, so compare it as a string; an unexpected value passes through
     * unchanged.
     */
    private String status;
    private Date createdAt;
    private Date updatedAt;
    /**
     * Distance is also kept as text, so any arithmetic on it must parse it first.
     */
    private String distance;
    /**
     * The whole vehicle bean is held, not its id, so it carries its own type and status.
     */
    private VehicleBean vehicle;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public VehicleBean getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleBean vehicle) {
        this.vehicle = vehicle;
    }
}

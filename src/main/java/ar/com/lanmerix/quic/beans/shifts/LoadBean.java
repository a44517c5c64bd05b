/*
 * Holds one load record within a shift: where it came from (sector, front, quarry), the shovel and
 * material, start and end times, tons loaded, GPS coordinates, blasting, well and meters values,
 * and flags for load and sync state. The sector, front and shovel objects are each mirrored by a
 * numeric id. Their object setters copy the id, but the id setters never touch the object, so the
 * two can disagree. The shift is linked only by its id.
 */
package ar.com.lanmerix.quic.beans.shifts;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.materials.MaterialBean;
import ar.com.lanmerix.quic.beans.sectors.FrontBean;
import ar.com.lanmerix.quic.beans.sectors.SectorBean;
import ar.com.lanmerix.quic.beans.shovel.ShovelBean;

import java.util.Date;

public class LoadBean extends ABean {
    private SectorBean sector;
    private FrontBean front;
    private ShovelBean shovel;
    private MaterialBean material;
    private Date startTime;
    private Date endTime;
    private double tonsLoaded;
    private boolean isLoad;

    /**
     * These ids keep the link when only the number is set; each is filled either directly or by
     * the matching object setter.
     */
    private long shiftId;
    private long sectorId;
    private long frontId;
    private long shovelId;

    private boolean sync;
    private double latitude;
    private double longitude;

    private SectorBean quarry;
    private double blasting;
    private int well;
    private double meters;

    /**
     * Times start null, sync starts false and latitude and longitude start at 0 until they are
     * set.
     */
    public LoadBean() {
        this.startTime = null;
        this.endTime = null;
        this.sync = false;
        this.latitude = 0;
        this.longitude = 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public SectorBean getSector() {
        return sector;
    }

    /**
     * A null sector clears the reference but keeps the old id. Example: setSector with id 5, then
     * setSector(null), leaves getSector() null and getSectorId() still 5.
     */
    public void setSector(SectorBean sector) {
        this.sector = sector;
        if (sector != null)
            this.sectorId = sector.getId();
    }

    public FrontBean getFront() {
        return front;
    }

    /**
     * Same rule as setSector: the id is copied only for a non-null front, so passing null leaves
     * the previous frontId.
     */
    public void setFront(FrontBean front) {
        this.front = front;
        if (front != null)
            this.frontId = front.getId();
    }

    public ShovelBean getShovel() {
        return shovel;
    }

    /**
     * Same rule as setSector: the id is copied only for a non-null shovel, so passing null leaves
     * the previous shovelId.
     */
    public void setShovel(ShovelBean shovel) {
        this.shovel = shovel;
        if (shovel != null)
            this.shovelId = shovel.getId();
    }

    public MaterialBean getMaterial() {
        return material;
    }

    /**
     * Material has no id field, so only the object is stored.
     */
    public void setMaterial(MaterialBean material) {
        this.material = material;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public long getSectorId() {
        return sectorId;
    }

    /**
     * Changes only the id; a sector object set earlier stays and may then hold a different id.
     */
    public void setSectorId(long sectorId) {
        this.sectorId = sectorId;
    }

    public long getFrontId() {
        return frontId;
    }

    public void setFrontId(long frontId) {
        this.frontId = frontId;
    }

    public long getShovelId() {
        return shovelId;
    }

    public void setShovelId(long shovelId) {
        this.shovelId = shovelId;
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

    public double getTonsLoaded() {
        return tonsLoaded;
    }

    public void setTonsLoaded(double tonsLoaded) {
        this.tonsLoaded = tonsLoaded;
    }

    public boolean isLoad() {
        return isLoad;
    }

    /**
     * Named setLoad to pair with isLoad() while storing into the field isLoad.
     */
    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public SectorBean getQuarry() {
        return quarry;
    }

    /**
     * Stored apart from sector with no id mirror, so setting one never changes the other.
     */
    public void setQuarry(SectorBean quarry) {
        this.quarry = quarry;
    }

    public double getBlasting() {
        return blasting;
    }

    public void setBlasting(double blasting) {
        this.blasting = blasting;
    }

    public int getWell() {
        return well;
    }

    public void setWell(int well) {
        this.well = well;
    }

    public double getMeters() {
        return meters;
    }

    public void setMeters(double meters) {
        this.meters = meters;
    }
}

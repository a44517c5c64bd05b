/*
 * Represents one shift with its loads, delays, ended and sync flags and an integer distance. The
 * constructor leaves both lists null rather than empty, so callers must check for null before
 * iterating or adding until setLoads or setDelays is called. Those setters store the given list
 * itself.
 */
package ar.com.lanmerix.quic.beans.shifts;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.List;

public class ShiftBean extends ABean {
    private List<LoadBean> loads;
    private List<DelayBean> delays;
    private boolean ended;
    private boolean sync;
    private int distance;

    public ShiftBean() {
        this.loads = null;
        this.delays = null;
        this.ended = false;
        this.sync = false;
        this.distance = 0;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public List<LoadBean> getLoads() {
        return loads;
    }

    public void setLoads(List<LoadBean> loads) {
        this.loads = loads;
    }

    public List<DelayBean> getDelays() {
        return delays;
    }

    public void setDelays(List<DelayBean> delays) {
        this.delays = delays;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}

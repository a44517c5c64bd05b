package ar.com.lanmerix.quic.beans.shifts;

import ar.com.lanmerix.quic.beans.ABean;

/**
 * A cause within a DelayTypeBean. Only fuel causes ask for the litres loaded.
 */
public class DelayCauseBean extends ABean {
    private String name;
    private boolean fuel;

    public DelayCauseBean(String name) {
        this(name, false);
    }

    public DelayCauseBean(String name, boolean fuel) {
        this.name = name;
        this.fuel = fuel;
    }

    public String getName() {
        return name;
    }

    public boolean isFuel() {
        return fuel;
    }
}

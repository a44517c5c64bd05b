package ar.com.lanmerix.quic.beans.shifts;

import ar.com.lanmerix.quic.common.AppPreferences;

import java.io.Serializable;

public class ShiftDistance implements Serializable {

    private long shiftId;
    private int distance;
    private double lastLatitude;
    private double lastLongitude;

    public ShiftDistance() {
        this.shiftId = 0;
        this.distance = 0;
        this.lastLatitude = 0;
        this.lastLongitude = 0;
    }


    /**
     * Reads the stored instance, applies the reset rule of setShiftId, and writes it back so the
     * change persists.
     */
    public static void updateShiftId(long shiftId) {
        ShiftDistance shiftDistance = AppPreferences.getInstance().getShiftDistance();
        shiftDistance.setShiftId(shiftId);
        AppPreferences.getInstance().setShiftDistance(shiftDistance);
    }

    public int setNewPointAndCalculate(double latitude, double longitude) {
        // A coordinate of exactly 0 counts as no previous point. The first point only records a
        // start, and the step after a point on latitude 0 or longitude 0 adds nothing.
        if (this.lastLatitude != 0 && this.lastLongitude != 0) {
            // Arguments go latitudes first, then longitudes, to match the parameter order of
            // distance.
            double meters = distance(this.lastLatitude, latitude, this.lastLongitude, longitude, 0, 0);
            // The sum is cast back to int, so each step drops its fraction: 5 + 2.9 stores 7.
            this.distance += meters;
        }
        this.lastLatitude = latitude;
        this.lastLongitude = longitude;
        return this.distance;
    }
    /**
     * Calculate distance between two points in latitude and longitude taking
     * into account height difference. If you are not interested in height
     * difference pass 0.0. Uses Haversine method as its base.
     * <p>
     * latitude1, longitude1 Start point latitude2, longitude2 End point
     * elevation1 Start altitude in meters elevation2 End altitude in meters
     *
     * @returns Distance in Meters
     */
    private double distance(double latitude1, double latitude2, double longitude1,
                            double longitude2, double elevation1, double elevation2) {

        final int R = 6371; // Radius of the earth

        double latDistance = Math.toRadians(latitude2 - latitude1);
        double lonDistance = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // R is in kilometres, so this scales the result to meters. A change of 0.001 degree of
        // latitude gives about 111 m.
        double distance = R * c * 1000; // convert to meters

        double height = elevation1 - elevation2;

        distance = Math.pow(distance, 2) + Math.pow(height, 2);

        return Math.sqrt(distance);
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        // An id of 0 always resets the point and the distance. Passing the same non-zero id again
        // keeps both.
        if (shiftId == 0 || this.shiftId != shiftId) {
            this.lastLatitude = 0;
            this.lastLongitude = 0;
            this.distance = 0;
            this.shiftId = shiftId;
        }
    }

    public int getDistance() {
        return distance;
    }
}

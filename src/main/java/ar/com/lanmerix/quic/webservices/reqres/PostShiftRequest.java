/*
 * Builds the request body for posting a shift by converting the shift bean's loads and delays
 * through PostLoadsRequest and PostDelaysRequest. Both lists start empty and are replaced only
 * when the bean's list is non-empty, so a null or empty bean list is sent as an empty list.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.shifts.ShiftBean;

import java.util.ArrayList;
import java.util.List;

public class PostShiftRequest {

    protected List<PostLoadsRequest.Load> loads = new ArrayList<>();
    protected List<PostDelaysRequest.Delay> delays = new ArrayList<>();

    /**
     * shiftBean must not be null, because its getters are called without a check.
     */
    public PostShiftRequest(ShiftBean shiftBean) {
        if (shiftBean.getLoads() != null && !shiftBean.getLoads().isEmpty()) {
            loads = new PostLoadsRequest(shiftBean.getLoads()).getLoads();
        }
        if (shiftBean.getDelays() != null && !shiftBean.getDelays().isEmpty()) {
            delays = new PostDelaysRequest(shiftBean.getDelays()).getDelays();
        }
    }

    public List<PostLoadsRequest.Load> getLoads() {
        return loads;
    }

    public List<PostDelaysRequest.Delay> getDelays() {
        return delays;
    }
}

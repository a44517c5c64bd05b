/*
 * Reads the reply to a shift post, made of a status string and a result that holds the new shift
 * id. isSuccessful requires both a "success" status and a result.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import com.google.gson.annotations.SerializedName;

public class PostShiftResponse {

    @SerializedName("response")
    protected String response;

    @SerializedName("result")
    protected Result result;

    /**
     * Call this only after isSuccessful returns true, because a missing result makes it throw
     * NullPointerException.
     */
    public long getShiftId() {
        return result.shiftId;
    }

    public boolean isSuccessful() {
        if (response == null || result == null) {
            return false;
        }
        if (!response.equalsIgnoreCase("success")) {
            return false;
        }
        return true;
    }

    class Result {
        @SerializedName("shift_id")
        protected long shiftId;
    }

}

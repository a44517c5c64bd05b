/*
 * Holds the "picture" string of a JSON reply and exposes it as the picture URL.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import com.google.gson.annotations.SerializedName;

public class PostPictureResponse {

    @SerializedName("picture")
    protected String picture;

    public String getPictureUrl() {
        return picture;
    }
}

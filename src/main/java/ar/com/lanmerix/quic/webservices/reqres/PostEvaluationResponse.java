/*
 * Reads the id the server returns after an evaluation is posted.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import com.google.gson.annotations.SerializedName;

public class PostEvaluationResponse {

  @SerializedName("id")
  protected long evaluationId;

  public long getEvaluationId() {
    return evaluationId;
  }
}

/*
 * Receives an evaluation's status record through Gson's @SerializedName mapping and converts it
 * with getBean into an EvaluationStatusBean. getBean copies the ids and texts directly, resolves
 * status via EEvalStatus.get and parses both timestamps with the pattern yyyy-MM-dd HH:mm:ss.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.questions.EEvalStatus;
import ar.com.lanmerix.quic.beans.questions.EvaluationStatusBean;
import ar.com.lanmerix.quic.support.DateUtils;

import com.google.gson.annotations.SerializedName;

public class GetEvaluationStatusResponse {

  @SerializedName("id")
  private long id;

  @SerializedName("supervisor_id")
  private long supervisor_id;

  @SerializedName("shift_id")
  private long shift_id;

  @SerializedName("description")
  private String description;

  @SerializedName("status")
  private String status;

  @SerializedName("comments")
  private String comments;

  @SerializedName("supervisor_comments")
  private String supervisor_comments;

  @SerializedName("created_at")
  private String created_at;

  @SerializedName("updated_at")
  private String updated_at;

  @SerializedName("supervisorName")
  private String supervisorName;

  public EvaluationStatusBean getBean() {
    EvaluationStatusBean bean = new EvaluationStatusBean();
    bean.setId(id);
    bean.setSupervisorId(supervisor_id);
    bean.setShiftId(shift_id);
    bean.setDescription(description);
    bean.setStatus(EEvalStatus.get(status));
    bean.setComments(comments);
    bean.setSupervisorComments(supervisor_comments);
    // These two parses sit outside any try block, so anything stringToDate throws reaches the
    // caller of getBean instead of leaving one date unset.
    bean.setCreatedAt(DateUtils.stringToDate(created_at, "yyyy-MM-dd HH:mm:ss"));
    bean.setUpdatedAt(DateUtils.stringToDate(updated_at, "yyyy-MM-dd HH:mm:ss"));
    bean.setSupervisorName(supervisorName);
    return bean;
  }
}

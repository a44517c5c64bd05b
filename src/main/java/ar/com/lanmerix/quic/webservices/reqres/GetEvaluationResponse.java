/*
 * Holds one evaluation as read from JSON through Gson's @SerializedName keys, with its answers as
 * a nested list, and turns it into a CheckerEvalBean through toBean. The outer toBean copies the
 * ids and texts, resolves status through EEvalStatus.get and parses created_at. It then calls
 * Answer.toBean once per answer, appending each detail to the bean in response order. Only toBean
 * reads the fields, so an instance has to be filled by deserialization before it is called.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalDetailBean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckPointStatus;
import ar.com.lanmerix.quic.beans.questions.EEvalStatus;
import ar.com.lanmerix.quic.support.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetEvaluationResponse {

  @SerializedName("id")
  private long id;

  @SerializedName("supervisor_id")
  private long supervisorId;

  @SerializedName("shift_id")
  private long shiftId;

  @SerializedName("description")
  private String description;

  @SerializedName("status")
  private String status;

  @SerializedName("comments")
  private String comments;

  @SerializedName("supervisor_comments")
  private String supervisorComments;

  /**
   * Kept as text in the pattern yyyy-MM-dd HH:mm:ss and converted to a date only inside toBean.
   */
  @SerializedName("created_at")
  private String created_at;

  @SerializedName("answers")
  private List<Answer> answers;


  @SerializedName("userName")
  private String userName;


  @SerializedName("vehicleName")
  private String vehicleName;


  /**
   * Transforma esta información en su representación de bean.
   *
   * @return Bean de cuestionario con preguntas y respuestas.
   */
  public CheckerEvalBean toBean() {
    CheckerEvalBean bean = new CheckerEvalBean();
    bean.setId(id);
    bean.setSupervisorId(supervisorId);
    bean.setShiftId(shiftId);
    bean.setDescription(description);
    bean.setStatus(EEvalStatus.get(status));
    bean.setComments(comments);
    bean.setSupervisorComments(supervisorComments);
    bean.setUserName(userName);
    bean.setVehicleName(vehicleName);
    // A created_at that fails to parse is swallowed, so the bean is still returned, only with
    // createdAt left unset.
    try {
      bean.setCreatedAt(DateUtils.stringToDate(created_at, "yyyy-MM-dd HH:mm:ss"));
    } catch (Exception e) {
    }
    // A missing answers key adds nothing, and getDetails must hand back a live, non-null list
    // because details are appended to it directly.
    if (answers != null) {
      for (Answer answer : answers) {
        bean.getDetails().add(answer.toBean());
      }
    }

    return bean;
  }

  protected static class Answer {

    @SerializedName("id")
    protected long id;

    @SerializedName("vehicle_id")
    protected long vehicle_id;

    @SerializedName("shift_id")
    protected long shift_id;

    @SerializedName("question_id")
    protected long question_id;

    @SerializedName("question")
    protected String question;

    @SerializedName("answer")
    protected String answer;

    @SerializedName("user_comments")
    protected String user_comments;

    @SerializedName("picture")
    protected String picture;


    @SerializedName("created_at")
    protected String created_at;

    /**
     * Copies the ids, question text, comments and picture one to one and turns the answer text
     * into an ECheckPointStatus through its get lookup.
     */
    public CheckerEvalDetailBean toBean() {
      CheckerEvalDetailBean detail = new CheckerEvalDetailBean();
      detail.setId(id);
      detail.setVehicleId(vehicle_id);
      detail.setQuestionId(question_id);
      detail.setAnswer(ECheckPointStatus.get(answer));
      detail.setUserComments(user_comments);
      detail.setPicture(picture);
      detail.setQuestion(question);
      return detail;
    }
  }
}

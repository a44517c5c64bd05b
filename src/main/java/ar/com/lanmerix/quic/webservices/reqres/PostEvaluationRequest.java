/*
 * Flattens an evaluation into the answer list to post by walking every question of every group in
 * the evaluation's question container. It appends one Answer per question, keeping group order and
 * then question order. Each Answer carries the question id and status key, plus the comment and
 * picture URL with nulls replaced by empty strings.
 */
package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.beans.questions.QuestionGroupBean;

import java.util.ArrayList;
import java.util.List;

public class PostEvaluationRequest {

  protected List<Answer> answers = new ArrayList<>();

  public PostEvaluationRequest(EvaluationBean evaluation) {

    // A missing container or a missing group list leaves answers empty rather than failing.
    if (evaluation.getQuestionsContainer() != null) {

      List<QuestionGroupBean> questionsGroupList = evaluation.getQuestionsContainer().getQuestionsGroupList();

      if (questionsGroupList != null) {


        for (QuestionGroupBean group : questionsGroupList) {
          
          // The question list is iterated without a null check, so each group must supply one.
          for (QuestionBean question : group.getQuestionList()) {

            
            //evaluation:
            //QuestionContainer
            //***QuestionGroup
            //********Question

            Answer answer = new Answer();
            answer.setId(question.getId());
            // Unanswered questions keep a null answer, while comment and picture fall back to
            // empty strings, so answer is the only field that can be null.
            answer.setAnswer(question.getStatus() == null ? null : question.getStatus().getKey());
            answer.setComment(question.getComment() == null ? "" : question.getComment());
            answer.setPicture(question.getImagenUrl() == null ? "" : question.getImagenUrl());

            answers.add(answer);

          }
        }


      }

    }

  }

  public List<Answer> getAnswers() {
    return answers;
  }

  public class Answer {

    private long id;
    private String answer;
    private String comment;
    private String picture;


    public long getId() {
      return id;
    }

    public void setId(long id) {
      this.id = id;
    }

    public String getAnswer() {
      return answer;
    }

    public void setAnswer(String answer) {
      this.answer = answer;
    }

    public String getComment() {
      return comment;
    }

    public void setComment(String comment) {
      this.comment = comment;
    }

    public String getPicture() {
      return picture;
    }

    public void setPicture(String picture) {
      this.picture = picture;
    }
  }


}

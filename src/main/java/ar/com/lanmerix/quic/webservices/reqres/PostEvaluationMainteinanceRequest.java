package ar.com.lanmerix.quic.webservices.reqres;

import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.beans.questions.QuestionGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens a maintenance evaluation into one answer per question, group by group. The maintenance
 * screen writes each answer into the question's text: a litre count in the first group, "1" or
 * "0" for a checkbox in the others.
 */
public class PostEvaluationMainteinanceRequest {

  protected List<Answer> answers = new ArrayList<>();

  public PostEvaluationMainteinanceRequest(EvaluationBean evaluation) {

    // No questions container, or no group list, leaves answers empty.
    if (evaluation.getQuestionsContainer() != null) {

      List<QuestionGroupBean> questionsGroupList = evaluation.getQuestionsContainer().getQuestionsGroupList();

      if (questionsGroupList != null) {

        for (QuestionGroupBean group : questionsGroupList) {

          for (QuestionBean question : group.getQuestionList()) {

            Answer answer = new Answer();
            answer.setId(question.getId());
            answer.setAnswer(question.getQuestion());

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
  }
}

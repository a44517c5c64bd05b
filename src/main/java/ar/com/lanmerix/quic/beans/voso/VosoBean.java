package ar.com.lanmerix.quic.beans.voso;

import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.beans.questions.QuestionGroupBean;
import ar.com.lanmerix.quic.beans.questions.QuestionsContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VosoBean extends ABean {

	protected QuestionGroupBean questionsGroup = null;

	/**
	 * Keeps the questions whose subgroup equals crusherNumber. Needs questionsGroup set and every
	 * question to have a subgroup, since intValue is called on it.
	 */
	public List<QuestionBean> filterQuestionsByCrusherNumber(int crusherNumber) {
		List<QuestionBean> list = this.getQuestionsGroup().getQuestionList();
		List<QuestionBean> listResult = new ArrayList<QuestionBean>();
		for (QuestionBean qb : list) {
			if (qb.getSubgroup().intValue() == crusherNumber) {
				listResult.add(qb);
			}
		}
		return listResult;

	}

	public QuestionGroupBean getQuestionsGroup() {
		return questionsGroup;
	}

	public void setQuestionsGroup(QuestionGroupBean questionsGroup) {
		this.questionsGroup = questionsGroup;
	}

	/**
	 * Completed only when every question of this crusher number has a status; an empty list counts
	 * as completed. Needs questionsGroup to be set.
	 */
	public boolean isCompleted(int crusherNumber) {
		for (QuestionBean b : filterQuestionsByCrusherNumber(crusherNumber)) {
			if (b.getStatus() == null)
				return false;
		}
		return true;
	}

	public List<QuestionBean> getAllQuestionsWithImage() {
		List<QuestionBean> listResult = new ArrayList<QuestionBean>();
		if (questionsGroup == null) {
			return listResult;
		}

		// Questions whose image path is null, or whose File check throws, are silently left out.
		for (QuestionBean qb : questionsGroup.getQuestionList()) {
			try {
				File f = new File(qb.getImagenFile());
				if (f.exists() || f.canRead()) {
					listResult.add(qb);
				}
			} catch (Exception e) {
			}
		}
		return listResult;
	}

	/**
	 * Wraps this crusher number's questions in a new group and container so they can be handled as
	 * an ordinary evaluation.
	 */
	public EvaluationBean toEvaluation(int crusherNumber) {
		QuestionsContainer container = new QuestionsContainer();
		QuestionGroupBean group = new QuestionGroupBean();
		group.setQuestionList(filterQuestionsByCrusherNumber(crusherNumber));
		container.getQuestionsGroupList().add(group);
		EvaluationBean eval=new EvaluationBean();
		eval.setQuestionsContainer(container);
		return eval;
	}
}

/*
 * Serializable holder of question groups and a general comment; getAllQuestionsWithImage walks
 * every group's questions to pick those whose image file is on disk.
 */
package ar.com.lanmerix.quic.beans.questions;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionsContainer implements Serializable {

	protected List<QuestionGroupBean> questionsGroupList = new ArrayList<>();
	protected String comment = "";

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<QuestionGroupBean> getQuestionsGroupList() {
		return questionsGroupList;
	}

	public void setQuestionsGroupList(List<QuestionGroupBean> questionsGroupList) {
		this.questionsGroupList = questionsGroupList;
	}

	/**
	 * Returns a new list, left empty when the group list is null.
	 */
	public List<QuestionBean> getAllQuestionsWithImage() {
		List<QuestionBean> questionBeanList = new ArrayList<>();

		if (questionsGroupList != null) {
			for (QuestionGroupBean group : questionsGroupList) {
				List<QuestionBean> questions = group.getQuestionList();

				for (QuestionBean qb : questions) {
					try {
						// A null image path throws here and is caught below, so that question is
						// left out.
						File f = new File(qb.getImagenFile());

						// Because of ||, a file that exists is kept even when it cannot be read.
						if (f.exists() || f.canRead()) {
							questionBeanList.add(qb);
						}
					} catch (Exception e) {
						// questions without an image path are skipped
					}
				}
			}
		}

		return questionBeanList;
	}
}

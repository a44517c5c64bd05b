package ar.com.lanmerix.quic.beans.questions;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of questions, shown one group per page. The question list starts empty and is
 * changed in place.
 */
public class QuestionGroupBean extends ABean {

	private long groupId;
	private String groupTitle;
	private List<QuestionBean> questionList = new ArrayList<>();

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public List<QuestionBean> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<QuestionBean> questionList) {
		this.questionList = questionList;
	}
}

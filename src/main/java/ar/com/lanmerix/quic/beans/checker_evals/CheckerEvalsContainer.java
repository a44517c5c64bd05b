/*
 * Serializable holder that splits checker evaluations into a pending list and an approved list,
 * both starting empty.
 */
package ar.com.lanmerix.quic.beans.checker_evals;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckerEvalsContainer implements Serializable {

	/**
	 * Each setter swaps in the caller's list as it is, with no copy, so a null argument leaves
	 * that list null.
	 */
	private List<CheckerEvalBean> pendings = new ArrayList<>();
	private List<CheckerEvalBean> approved = new ArrayList<>();

	public List<CheckerEvalBean> getPendings() {
		return pendings;
	}

	public void setPendings(List<CheckerEvalBean> pendings) {
		this.pendings = pendings;
	}

	public List<CheckerEvalBean> getApproved() {
		return approved;
	}

	public void setApproved(List<CheckerEvalBean> approved) {
		this.approved = approved;
	}
}

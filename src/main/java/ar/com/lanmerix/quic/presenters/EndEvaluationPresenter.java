/*
 * Lets a supervisor close a checker evaluation by approving it or sending it to maintenance. The
 * constructor reads the evaluation bean and a result code from the launch bundle. The view checks
 * isApproved to choose an action, then calls one of the two request methods; both send the same id
 * and supervisor comments to CheckerManager and differ only in the approval flag. The manager
 * replies through onEventReceived, which turns its patch events and global failures into view
 * callbacks.
 */
package ar.com.lanmerix.quic.presenters;

import android.os.Bundle;

import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.managers.CheckerManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

public class EndEvaluationPresenter extends APresenter {
    public interface IView extends IBaseView {

        /** To notify request success **/
        void onRequestSuccess();

        /**
         * To notify request failure
         *
         * @param errorMessage The error message
         */
        void onRequestFailure(String errorMessage);

    }

    private IView iView;
    private CheckerManager manager;
    private CheckerEvalBean evaluation;
    private String result;

    public EndEvaluationPresenter(final IView iView, final Bundle parameters) {
        this.iView = iView;
        this.manager = new CheckerManager(iView.getContext(), this);

        if (parameters != null && parameters.containsKey("eval"))
            this.evaluation = (CheckerEvalBean) parameters.getSerializable("eval");

        if (parameters != null && parameters.containsKey("result"))
            this.result = parameters.getString("result");
    }

    /**
     * Only "A", in either letter case, counts as approved. A bundle without "result" leaves the
     * field null, so one must be supplied before this is called.
     */
    public boolean isApproved() {
        return this.result.equalsIgnoreCase("A");
    }

    /** Notify server that this evaluation has not been approved **/
    public void requestEvaluationToMaintenance() {
        // Requires an evaluation passed under "eval". The false flag marks it as not approved.
        this.manager.requestApproveEvaluation(false, this.evaluation.getId(), this.evaluation.getSupervisorComments());
    }

    /** Notify server that this evaluation have been approved **/
    public void requestEvaluationToApprove() {
        this.manager.requestApproveEvaluation(true, this.evaluation.getId(), this.evaluation.getSupervisorComments());
    }

    public CheckerEvalBean getEvaluation() {
        return evaluation;
    }

    @Override
    public void onEventReceived(final Object source, final Object event) {
        if (event instanceof CheckerManager.PatchApprovedSuccessEvent) {
            iView.onRequestSuccess();
        } else if (event instanceof CheckerManager.PatchApprovedFailureEvent) {
            CheckerManager.PatchApprovedFailureEvent evt = (CheckerManager.PatchApprovedFailureEvent) event;
            // The view gets the failure event's own message, not a fixed text.
            iView.onRequestFailure(evt.getErrorMessage());
        }

        // Manage global errors
        if (event instanceof ConnectionFailureEvent || event instanceof ServerFailureEvent) {
            // This check is a separate if, not part of the chain above, so connection and server
            // failures always reach onServiceRequestError.
            iView.onServiceRequestError((IFailureEvent) event);
        }
    }

    @Override public void resume() {
    }

    @Override public void pause() {
    }

    @Override
    public void onBackPressed() {
        // Do nothing. User can go back safely.
    }
}

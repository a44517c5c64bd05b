/*
 * Sends a maintenance user's edited answers for a checker evaluation back to the server. The
 * constructor takes the evaluation bean from the launch bundle under "eval". sendEvaluation wraps
 * the given questions in a new EvaluationBean and asks MaintenanceManager to approve it under that
 * evaluation's id. The manager's patch success and failure events come back through
 * onEventReceived and are passed to the view, along with connection and server failures.
 */
package ar.com.lanmerix.quic.presenters;

import android.os.Bundle;

import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.questions.QuestionsContainer;
import ar.com.lanmerix.quic.managers.MaintenanceManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

public class MaintenanceEvaluationDetailPresenter extends APresenter {
    public interface IView extends IBaseView {

        /** Trigger this event on successful save **/
        void onRequestSaveEvaluationSuccess();

        /**
         * Trigger this event on failure
         *
         * @param errorMessage The error message
         */
        void onRequestSaveEvaluationFailure(String errorMessage);

    }

    private IView iView;
    private MaintenanceManager manager;
    /**
     * Stays null when the bundle has no "eval". sendEvaluation reads its id, so the bean must be
     * present before sending.
     */
    private CheckerEvalBean checkerEvalBean;

    public MaintenanceEvaluationDetailPresenter(final IView iView, final Bundle parameters) {
        this.iView = iView;
        this.manager = new MaintenanceManager(iView.getContext(), this);

        // If there is a serializable attached with key "eval", use it as given evaluation
        if (parameters != null && parameters.containsKey("eval")) {
            this.checkerEvalBean = (CheckerEvalBean) parameters.getSerializable("eval");
        }
    }

    @Override
    public void onEventReceived(final Object source, final Object event) {

        if (event instanceof MaintenanceManager.PatchApprovedSuccessEvent) {
            // Notify success
            iView.onRequestSaveEvaluationSuccess();
        } else if (event instanceof MaintenanceManager.PatchApprovedFailureEvent) {
            // Notify error
            MaintenanceManager.PatchApprovedFailureEvent evt = (MaintenanceManager.PatchApprovedFailureEvent) event;
            // The view gets the failure event's own message, not a fixed text.
            iView.onRequestSaveEvaluationFailure(evt.getErrorMessage());
        }

        // Manage global errors
        if (event instanceof ConnectionFailureEvent || event instanceof ServerFailureEvent) {
            // Kept outside the if-chain above, so global connection and server failures are
            // reported independently of the patch events.
            iView.onServiceRequestError((IFailureEvent) event);
        }
    }

    /**
     * Send the evaluation to the back-end
     */
    public void sendEvaluation(QuestionsContainer questionsContainer) {
        // Only the questions container is set on the new bean; its other fields keep their
        // defaults. The evaluation id is passed as a separate argument.
        EvaluationBean modifiedEvaluation = new EvaluationBean();
        modifiedEvaluation.setQuestionsContainer(questionsContainer);
        this.manager.requestApproveEvaluation(checkerEvalBean.getId(), modifiedEvaluation);
    }

    public CheckerEvalBean getCheckerEvalBean() {
        return checkerEvalBean;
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

package ar.com.lanmerix.quic.presenters;

import android.os.Bundle;

import ar.com.lanmerix.quic.beans.questions.EvaluationStatusBean;
import ar.com.lanmerix.quic.managers.EvaluationManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

/**
 * Presenter that asks the server for the status of one evaluation, given by "evaluation_id".
 */
public class EvaluationStatusPresenter extends APresenter {
    public interface IView extends IBaseView {

        /**
         * To notify the evaluation status obtained
         *
         * @param evaluationStatus The object containing the evaluation status
         */
        void onGetEvaluationStatusSuccess(EvaluationStatusBean evaluationStatus);

        /**
         * To notify an error obtaining the evaluation status
         *
         * @param errorMessage The error message
         */
        void onGetEvaluationStatusFailure(String errorMessage);

    }

    private IView iView;
    private EvaluationManager manager;
    private Long evaluationId;

    public EvaluationStatusPresenter(final IView iView, final Bundle parameters) {
        this.iView = iView;
        this.manager = new EvaluationManager(iView.getContext(), this);
        // A missing "evaluation_id" yields 0, which is requested as is. Parameters must be
        // non-null.
        this.evaluationId = parameters.getLong("evaluation_id");
    }

    /**
     * Requests the API for the status of the evaluation
     */
    public void requestEvaluationStatus() {
        this.manager.requestGetEvaluationStatus(this.evaluationId);
    }

    public Long getEvaluationId() {
        return evaluationId;
    }

    @Override
    public void onEventReceived(final Object source, final Object event) {

        // The failure message is fixed text and ignores any detail carried by the failure event.
        if (event instanceof EvaluationManager.GetEvaluationStatusSuccessEvent) {
            // Notify success getting evaluation status
            EvaluationManager.GetEvaluationStatusSuccessEvent evt = (EvaluationManager.GetEvaluationStatusSuccessEvent) event;
            iView.onGetEvaluationStatusSuccess(evt.getStatus());
        } else if (event instanceof EvaluationManager.GetEvaluationStatusFailureEvent) {
            // Notify error getting evaluation status
            iView.onGetEvaluationStatusFailure("No se pudo obtener el estado de su evaluación.");
        }

        // Manage global errors
        if (event instanceof ConnectionFailureEvent || event instanceof ServerFailureEvent) {
            iView.onServiceRequestError((IFailureEvent) event);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void onBackPressed() {
        // Do nothing. User can go back safely.
    }

}

package ar.com.lanmerix.quic.presenters;

import android.content.Intent;

import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalsContainer;
import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.controllers.ShiftController;
import ar.com.lanmerix.quic.managers.CheckerManager;
import ar.com.lanmerix.quic.services.SendingQueue;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.GeoLocationHelper;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;

/**
 * Presenter for the supervisor screen. It requests the pending and approved evaluations, the
 * detail of one of them, and ends the current shift. Every request answers the view, because the
 * view reschedules its poll or closes its progress dialog on each answer.
 */
public class CheckerPresenter extends APresenter {
    private CheckerManager manager;
    private IView iView;

    public CheckerPresenter(IView iView) {
        this.iView = iView;
        manager = new CheckerManager(iView.getContext(), this);
    }

    public void requestEvaluations() {
        try {
            manager.requestEvals();
        } catch (Exception e) {
            // Thrown before any request is sent, for example with no stored user.
            e.printStackTrace();
            iView.onRequestEvaluationsFailure("No se pudieron obtener las evaluaciones.");
        }
    }

    public void requestEvaluationDetail(long evaluationId) {
        manager.requestEvaluationDetail(evaluationId);
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onEventReceived(Object caller, Object eventObject) {
        if (eventObject instanceof CheckerManager.GetEvalsSuccessEvent) {
            // The manager stores the evaluations before it sends this event.
            iView.onRequestEvaluationsSuccess(AppPreferences.getInstance().getCheckerEvalsContainer());
        } else if (eventObject instanceof CheckerManager.GetEvalsFailureEvent) {
            String message = ((CheckerManager.GetEvalsFailureEvent) eventObject).getErrorMessage();
            iView.onRequestEvaluationsFailure(message != null ? message : "No se pudieron obtener las evaluaciones.");
        } else if (eventObject instanceof CheckerManager.GetEvalSuccessEvent) {
            iView.onRequestEvaluationSuccess(((CheckerManager.GetEvalSuccessEvent) eventObject).getEval());
        } else if (eventObject instanceof CheckerManager.GetEvalFailureEvent) {
            String message = ((CheckerManager.GetEvalFailureEvent) eventObject).getErrorMessage();
            iView.onRequestEvaluationFailure(message != null ? message : "No se pudo obtener la evaluación.");
        }

        // Outside the else-if chain, so connection and server failures always reach the view.
        if (eventObject instanceof ConnectionFailureEvent || eventObject instanceof ServerFailureEvent) {
            iView.onServiceRequestError((IFailureEvent) eventObject);
        }
    }

    /**
     * Saves the active shift as ended with no distance, stops tracking, starts the sending queue
     * and returns to the welcome screen with a cleared task.
     */
    public void endShift() throws Exception {
        ShiftController shiftController = new ShiftController();
        UserBean userBean = AppPreferences.getInstance().getUserBean();
        ShiftBean currentShift = shiftController.get(userBean.getActiveShiftId());
        if (currentShift == null) {
            currentShift = new ShiftBean();
            currentShift.setId(userBean.getActiveShiftId());
        }
        currentShift.setDistance(0);
        currentShift.setEnded(true);

        shiftController.save(currentShift);
        GeoLocationHelper.getInstance(iView.getContext()).stopTracking();
        SendingQueue.getInstance().startOperating();
        Intent intent = new Intent(iView.getContext(), WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        iView.getContext().startActivity(intent);
        ((BaseActivity) iView.getContext()).finish();
    }

    public interface IView extends IBaseView {
        void onRequestEvaluationsSuccess(CheckerEvalsContainer checkerEvalsContainer);

        void onRequestEvaluationsFailure(String message);

        void onRequestEvaluationSuccess(CheckerEvalBean eval);

        void onRequestEvaluationFailure(String message);
    }
}

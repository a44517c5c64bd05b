/*
 * Exposes the evaluations that a checker can load and ends the active shift for the maintenance
 * screen. requestEvaluations hands the work to a CheckerManager, whose success or failure events
 * come back through onEventReceived and are passed to the view. endShift marks the user's active
 * shift as ended with no distance, stops location tracking, starts the sending queue and replaces
 * the task with the welcome screen.
 */
package ar.com.lanmerix.quic.presenters;

import android.content.Intent;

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

public class MaintenancePresenter extends APresenter {
    private CheckerManager manager;
    private IView iView;

    public MaintenancePresenter(IView iView) {
        this.iView = iView;
        // The manager gets this presenter as its second argument, which is how its result events
        // reach onEventReceived.
        manager = new CheckerManager(iView.getContext(), this);
    }

    public void requestEvaluations() {
        manager.requestEvals();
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
            // The success event carries no data here; the evaluations container is read from
            // AppPreferences instead.
            iView.onRequestEvaluationsSuccess(AppPreferences.getInstance().getCheckerEvalsContainer());
        } else if (eventObject instanceof CheckerManager.GetEvalsFailureEvent) {
            iView.onRequestEvaluationsFailure("No se pudieron obtener las evaluaciones.");
        }

        // This check stands apart from the chain above, so it runs whatever that chain matched.
        if (eventObject instanceof ConnectionFailureEvent || eventObject instanceof ServerFailureEvent) {
            iView.onServiceRequestError((IFailureEvent) eventObject);
        }
    }

    public void endShift() throws Exception {
        ShiftController shiftController = new ShiftController();
        UserBean userBean = AppPreferences.getInstance().getUserBean();
        // If no stored shift has the active id, a new bean with only that id is built, so the
        // ended flag is still saved.
        ShiftBean currentShift = shiftController.get(userBean.getActiveShiftId());
        if(currentShift == null) {
            currentShift = new ShiftBean();
            currentShift.setId(userBean.getActiveShiftId());
        }
        currentShift.setDistance(0);
        currentShift.setEnded(true);

        // The ended shift is saved before the queue is started, so the queue run can pick it up.
        shiftController.save(currentShift);
        GeoLocationHelper.getInstance(iView.getContext()).stopTracking();
        SendingQueue.getInstance().startOperating();
        Intent intent = new Intent(iView.getContext(), WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK makes the welcome screen the only activity left in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        iView.getContext().startActivity(intent);
        ((BaseActivity)iView.getContext()).finish();
    }

    public interface IView extends IBaseView {
        void onRequestEvaluationsSuccess(CheckerEvalsContainer checkerEvalsContainer);
        void onRequestEvaluationsFailure(String message);
    }
}

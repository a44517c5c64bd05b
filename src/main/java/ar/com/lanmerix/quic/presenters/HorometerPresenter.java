/*
 * Holds the horometer reading of the evaluation in progress and lets the user either continue to
 * the checklist or end the shift. The evaluation lives in AppPreferences. The constructor loads
 * it, or creates and saves one seeded from the user's reserved vehicle. resume reloads it, and
 * requestSaveHorometerValue validates the value, stores it and opens Check2Activity. endShift
 * marks the active shift as ended locally, stops location tracking, starts the sending queue and
 * restarts at the welcome screen in a new task.
 */
package ar.com.lanmerix.quic.presenters;

import android.content.Intent;

import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.controllers.ShiftController;
import ar.com.lanmerix.quic.services.SendingQueue;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.GeoLocationHelper;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.ui.commons.Check2Activity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;

public class HorometerPresenter extends APresenter {
    public interface IView extends IBaseView {

    }

    private IView iView;
    private EvaluationBean evaluation;

    public HorometerPresenter(final IView iView) {
        this.iView = iView;

        // A stored evaluation is reused as is, so a reading saved earlier becomes the new lower
        // bound.
        this.evaluation = AppPreferences.getInstance().getEvaluation();

        if (this.evaluation == null) {
            // Generate (and configure) a new evaluation
            UserBean user = AppPreferences.getInstance().getUserBean();

            this.evaluation = new EvaluationBean();

            // With no reserved vehicle, the horometer keeps the default value of a new
            // EvaluationBean.
            if (user.getReservedVehicle() != null) {
                this.evaluation.setHorometer(user.getReservedVehicle().getHorometer());
            }

            AppPreferences.getInstance().saveEvaluation(evaluation);
        }
    }

    public double getInitialHorometerValue() {
        return this.evaluation.getHorometer();
    }

    public void validateHorometerValue(double value) throws Exception {
        // Check the horometer value is not lower than initial value
        if (value < this.evaluation.getHorometer()) {
            // The value may equal the stored reading but not go below it. For a stored 1200.5, the
            // value 1200.4 throws and 1200.5 passes.
            throw new Exception("El horómetro no puede tener un valor menor a " + this.evaluation.getHorometer() + " horas.");
        }
    }

    public void requestSaveHorometerValue(double value) throws Exception {
        validateHorometerValue(value);

        // The evaluation is stored before Check2Activity starts, so the stored copy already holds
        // the new value when that screen opens.
        evaluation.setHorometer(value);
        AppPreferences.getInstance().saveEvaluation(evaluation);

        // Go to the evaluation screen
        Intent intent = new Intent(iView.getContext(), Check2Activity.class);
        iView.getContext().startActivity(intent);
    }

    public void endShift() throws Exception {
        ShiftController shiftController = new ShiftController();
        UserBean user = AppPreferences.getInstance().getUserBean();

        ShiftBean activeShift = shiftController.get(user.getActiveShiftId());

        // With no local row for the active shift id, a new one is created with that id so the
        // ended flag can still be saved.
        if (activeShift == null) {
            // generate new shift
            activeShift = new ShiftBean();
            activeShift.setId(user.getActiveShiftId());
        }

        // Mark shift to sync
        activeShift.setDistance(0);
        activeShift.setEnded(true);
        shiftController.save(activeShift);

        // Stop service
        GeoLocationHelper.getInstance(iView.getContext()).stopTracking();

        // Mark the queue to be sent
        SendingQueue.getInstance().startOperating();

        // Go to the welcome screen and close current activity.
        Intent intent = new Intent(iView.getContext(), WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NEW_TASK together with CLEAR_TASK removes every earlier activity, so back cannot return
        // here. The cast below requires the view's context to be a BaseActivity.
        iView.getContext().startActivity(intent);
        ((BaseActivity) iView.getContext()).finish();
    }

    @Override
    public void onEventReceived(final Object source, final Object event) {

    }

    @Override public void resume() {
        // Reloading keeps validateHorometerValue checking against the evaluation currently stored
        // in AppPreferences.
        this.evaluation = AppPreferences.getInstance().getEvaluation();
    }

    @Override public void pause() {
    }

    @Override
    public void onBackPressed() {
        // Do nothing. User can go back safely.
    }

}

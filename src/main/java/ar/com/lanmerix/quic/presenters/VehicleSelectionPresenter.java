/*
 * Drives the vehicle-selection screen: it lists stored vehicles whose status is AVAILABLE,
 * reserves the one the user picks through EvaluationManager, and routes on to the next screen. The
 * reservation result arrives later in onEventReceived, which saves a new evaluation for the chosen
 * vehicle before telling the view. selectedVehicleBean is the state shared by
 * requestReserveVehicle, goNext and the event handler, so a vehicle must be requested before
 * goNext or the success event use it. When an evaluation id came in the extras and the pick
 * matches the stored checklisted vehicle, the server reservation is skipped. endShift closes the
 * user's active shift and returns to the welcome screen.
 */
package ar.com.lanmerix.quic.presenters;

import android.content.Intent;
import android.os.Bundle;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.beans.vehicles.EVehicleStatus;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.controllers.ShiftController;
import ar.com.lanmerix.quic.managers.EvaluationManager;
import ar.com.lanmerix.quic.services.SendingQueue;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.GeoLocationHelper;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.commons.EvaluationStatusActivity;
import ar.com.lanmerix.quic.ui.commons.HorometerActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class VehicleSelectionPresenter extends APresenter {

    public interface IView extends IBaseView {
        void onReserveVehicleSuccess();

        void onReserveVehicleFailure(String errorMessage);
    }

    /**
     * View that receives reservation results and service errors; its Context is also used for the
     * manager and for every intent started here.
     */
    private VehicleSelectionPresenter.IView		iView;

    private EvaluationManager 					manager;

    /**
     * Vehicle from the last requestReserveVehicle call; set back to null when the reservation
     * fails.
     */
    private VehicleBean							selectedVehicleBean 		= null;
    /**
     * Evaluation id from the launching extras, or null; only a non-null value lets the
     * same-vehicle shortcut apply.
     */
    private Long								paramEvaluationId			= null;

    public VehicleSelectionPresenter(VehicleSelectionPresenter.IView iView, Bundle extras) {
        this.iView 		= iView;
        this.manager 	= new EvaluationManager(iView.getContext(), this);

        try {
            // The id stays null when extras is null (the call throws) or lacks the key.
            if (extras.containsKey("evaluation_id")) {
                this.paramEvaluationId = extras.getLong("evaluation_id");
            }
        }catch (Exception e) {
        }

    }

    /**
     * Returns a new list with only the AVAILABLE vehicles, in stored order. Back colors are set on
     * every bean returned by getVehicles, not only the returned ones, cycling by position in the
     * full list: positions 0, 1, 2, 3 get truck1, truck2, truck3, truck1.
     */
    public List<VehicleBean> getAvailableVehicles() {
        List<VehicleBean> result 	= new ArrayList<VehicleBean>();
        int index					= 1;

        List<VehicleBean> allVehicleBeans = AppPreferences.getInstance().getVehicles();

        for (VehicleBean currentVehicleBean : allVehicleBeans) {
            if (currentVehicleBean.getStatus().equals(EVehicleStatus.AVAILABLE)) {
                result.add(currentVehicleBean);
            }
        }

        index = 1;
        for (int i = 0; i < allVehicleBeans.size(); i++) {
            VehicleBean currentVehicleBean = allVehicleBeans.get(i);

            if (index == 1) {
                currentVehicleBean.setBackColor(R.color.truck1);
                index = 2;
            }else if (index == 2) {
                currentVehicleBean.setBackColor(R.color.truck2);
                index = 3;
            }else if (index == 3) {
                currentVehicleBean.setBackColor(R.color.truck3);
                index = 1;
            }
        }

        return result;
    }

    /**
     * Remembers the pick, then either goes straight on when it matches the vehicle already
     * checklisted for the passed evaluation, or asks the manager to reserve it, whose outcome
     * comes back through onEventReceived. A null argument is ignored despite the annotation.
     */
    public void requestReserveVehicle(@NonNull VehicleBean vehicleBean) {
        if (vehicleBean == null) {
            return;
        }

        selectedVehicleBean = vehicleBean;

        if (isSameVehicle(selectedVehicleBean)) {
            goNext();
        }else {
            this.manager.reserveVehicle(selectedVehicleBean);
        }
    }


    /**
     * True only when an evaluation id was passed and the stored checklisted vehicle id equals the
     * selected vehicle's id; e.g. checklisted 5 and selected 5 gives true, while with no
     * evaluation id the result is false whatever the ids.
     */
    private boolean isSameVehicle(VehicleBean selectedVehicleBean) {
        System.out.println("SAME_VEHICLE / paramEvaluationId=" + paramEvaluationId);
        if (paramEvaluationId != null) {
            Long idChecklistedVehicle = AppPreferences.getInstance().getChecklistedVehicle();
            System.out.println("SAME_VEHICLE / idChecklistedVehicle=" + idChecklistedVehicle);
            System.out.println("SAME_VEHICLE / selectedVehicleBean.getId()=" + selectedVehicleBean.getId());
            if (idChecklistedVehicle != null && idChecklistedVehicle.longValue() == selectedVehicleBean.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Repeats the same-vehicle check on the current selection. A match opens the evaluation status
     * screen for the passed evaluation and finishes this activity; otherwise the horometer screen
     * opens on top and this one stays in the back stack. The view's Context must be a BaseActivity
     * for the finish cast.
     */
    public void goNext() {
        if (isSameVehicle(selectedVehicleBean)) {
            Intent intent = new Intent(iView.getContext(), EvaluationStatusActivity.class);
            intent.putExtra("evaluation_id", paramEvaluationId);
            iView.getContext().startActivity(intent);

            ((BaseActivity)iView.getContext()).finish();
        }else {
            Intent intent = new Intent(iView.getContext(), HorometerActivity.class);
            iView.getContext().startActivity(intent);
        }
    }

    @Override
    public void onEventReceived(Object sender, Object evt) {
        // The evaluation is seeded with the reserved vehicle's horometer and id and stored before
        // the view is told, so whatever the view opens next can already read it.
        if (evt instanceof EvaluationManager.PostReserveVehicleSuccessEvent) {
            EvaluationBean evaluation = new EvaluationBean();
            evaluation.setHorometer(selectedVehicleBean.getHorometer());
            evaluation.setVehicleId(selectedVehicleBean.getId());

            AppPreferences.getInstance().saveEvaluation(evaluation);

            iView.onReserveVehicleSuccess();
        }else if (evt instanceof EvaluationManager.PostReserveVehicleFailureEvent) {
            // Drops the selection so the next pick starts from scratch.
            selectedVehicleBean = null;
            EvaluationManager.PostReserveVehicleFailureEvent failureEvt = (EvaluationManager.PostReserveVehicleFailureEvent) evt;

            iView.onReserveVehicleFailure(failureEvt.getErrorMessage());
        }

        // Checked apart from the branches above, so transport and server failures reach the view's
        // common error handler as well.
        if (evt instanceof ConnectionFailureEvent || evt instanceof ServerFailureEvent) {
            iView.onServiceRequestError((IFailureEvent) evt);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * Loads the active shift by the user's active shift id, marks it ended with distance set to
     * zero and saves it, then stops location tracking and starts the sending queue before opening
     * the welcome screen. Exceptions from these calls propagate to the caller.
     */
    public void endShift() throws Exception{
        ShiftController ctr = new ShiftController();
        UserBean me = AppPreferences.getInstance().getUserBean();
        ShiftBean shiftBean = ctr.get(me.getActiveShiftId());

        if (shiftBean == null) {
            // With no stored shift for the active id, a new one is built under that id.
            shiftBean = new ShiftBean();
            shiftBean.setId(me.getActiveShiftId());
        }

        shiftBean.setDistance(0);
        shiftBean.setEnded(true);

        ctr.save(shiftBean);

        GeoLocationHelper.getInstance(iView.getContext()).stopTracking();

        SendingQueue.getInstance().startOperating();

        Intent intent = new Intent(iView.getContext(), WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so back cannot
        // return to vehicle selection.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        iView.getContext().startActivity(intent);
        ((BaseActivity)iView.getContext()).finish();
    }
}

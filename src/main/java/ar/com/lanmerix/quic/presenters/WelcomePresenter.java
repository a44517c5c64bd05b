/*
 * Backs the screen where a user starts a shift: it asks ShiftManager to start one and, on the
 * manager's success event, records the new shift id both for distance tracking and on the stored
 * user before telling the view. Failure events are passed to the view as a message or to its
 * common error handler.
 */
package ar.com.lanmerix.quic.presenters;

import ar.com.lanmerix.quic.beans.shifts.ShiftDistance;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.managers.ShiftManager;
import ar.com.lanmerix.quic.services.SendingQueue;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

public class WelcomePresenter extends APresenter {

    public interface IView extends IBaseView {
        void onStartShiftSuccess(Long shiftId);

        void onStartShiftFailure(String errorMessage);
    }

    private WelcomePresenter.IView 	iView;
    private ShiftManager 			manager;

    public WelcomePresenter(WelcomePresenter.IView iView) {
        this.iView 		= iView;
        this.manager 	= new ShiftManager(iView.getContext(), this);

        // Runs on every construction, so the sending queue is started whenever this screen is
        // built.
        SendingQueue.getInstance().startOperating();

    }

    public void requestStartShift() {
        this.manager.requestStartShift();
    }

    @Override
    public void onEventReceived(Object sender, Object evt) {
        // The user bean is read, changed and written back whole, so the active shift id and the
        // active flag are stored together; the view hears of success only after both stores are
        // updated.
        if (evt instanceof ShiftManager.StartShiftSuccessEvent) {
            ShiftManager.StartShiftSuccessEvent successEvt = (ShiftManager.StartShiftSuccessEvent) evt;

            ShiftDistance.updateShiftId(successEvt.getShiftId());

            UserBean userBean = AppPreferences.getInstance().getUserBean();
            userBean.setActiveShiftId(successEvt.getShiftId());
            userBean.setHasActiveShift(true);
            AppPreferences.getInstance().setUserBean(userBean);

            iView.onStartShiftSuccess(successEvt.getShiftId());
        }else if (evt instanceof ShiftManager.StartShiftFailureEvent) {
            ShiftManager.StartShiftFailureEvent failureEvt = (ShiftManager.StartShiftFailureEvent) evt;

            iView.onStartShiftFailure(failureEvt.getErrorMessage());
        }

        // Independent of the shift events, transport and server failures go to the view's common
        // error handler.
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
}

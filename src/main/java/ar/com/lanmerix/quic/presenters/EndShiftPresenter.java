/*
 * Fetches the end-of-shift report for the shift id given in the launch bundle.
 * requestEndShiftDetail refuses to go on while ShiftController still holds local shift rows. It
 * then requests either the crusher report or the general one, depending on the logged-in user's
 * type. ShiftManager answers through onEventReceived. Success and failure both reach the same view
 * callback, told apart by which of its two arguments is null.
 */
package ar.com.lanmerix.quic.presenters;

import android.os.Bundle;

import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.beans.users.EUserType;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.controllers.ShiftController;
import ar.com.lanmerix.quic.managers.ShiftManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.reports.all.PendingShiftSyncException;

import java.sql.SQLException;
import java.util.List;

public class EndShiftPresenter extends APresenter {
    public interface IView extends IBaseView {

        /**
         * To notify the result of the shift report request
         */
        void onRequestShiftReportSuccess(final String errorMessage, final AShiftReportBean report);

    }

    private IView iView;
    private ShiftManager manager;
    private Long shiftId;

    public EndShiftPresenter(final IView iView, final Bundle parameters) {
        this.iView = iView;
        this.manager = new ShiftManager(iView.getContext(), this);

        // Bundle.getLong returns 0 when the key is absent, so a missing "shift_id" requests shift
        // 0 instead of failing.
        this.shiftId = parameters.getLong("shift_id");
    }

    @Override
    public void initialize() {
        super.initialize();

    }

    public void requestEndShiftDetail() throws PendingShiftSyncException {
        try {
            // Check we don't have pending sync tasks
            List<ShiftBean> dbShifts = new ShiftController().gets(false);

            // Any row returned by gets(false) counts as pending sync. A non-empty list therefore
            // aborts before any network request, and the exception propagates to the caller.
            if (dbShifts != null && !dbShifts.isEmpty()) {
                throw new PendingShiftSyncException();
            }
        } catch (SQLException e) {
            // Error fetching shift data
            e.printStackTrace();
        }

        // A SQLException above is only printed, so a failed local query falls through and the
        // report is still requested.
        UserBean userBean = AppPreferences.getInstance().getUserBean();

        // Only CRUSHER users get the crusher report; every other user type gets the general one.
        if (userBean.getType().equals(EUserType.CRUSHER))
            manager.requestShiftReportCrusher(this.shiftId);
        else
            manager.requestShiftReportGeneral(this.shiftId);
    }

    @Override
    public void onEventReceived(final Object source, final Object event) {

        if (event instanceof ShiftManager.GetShiftReportSuccessEvent) {
            ShiftManager.GetShiftReportSuccessEvent evt = (ShiftManager.GetShiftReportSuccessEvent) event;
            iView.onRequestShiftReportSuccess(null, evt.getReport());
        } else if (event instanceof ShiftManager.GetShiftReportFailureEvent) {
            // A failure sends a fixed message with a null report, the reverse of the success call
            // above.
            iView.onRequestShiftReportSuccess("No se pudo obtener el detalle del reporte.", null);
        }

        // Manage global errors
        if (event instanceof ConnectionFailureEvent || event instanceof ServerFailureEvent) {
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

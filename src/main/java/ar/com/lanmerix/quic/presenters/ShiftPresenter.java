/*
 * Drives an active work shift: it tracks location, records loads, delays and bulk entries, fetches
 * shift reports and closes the shift. Location events update lastLocation and a running
 * ShiftDistance kept in AppPreferences, which endShift later writes into the ended shift. Each add
 * method saves its bean through a controller and then starts the SendingQueue, even when the save
 * threw. Report requests go to a ShiftManager whose result events return through onEventReceived
 * to the view.
 */
package ar.com.lanmerix.quic.presenters;

import android.content.Intent;
import android.location.Location;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.BulkCrusherBean;
import ar.com.lanmerix.quic.beans.location.CurrentLocation;
import ar.com.lanmerix.quic.beans.location.MovingLocation;
import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.beans.shifts.DelayBean;
import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.beans.shifts.ShiftBean;
import ar.com.lanmerix.quic.beans.shifts.ShiftDistance;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.controllers.BulkCrusherController;
import ar.com.lanmerix.quic.controllers.DelayController;
import ar.com.lanmerix.quic.controllers.LoadController;
import ar.com.lanmerix.quic.controllers.ShiftController;
import ar.com.lanmerix.quic.managers.ShiftManager;
import ar.com.lanmerix.quic.services.SendingQueue;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.GeoLocationHelper;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.crusher.shift.ShiftCrusherActivity;
import ar.com.lanmerix.quic.ui.reports.all.TruckShiftReportActivity;
import ar.com.lanmerix.quic.ui.reports.crushers.CrusherShiftReportActivity;

import java.sql.SQLException;

public class ShiftPresenter extends APresenter {
    private IView iView;
    private LoadController loadController;
    private DelayController delayController;
    private BulkCrusherController bulkController;
    private ShiftManager manager;
    /**
     * Read once in the constructor, so if AppPreferences later stores a different user bean
     * object, this field still refers to the old one.
     */
    private UserBean userBean;


    /**
     * Stays null until the first CurrentLocation event arrives; loads saved before then get no
     * coordinates.
     */
    private Location lastLocation = null;

    public ShiftPresenter(IView iView) {
        this.iView = iView;
        loadController = new LoadController();
        delayController = new DelayController();
        bulkController = new BulkCrusherController();
        userBean = AppPreferences.getInstance().getUserBean();
        manager = new ShiftManager(iView.getContext(), this);

        this.setupAsObserver();
    }

    @Override
    public void initialize() {
        super.initialize();
        // Tracking starts here and is stopped again in endShift.
        GeoLocationHelper.getInstance(iView.getContext()).startTracking();
        // Clearing the checklisted vehicle at shift start keeps the previous vehicle from carrying
        // over.
        AppPreferences.getInstance().setChecklistedVehicle(null);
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

    public void requestShiftReportGeneral(long shiftId) {
        manager.requestShiftReportGeneral(shiftId);
    }

    public void requestShiftReportCrusher(long shiftId) {
        manager.requestShiftReportCrusher(shiftId);
    }

    @Override
    public void onEventReceived(Object caller, Object eventObject) {
        if (eventObject instanceof CurrentLocation) {
            // Only the position is kept here; the distance is built from MovingLocation events.
            lastLocation = ((CurrentLocation) eventObject).getLocation();
        } else if (eventObject instanceof MovingLocation) {
            Location location = ((MovingLocation) eventObject).getLocation();
            // This is a read, update and write back: the stored distance is loaded, extended by
            // the new point, then saved again so endShift can read the total.
            ShiftDistance shiftDistance = AppPreferences.getInstance().getShiftDistance();
            shiftDistance.setNewPointAndCalculate(location.getLatitude(), location.getLongitude());
            AppPreferences.getInstance().setShiftDistance(shiftDistance);
        } else if (eventObject instanceof ShiftManager.GetShiftReportSuccessEvent) {
            ShiftManager.GetShiftReportSuccessEvent eventData = (ShiftManager.GetShiftReportSuccessEvent) eventObject;
            iView.onRequestShiftSuccess(eventData.getReport());
        } else if (eventObject instanceof ShiftManager.GetShiftReportFailureEvent) {
            iView.onRequestShiftFailure("No se pudo obtener el detalle del reporte.");
        }

        // Checked outside the chain above, so failure events reach the view whatever else matched.
        if (eventObject instanceof ConnectionFailureEvent || eventObject instanceof ServerFailureEvent) {
            iView.onServiceRequestError((IFailureEvent) eventObject);
        }
    }

    public void addLoadOrUnload(LoadBean loadBean) {
        // The shift id comes from the last entry in the current evaluations; with none, the bean
        // keeps the shift id it came with.
        if (!userBean.getCurrentEvaluations().isEmpty()) {
            loadBean.setShiftId(userBean.getCurrentEvaluations().get(userBean.getCurrentEvaluations().size() - 1).getShiftId());
        }
        try {
            if (lastLocation != null) {
                loadBean.setLatitude(lastLocation.getLatitude());
                loadBean.setLongitude(lastLocation.getLongitude());
            }
            // A failed save is only printed, and the queue below is still started.
            loadController.save(loadBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        SendingQueue.getInstance().startOperating();
    }

    public void addDelay(DelayBean delayBean) {
        if (!userBean.getCurrentEvaluations().isEmpty()) {
            delayBean.setShiftId(userBean.getCurrentEvaluations().get(userBean.getCurrentEvaluations().size() - 1).getShiftId());
        }
        try {
            delayBean.setShiftId(userBean.getActiveShiftId());
            delayController.save(delayBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        SendingQueue.getInstance().startOperating();
    }

    /**
     * The bean is marked unsynced before the save so that it counts as pending.
     */
    public void addBulk(BulkCrusherBean bulkBean) {
        try {
            bulkBean.setSync(false);
            bulkController.save(bulkBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        SendingQueue.getInstance().startOperating();
    }

    public void endShift() {
        ShiftController shiftController = new ShiftController();
        try {
            ShiftBean currentShift = shiftController.get(userBean.getActiveShiftId());
            if(currentShift == null) {
                currentShift = new ShiftBean();
                currentShift.setId(userBean.getActiveShiftId());
            }
            // The total comes from the ShiftDistance that the MovingLocation events have been
            // building.
            currentShift.setDistance(AppPreferences.getInstance().getShiftDistance().getDistance());
            currentShift.setEnded(true);
            shiftController.save(currentShift);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Tracking is stopped even if saving the shift failed, since the SQLException is caught
        // above.
        GeoLocationHelper.getInstance(iView.getContext()).stopTracking();
        SendingQueue.getInstance().startOperating();

        ((BaseActivity)iView.getContext()).finish();
        // The report screen is chosen by the runtime type of the view's context: crusher shifts
        // get the crusher report and all others get the truck report.
        Intent reportIntent;
        if (iView.getContext() instanceof ShiftCrusherActivity) {
            reportIntent = new Intent(iView.getContext(), CrusherShiftReportActivity.class);
        } else {
            reportIntent = new Intent(iView.getContext(), TruckShiftReportActivity.class);
        }
        // The report screen reads the shift to show from the "shift_id" extra.
        reportIntent.putExtra("shift_id", userBean.getActiveShiftId());
        // The report replaces the whole task, so back does not return to the shift screen.
        reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        iView.getContext().startActivity(reportIntent);
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    /**
     * The distance is shown as a whole number of metres, for example 1250 is shown as "1250 m.".
     */
    public void sendNotification(int distance) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(iView.getContext(), "LALALA")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Shift distance")
                        .setContentText(distance + " m.")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Because the id is fixed, each call replaces the previous shift distance notification
        // instead of adding a new one.
        int mNotificationId = 15;
// Get an instance of the NotificationManager service
        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(iView.getContext());
// Build the notification and issues it with notification manager.
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    public interface IView extends IBaseView {
        public void onRequestShiftSuccess(AShiftReportBean report);

        public void onRequestShiftFailure(String message);
    }
}

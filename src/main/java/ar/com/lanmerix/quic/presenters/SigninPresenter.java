/*
 * Handles sign-in and chooses the first screen after a successful login. requestLogin passes the
 * credentials to a UsersManager, whose success or failure events return through onEventReceived.
 * On success, the route depends on whether the user has an active shift, the status of the first
 * current evaluation, the user type and whether a vehicle is reserved. Each route starts one
 * activity and finishes the sign-in activity, except the toast branches, which leave the user on
 * the sign-in screen.
 */
package ar.com.lanmerix.quic.presenters;

import android.content.Intent;
import android.widget.Toast;

import ar.com.lanmerix.quic.beans.questions.EEvalStatus;
import ar.com.lanmerix.quic.beans.questions.EvaluationStatusBean;
import ar.com.lanmerix.quic.beans.users.EUserType;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.managers.UsersManager;
import ar.com.lanmerix.quic.services.SendingQueue;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.anim_shifts.driller.ShiftDrillAnimActivity;
import ar.com.lanmerix.quic.ui.anim_shifts.shovel.ShiftShovelAnimActivity;
import ar.com.lanmerix.quic.ui.anim_shifts.truck.ShiftTruckAnimActivity;
import ar.com.lanmerix.quic.ui.checker.CheckerActivity;
import ar.com.lanmerix.quic.ui.commons.EvaluationStatusActivity;
import ar.com.lanmerix.quic.ui.commons.HorometerActivity;
import ar.com.lanmerix.quic.ui.commons.VehicleSelectionActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;
import ar.com.lanmerix.quic.ui.crusher.shift.ShiftCrusherActivity;
import ar.com.lanmerix.quic.ui.manteinance.MaintenanceActivity;

import com.google.firebase.iid.FirebaseInstanceId;

public class SigninPresenter extends APresenter {
    private UsersManager manager;
    private IView iView;

    public SigninPresenter(IView iView){
        this.iView = iView;
        // The manager gets this presenter, so its login events arrive in onEventReceived.
        manager = new UsersManager(iView.getContext(), this);

        System.out.println("FBID: " + FirebaseInstanceId.getInstance().getToken());
    }

    public void requestLogin(String username, String plainPassword) throws Exception {
        UserBean userBean = AppPreferences.getInstance().getUserBean();
        // A login is sent directly when no user is stored, or when the stored username matches the
        // given one after trimming, ignoring case.
        if (userBean == null || userBean.getUsername().trim().equalsIgnoreCase(username.trim())) {
            manager.requestLogin(username, plainPassword);
        } else {
            boolean pendingSyncs = false;
            if (pendingSyncs) {
                SendingQueue.getInstance().startOperating();
                throw new Exception("Existen sincronizaciones pendientes del usuario " + userBean.getUsername().trim()
                 + "\nAguarde unos minutos que se realicen y vuelva a intentar iniciar sesi\u00f3n.");
            } else {
                manager.requestLogin(username, plainPassword);
            }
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

    }

    @Override
    public void onEventReceived(Object caller, Object eventObject) {
        if (eventObject instanceof UsersManager.PostLoginSuccessEvent) {
            UsersManager.PostLoginSuccessEvent eventData = (UsersManager.PostLoginSuccessEvent) eventObject;
            // The view is told about success before any navigation, so it can react while the
            // sign-in activity is still alive.
            iView.onLoginRequestSuccess();
            UserBean userBean = eventData.getUserBean();
            if(userBean.getHasActiveShift()) {
                if (!userBean.getCurrentEvaluations().isEmpty()) {
                    // Only the first evaluation in the list decides the route.
                    EvaluationStatusBean evaluationBean = userBean.getCurrentEvaluations().get(0);
                    EEvalStatus evalStatus = evaluationBean.getStatus();

                    // A null status would throw in the switch, so it shows a toast and returns,
                    // which leaves the user on the sign-in screen.
                    if(evalStatus == null) {
                        Toast.makeText(iView.getContext(),"\u00bfstatus null?", Toast.LENGTH_LONG).show();
                        return;
                    }
                    switch (evalStatus) {

                        // PENDING, REJECTED and MAINTENANCE each open the evaluation status screen
                        // with the evaluation id as the "evaluation_id" extra.
                        case PENDING: {
                            Intent intent = new Intent(iView.getContext(), EvaluationStatusActivity.class);
                            intent.putExtra("evaluation_id", evaluationBean.getId());
                            iView.getContext().startActivity(intent);
                            ((BaseActivity)iView.getContext()).finish();
                            break;
                        }
                        // APPROVED has no break, so it falls through to MAINTENANCE_DONE and is
                        // routed the same way.
                        case APPROVED: {

                        }
                        case MAINTENANCE_DONE: {
                            // The shift animation screen is picked by user type; any other type
                            // only gets a toast and stays on sign-in.
                            if (userBean.getType().equals(EUserType.TRUCK)) {
                                Intent intent = new Intent(iView.getContext(), ShiftTruckAnimActivity.class);
                                iView.getContext().startActivity(intent);
                                ((BaseActivity)iView.getContext()).finish();
                            } else if (userBean.getType().equals(EUserType.SHOVEL)) {
                                Intent intent = new Intent(iView.getContext(), ShiftShovelAnimActivity.class);
                                iView.getContext().startActivity(intent);
                                ((BaseActivity)iView.getContext()).finish();
                            } else if (userBean.getType().equals(EUserType.DRILLER)) {
                                Intent intent = new Intent(iView.getContext(), ShiftDrillAnimActivity.class);
                                iView.getContext().startActivity(intent);
                                ((BaseActivity)iView.getContext()).finish();
                            } else if (userBean.getType().equals(EUserType.CRUSHER)) {
                                Intent intent = new Intent(iView.getContext(), ShiftCrusherActivity.class);
                                iView.getContext().startActivity(intent);
                                ((BaseActivity)iView.getContext()).finish();
                            } else {
                                Toast.makeText(iView.getContext(),"\u00bf\u00bf\u00bf???", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case REJECTED: {
                            Intent intent = new Intent(iView.getContext(), EvaluationStatusActivity.class);
                            intent.putExtra("evaluation_id", evaluationBean.getId());
                            iView.getContext().startActivity(intent);
                            ((BaseActivity)iView.getContext()).finish();
                            break;
                        }
                        case MAINTENANCE: {
                            Intent intent = new Intent(iView.getContext(), EvaluationStatusActivity.class);
                            intent.putExtra("evaluation_id", evaluationBean.getId());
                            iView.getContext().startActivity(intent);
                            ((BaseActivity)iView.getContext()).finish();
                            break;
                        }
                        // Any status not listed above shows its name in a toast and returns
                        // without navigating.
                        default: {
                            Toast.makeText(iView.getContext(),"\u00bfstatus "+evalStatus+"?", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    // With an active shift but no evaluations, the type is checked first: crusher,
                    // supervisor and maintainer each have their own screen. Only the remaining
                    // users are routed by whether they have a reserved vehicle.
                    if (userBean.getType().equals(EUserType.CRUSHER)) {
                        Intent intent = new Intent(iView.getContext(), ShiftCrusherActivity.class);
                        iView.getContext().startActivity(intent);
                        ((BaseActivity)iView.getContext()).finish();
                    } else if (userBean.getType().equals(EUserType.SUPERVISOR)) {
                        Intent intent = new Intent(iView.getContext(), CheckerActivity.class);
                        iView.getContext().startActivity(intent);
                        ((BaseActivity) iView.getContext()).finish();
                    } else if (userBean.getType().equals(EUserType.MAINTEINER)) {
                        Intent intent = new Intent(iView.getContext(), MaintenanceActivity.class);
                        iView.getContext().startActivity(intent);
                        ((BaseActivity) iView.getContext()).finish();
                    } else if (userBean.getReservedVehicle() == null) {
                        Intent intent = new Intent(iView.getContext(), VehicleSelectionActivity.class);
                        iView.getContext().startActivity(intent);
                        ((BaseActivity) iView.getContext()).finish();
                    } else {
                        Intent intent = new Intent(iView.getContext(), HorometerActivity.class);
                        iView.getContext().startActivity(intent);
                        ((BaseActivity) iView.getContext()).finish();
                    }
                }
            } else {
                // Users with no active shift always land on the welcome screen, whatever their
                // type.
                Intent intent = new Intent(iView.getContext(), WelcomeActivity.class);
                iView.getContext().startActivity(intent);
                ((BaseActivity)iView.getContext()).finish();
            }

        } else if(eventObject instanceof UsersManager.PostLoginFailureEvent) {
            UsersManager.PostLoginFailureEvent eventData = (UsersManager.PostLoginFailureEvent) eventObject;
            // A null error message from the server is replaced by a generic retry message, so the
            // view always gets text.
            iView.onLoginRequestFailure(eventData.getErrorMessage() == null ? "Error desconocido. Intente nuevamente." : eventData.getErrorMessage());
        }

        // This check is separate from the chain above, so connection and server failures reach the
        // view in addition to any login event handling.
        if (eventObject instanceof ConnectionFailureEvent || eventObject instanceof ServerFailureEvent) {
            iView.onServiceRequestError((IFailureEvent) eventObject);
        }
    }

    public interface IView extends IBaseView{
        void onLoginRequestFailure(String error);
        void onLoginRequestSuccess();
    }
}

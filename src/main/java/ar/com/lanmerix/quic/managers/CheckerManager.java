/*
 * Wraps three checker-side server calls, each made asynchronously through a Retrofit callback, and
 * reports every outcome only by passing an event object to the presenter given at construction.
 * requestEvals logs in again with the credentials kept in AppPreferences. When a token comes back,
 * it saves the returned user, updates the active shift id and stores the pending and approved
 * evaluation lists before it signals success. requestEvaluationDetail returns one converted
 * evaluation inside its event, and requestApproveEvaluation sends an approve or reject decision
 * with a comment. Transport errors reach the presenter as ConnectionFailureEvent, and the nested
 * classes carry a message or a result.
 */
package ar.com.lanmerix.quic.managers;

import android.content.Context;
import android.support.annotation.NonNull;

import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalsContainer;
import ar.com.lanmerix.quic.beans.shifts.ShiftDistance;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.support.mvp.AManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.ISucessEvent;
import ar.com.lanmerix.quic.webservices.ApiClient;
import ar.com.lanmerix.quic.webservices.reqres.GetEvaluationResponse;
import ar.com.lanmerix.quic.webservices.reqres.PostLoginResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckerManager extends AManager {

    public CheckerManager(@NonNull Context context, @NonNull APresenter presenter) {
        super(context, presenter);
    }

    /**
     * Expects a user bean to be stored already: it is dereferenced before any try block, so if
     * none is stored the caller gets the exception directly instead of an event.
     */
    public void requestEvals(){
        final UserBean userBean = AppPreferences.getInstance().getUserBean();
        new ApiClient().postAuthenticate(
                userBean.getUsername(),
                userBean.getPassword(),
                new Callback<PostLoginResponse>() {
                    @Override
                    public void onResponse(Call<PostLoginResponse> call, Response<PostLoginResponse> response) {
                        try{
                            // Three checks must all pass: a 2xx status, a non-null body and the
                            // body's own success flag. A 200 reply whose flag is false ends in the
                            // else branch as "Error 200".
                            if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()){
                                UserBean userBeanResponse = response.body().getUser();
                                // A missing or empty token counts as a failure even when HTTP and
                                // the body flag both report success, and the server's message is
                                // passed on as it is, possibly null.
                                if (userBeanResponse == null ||
                                        userBeanResponse.getToken() == null ||
                                        userBeanResponse.getToken().isEmpty()){
                                    String message = response.body().getMessage();
                                    presenter.onEventReceived(CheckerManager.this,
                                            new GetEvalsFailureEvent(message));
                                } else {

                                    // Puts the stored username and password onto the returned user
                                    // before saving it, so the next requestEvals call can read
                                    // them back and authenticate again.
                                    UserBean guardarSoloSiChecker = response.body().getUser();
                                    guardarSoloSiChecker.setUsername(userBean.getUsername());
                                    guardarSoloSiChecker.setPassword(userBean.getPassword());
                                    AppPreferences.getInstance().setUserBean(guardarSoloSiChecker);

                                    ShiftDistance.updateShiftId(userBeanResponse.getActiveShiftId());

                                    // The lists are saved before the success event is sent, so a
                                    // presenter that reads AppPreferences when it handles that
                                    // event sees the new data.
                                    saveCheckerEvals(response);
                                    presenter.onEventReceived(CheckerManager.this,
                                            new GetEvalsSuccessEvent());
                                }
                            } else {
                                presenter.onEventReceived(CheckerManager.this,
                                        new GetEvalsFailureEvent("Error "+response.code()));
                            }
                        }catch(Exception e){
                            presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                        }
                    }

                    @Override
                    public void onFailure(Call<PostLoginResponse> call, Throwable t) {
                        t.printStackTrace();
                        presenter.onEventReceived(CheckerManager.this, new ConnectionFailureEvent(t));
                    }
                });
    }

    /**
     * Fetches one evaluation by id and delivers the bean made by toBean() in GetEvalSuccessEvent.
     */
    public void requestEvaluationDetail(long evaluationId) {
        new ApiClient().getEvaluationDetails(evaluationId, new Callback<GetEvaluationResponse>() {

            @Override
            public void onResponse(Call<GetEvaluationResponse> call, Response<GetEvaluationResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        // Only the HTTP status is checked. A null body throws here, and the catch
                        // below turns it into GetEvalFailureEvent carrying the exception's text.
                        CheckerEvalBean evaluation = response.body().toBean();
                        presenter.onEventReceived(CheckerManager.this, new GetEvalSuccessEvent(evaluation));
                    } else {
                        presenter.onEventReceived(CheckerManager.this, new GetEvalFailureEvent("Error "+response.code()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    presenter.onEventReceived(CheckerManager.this, new GetEvalFailureEvent(e.toString()));
                }
            }

            @Override
            public void onFailure(Call<GetEvaluationResponse> call, Throwable t) {
                t.printStackTrace();
                presenter.onEventReceived(CheckerManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    /**
     * ApiClient takes the comment before the id, in a different order from this method's
     * parameters. The reply body is not read; only the status decides the event.
     */
    public void requestApproveEvaluation(boolean aprobada, long evaluationId, String comentario) {
        new ApiClient().patchChangeEvaluationStatus(aprobada, comentario, evaluationId, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        presenter.onEventReceived(CheckerManager.this, new PatchApprovedSuccessEvent());
                    } else {
                        // Every non-2xx status gets the same fixed message, and the status code is
                        // not passed to the presenter.
                        presenter.onEventReceived(CheckerManager.this, new PatchApprovedFailureEvent("No se pudo procesar su solicitud."));
                    }
                } catch (Exception e) {
                    presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                presenter.onEventReceived(CheckerManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    /**
     * Replaces the whole stored container with a new one that holds the two lists exactly as the
     * response gave them, including null lists.
     */
    private void saveCheckerEvals(Response<PostLoginResponse> response) {
        List<CheckerEvalBean> pendientes = response.body().getPendingEvals();
        List<CheckerEvalBean> aprobadas = response.body().getApprovedEvals();
        CheckerEvalsContainer checkerEvalsContainer = new CheckerEvalsContainer();
        checkerEvalsContainer.setPendings(pendientes);
        checkerEvalsContainer.setApproved(aprobadas);
        AppPreferences.getInstance().setCheckerEvalsContainer(checkerEvalsContainer);
    }


    /**
     * Carries no data: after this event the evaluation lists are available only through
     * AppPreferences.
     */
    public static class GetEvalsSuccessEvent implements ISucessEvent {    }

    /**
     * errorMessage is either "Error <code>" or the server's own message, which may be null.
     */
    public static class GetEvalsFailureEvent implements IFailureEvent {
        private String errorMessage;

        public GetEvalsFailureEvent(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Holds the evaluation converted from a detail response.
     */
    public static class GetEvalSuccessEvent implements ISucessEvent {
        private CheckerEvalBean eval;

        public GetEvalSuccessEvent(CheckerEvalBean eval) {
            this.eval = eval;
        }

        public CheckerEvalBean getEval() {
            return eval;
        }
    }

    /**
     * errorMessage is either "Error <code>" or the toString() of an exception thrown while
     * handling the reply.
     */
    public static class GetEvalFailureEvent implements IFailureEvent {
        private String errorMessage;

        public GetEvalFailureEvent(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static class PatchApprovedSuccessEvent implements ISucessEvent {    }

    /**
     * Always built with the fixed message above, never with a status code.
     */
    public static class PatchApprovedFailureEvent implements IFailureEvent {
        private String errorMessage;

        public PatchApprovedFailureEvent(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}

/*
 * Sends one maintenance-side change for an evaluation and reports the result to the presenter as
 * an event. A 2xx reply gives PatchApprovedSuccessEvent, any other status gives a failure event
 * with a fixed message, and transport errors give ConnectionFailureEvent. The nested event classes
 * are separate types from CheckerManager's classes of the same name, so a presenter must match
 * this class's types.
 */
package ar.com.lanmerix.quic.managers;

import android.content.Context;
import android.support.annotation.NonNull;

import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.support.mvp.AManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.ISucessEvent;
import ar.com.lanmerix.quic.webservices.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaintenanceManager extends AManager {

    public MaintenanceManager(@NonNull Context context, @NonNull APresenter presenter) {
        super(context, presenter);
    }

    /**
     * The whole evaluation bean goes to the server along with its id. The String reply body is not
     * read; only the status decides the event.
     */
    public void requestApproveEvaluation(long evaluationId, EvaluationBean evaluationBean) {
        new ApiClient().patchChangeEvaluationMaintenance(evaluationId, evaluationBean, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        presenter.onEventReceived(MaintenanceManager.this, new PatchApprovedSuccessEvent());
                    } else {
                        // Every non-2xx status gets the same fixed message, and the status code is
                        // not passed on.
                        presenter.onEventReceived(MaintenanceManager.this, new PatchApprovedFailureEvent("No se pudo procesar su solicitud."));
                    }
                } catch (Exception e) {
                    // An exception thrown while handling the reply is reported as a connection
                    // failure.
                    presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                presenter.onEventReceived(MaintenanceManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    public static class PatchApprovedSuccessEvent implements ISucessEvent {    }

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

/*
 * Starts work shifts and fetches two kinds of shift report from the server, asynchronously through
 * Retrofit callbacks. Each result reaches the presenter as an event. Both report requests send the
 * same success event type, which holds the report under its base type AShiftReportBean, so the
 * presenter tells general and crusher reports apart by the bean's runtime class. Starting a shift
 * returns the new shift id, or a failure with a specific message when status 412 shows a shift is
 * already active.
 */
package ar.com.lanmerix.quic.managers;

import android.content.Context;
import android.support.annotation.NonNull;

import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.beans.reports.CrusherReportBean;
import ar.com.lanmerix.quic.beans.reports.GeneralReportBean;
import ar.com.lanmerix.quic.support.mvp.AManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.ISucessEvent;
import ar.com.lanmerix.quic.webservices.ApiClient;
import ar.com.lanmerix.quic.webservices.reqres.GetShiftReportCrusherResponse;
import ar.com.lanmerix.quic.webservices.reqres.GetShiftReportGeneralResponse;
import ar.com.lanmerix.quic.webservices.reqres.PostShiftResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShiftManager extends AManager {

    public ShiftManager(@NonNull Context context, @NonNull APresenter presenter) {
        super(context, presenter);
    }

    /**
     * No parameters are sent; the request itself is enough to start a shift.
     */
    public void requestStartShift() {
        new ApiClient().postStartShift(new Callback<PostShiftResponse>() {
            @Override
            public void onResponse(Call<PostShiftResponse> call, Response<PostShiftResponse> response) {
                try{
                    // Checked first because 412 (Precondition Failed) is treated as "user already
                    // has an active shift". That gets its own message, separate from the generic
                    // failure below.
                    if (response.code() == 412) {
                        presenter.onEventReceived(ShiftManager.this, new StartShiftFailureEvent("Error - El usuario ya tiene un turno activo."));
                    } else if (response.isSuccessful() && response.body().isSuccessful()){
                        long shiftId = response.body().getShiftId();
                        presenter.onEventReceived(ShiftManager.this, new StartShiftSuccessEvent(shiftId));
                    } else {
                        // Any other failure, such as status 500 or a body whose flag is false,
                        // sends an empty message instead of null.
                        presenter.onEventReceived(ShiftManager.this, new StartShiftFailureEvent(""));
                    }
                } catch(Exception e) {
                    presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                }
            }

            @Override
            public void onFailure(Call<PostShiftResponse> call, Throwable t) {
                presenter.onEventReceived(ShiftManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    /**
     * The general report arrives as GeneralReportBean, created by the response's toBean().
     */
    public void requestShiftReportGeneral(long shiftId) {
        new ApiClient().getShiftReportGeneral(shiftId, new Callback<GetShiftReportGeneralResponse>() {

            @Override
            public void onResponse(Call<GetShiftReportGeneralResponse> call, Response<GetShiftReportGeneralResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        GeneralReportBean report = response.body().toBean();
                        presenter.onEventReceived(ShiftManager.this, new GetShiftReportSuccessEvent(report));
                    } else {
                        // The message includes the status code; for example, a 404 gives "Error
                        // 404".
                        presenter.onEventReceived(ShiftManager.this, new GetShiftReportFailureEvent("Error "+response.code()));
                    }
                } catch (Exception e) {
                    // Exceptions here, including one from a null body, become report failures
                    // carrying the exception's text, not connection failures.
                    e.printStackTrace();
                    presenter.onEventReceived(ShiftManager.this, new GetShiftReportFailureEvent(e.toString()));
                }
            }

            @Override
            public void onFailure(Call<GetShiftReportGeneralResponse> call, Throwable t) {
                t.printStackTrace();
                presenter.onEventReceived(ShiftManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    /**
     * Same flow as the general report, but toBean() returns a CrusherReportBean.
     */
    public void requestShiftReportCrusher(long shiftId) {
        new ApiClient().getShiftReportCrusher(shiftId, new Callback<GetShiftReportCrusherResponse>() {

            @Override
            public void onResponse(Call<GetShiftReportCrusherResponse> call, Response<GetShiftReportCrusherResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        CrusherReportBean report = response.body().toBean();
                        presenter.onEventReceived(ShiftManager.this, new GetShiftReportSuccessEvent(report));
                    } else {
                        presenter.onEventReceived(ShiftManager.this, new GetShiftReportFailureEvent("Error "+response.code()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    presenter.onEventReceived(ShiftManager.this, new GetShiftReportFailureEvent(e.toString()));
                }
            }

            @Override
            public void onFailure(Call<GetShiftReportCrusherResponse> call, Throwable t) {
                t.printStackTrace();
                presenter.onEventReceived(ShiftManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    /**
     * report holds either a GeneralReportBean or a CrusherReportBean, depending on which request
     * produced it.
     */
    public static class GetShiftReportSuccessEvent implements ISucessEvent {
        private AShiftReportBean report;

        public GetShiftReportSuccessEvent(AShiftReportBean report) {
            this.report = report;
        }

        public AShiftReportBean getReport() {
            return report;
        }
    }

    /**
     * errorMessage is either "Error <code>" or the text of an exception thrown while handling the
     * reply.
     */
    public static class GetShiftReportFailureEvent implements IFailureEvent {
        private String errorMessage;

        public GetShiftReportFailureEvent(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * shiftId is copied from the body of a successful start reply.
     */
    public static class StartShiftSuccessEvent implements ISucessEvent {
        private long shiftId;

        public StartShiftSuccessEvent(long shiftId) {
            this.shiftId = shiftId;
        }

        public long getShiftId() {
            return shiftId;
        }
    }

    /**
     * errorMessage is either the already-active message or an empty string.
     */
    public static class StartShiftFailureEvent implements IFailureEvent {
        private String errorMessage;

        public StartShiftFailureEvent(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}

/*
 * Sends vehicle reservations, evaluation submissions and status queries to the server
 * asynchronously, and reports each result to the presenter as an event. Submitting an evaluation
 * is a chain of calls. The pictures attached to questions are uploaded one at a time; each
 * callback stores the returned URL on its question and then starts the next upload. Only after the
 * last upload does the evaluation itself get posted, so it goes out with all the URLs set. A
 * failure at any step ends the chain with a failure event. URLs already set on questions stay set,
 * and nothing is posted.
 */
package ar.com.lanmerix.quic.managers;

import android.content.Context;
import android.support.annotation.NonNull;

import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.questions.EvaluationStatusBean;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.support.mvp.AManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.ISucessEvent;
import ar.com.lanmerix.quic.webservices.ApiClient;
import ar.com.lanmerix.quic.webservices.reqres.GetEvaluationStatusResponse;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluationManager extends AManager {


    public EvaluationManager(@NonNull Context context, @NonNull APresenter presenter) {
        super(context, presenter);
    }

    /**
     * Status 423 (Locked) gets a specific message saying the vehicle is already reserved. Any
     * other non-2xx status sends a failure event with a null message.
     */
    public void reserveVehicle(VehicleBean vehicle) {
        new ApiClient().postReserveVehicle(vehicle.getId(), new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                try {
                    if (response.isSuccessful() ) {
                        presenter.onEventReceived(EvaluationManager.this, new PostReserveVehicleSuccessEvent());
                    } else if (response.code() == 423){
                        presenter.onEventReceived(EvaluationManager.this, new PostReserveVehicleFailureEvent("El vehículo elegido ya se encuentra reservado."));
                    } else {
                        presenter.onEventReceived(EvaluationManager.this, new PostReserveVehicleFailureEvent(null));
                    }
                }catch(Exception e){
                    presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                presenter.onEventReceived(EvaluationManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    /**
     * Entry point for submitting: collects the questions that have an image and starts the upload
     * chain at index 0. With no such questions, the evaluation is posted at once.
     */
    public void requestPostEvaluation(final EvaluationBean evaluation) {
        List<QuestionBean> preguntasConFoto = evaluation.getQuestionsContainer().getAllQuestionsWithImage();
        requestUploadEvaluationPictures(evaluation, preguntasConFoto, 0);
    }


    /**
     * Recursive step. indice is the position of the next picture to upload, and each completed
     * upload calls this method again with indice+1.
     */
    private void requestUploadEvaluationPictures(final EvaluationBean evaluation,
                                                 final List<QuestionBean> preguntasConFoto,
                                                 final int indice) {

        // Equivalent to indice < size. For example, with 2 pictures, indices 0 and 1 upload and
        // the call with 2 posts the evaluation.
        if(indice+1 <= preguntasConFoto.size()){ //Si el indice que sigue no está fuera del rango de las preguntas, subo las fotos

            final QuestionBean questionBean = preguntasConFoto.get(indice);
            // getImagenFile() is used as a local file path.
            new ApiClient().postUploadPicture(new File(questionBean.getImagenFile()), new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (response.isSuccessful() ) {
                            String urlImagen = response.body();
                            // Writes the returned body onto the question object taken from the
                            // list, so the evaluation posted at the end can include the URL.
                            questionBean.setImagenUrl(urlImagen);

                            // The next upload starts only from this success callback, so uploads
                            // run strictly one after another and never in parallel.
                            requestUploadEvaluationPictures(evaluation, preguntasConFoto, indice+1); //Recursividad para la siguiente foto
                        } else {
                            // Ends the chain: later pictures are not uploaded and the evaluation
                            // is not posted.
                            presenter.onEventReceived(EvaluationManager.this, new PostUploadPictureFailureEvent());
                        }
                    }catch(Exception e){
                        presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    presenter.onEventReceived(EvaluationManager.this, new ConnectionFailureEvent(t));
                }
            });
        } else { //Si se está afuera del rango, significa que están las todas las imagenes sobre las que se iteró, subidas

            new ApiClient().postCreateEvaluation(evaluation, new Callback<String>() {

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (response.isSuccessful() ) {
                            try {
                                // The body is expected to be a decimal id; for example, "57"
                                // becomes 57.
                                Long idEval = Long.parseLong(response.body());
                                presenter.onEventReceived(EvaluationManager.this, new PostEvaluationSuccessEvent(idEval));
                            } catch(Exception e){
                                // A body that is null or not a number still counts as success but
                                // reports id 0, so 0 here means the id is unknown.
                                presenter.onEventReceived(EvaluationManager.this, new PostEvaluationSuccessEvent(0L));
                            }
                        } else {
                            presenter.onEventReceived(EvaluationManager.this, new PostEvaluationFailureEvent());
                        }
                    }catch(Exception e){
                        presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    presenter.onEventReceived(EvaluationManager.this, new ConnectionFailureEvent(t));
                }
            });
        }
    }

    /**
     * Fetches the status of one evaluation and sends the bean from getBean() in the success event.
     */
    public void requestGetEvaluationStatus(Long evaluationId){
        new ApiClient().getEvaluationStatus(evaluationId, new Callback<GetEvaluationStatusResponse>() {
            @Override
            public void onResponse(Call<GetEvaluationStatusResponse> call, Response<GetEvaluationStatusResponse> response) {
                try{
                    if (response.isSuccessful()){
                        // A null body throws here and is reported through the catch as a
                        // connection failure.
                        EvaluationStatusBean evaluationStatusBean = response.body().getBean();
                        presenter.onEventReceived(EvaluationManager.this, new GetEvaluationStatusSuccessEvent(evaluationStatusBean));
                    } else {
                        presenter.onEventReceived(EvaluationManager.this, new GetEvaluationStatusFailureEvent());
                    }
                }catch (Exception e){
                    presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                }
            }

            @Override
            public void onFailure(Call<GetEvaluationStatusResponse> call, Throwable t) {
                presenter.onEventReceived(EvaluationManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    /**
     * evaluationId is 0 when the server reply could not be parsed as an id.
     */
    public static class PostEvaluationSuccessEvent implements ISucessEvent {

        private long evaluationId;

        public PostEvaluationSuccessEvent(long evaluationId) {
            this.evaluationId = evaluationId;
        }

        public long getEvaluationId() {
            return evaluationId;
        }
    }
    public static class PostEvaluationFailureEvent implements IFailureEvent { }

    public static class PostUploadPictureSuccessEvent implements ISucessEvent {
        private String url;

        public PostUploadPictureSuccessEvent(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class PostUploadPictureFailureEvent implements IFailureEvent { }

    public static class PostReserveVehicleSuccessEvent implements ISucessEvent {}
    /**
     * errorMessage is null for every failure except status 423.
     */
    public static class PostReserveVehicleFailureEvent implements IFailureEvent {
        private String errorMessage;

        public PostReserveVehicleFailureEvent(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static class GetEvaluationStatusSuccessEvent implements ISucessEvent {

        private EvaluationStatusBean status;

        public GetEvaluationStatusSuccessEvent(EvaluationStatusBean status) {
            this.status = status;
        }

        public EvaluationStatusBean getStatus() {
            return status;
        }
    }

    public static class GetEvaluationStatusFailureEvent implements IFailureEvent { }
}

package ar.com.lanmerix.quic.presenters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.questions.QuestionGroupBean;
import ar.com.lanmerix.quic.beans.questions.QuestionsContainer;
import ar.com.lanmerix.quic.beans.voso.VosoBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.managers.EvaluationManager;
import ar.com.lanmerix.quic.support.dbmail.MailVoso;
import ar.com.lanmerix.quic.support.eventbus.EventBusWrapper;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Presenter for one evaluation picked by the "voso_number" parameter ("1" or "2"). It keeps the
 * in-progress VosoBean in AppPreferences and, after a successful post, emails the captured screen
 * as a PDF.
 */
public class CrusherEvaluationPresenter extends APresenter {
    public interface IView extends IBaseView {

        /**
         * To notify when starting loading
         */
        void onSendingEvaluation();

        /**
         * To notify request evaluation failure
         *
         * @param errorMessage Error message
         */
        void onSendEvaluationFailure(String errorMessage);

        /**
         * On successfull send email.
         */
        void onSendEmailSuccess();

        /**
         * On failure send email.
         *
         * @param errorMessage Error message
         */
        void onSendEmailFailure(String errorMessage);

    }

    private IView iView;
    private EvaluationManager manager;
    private String vosoNumber;
    private VosoBean voso;
    /**
     * Set only after PostEvaluationSuccessEvent. Once true, requestSendEvaluation skips the post
     * and only repeats the PDF and email step, so the evaluation is never posted twice.
     */
    private boolean evaluationSent = false;
    private boolean pdfSent = false;
    /**
     * Kept so the success event, which arrives after the asynchronous post, can capture the same
     * view.
     */
    private ScrollView scrollViewToPdf;

    public CrusherEvaluationPresenter(final IView iView, final Bundle parameters) {
        this.iView = iView;
        this.manager = new EvaluationManager(iView.getContext(), this);
        // Parameters must contain "voso_number". Any value other than "1" or "2" loads nothing
        // from preferences.
        this.vosoNumber = parameters.getString("voso_number");

        if (vosoNumber.equalsIgnoreCase("1")) {
            voso = AppPreferences.getInstance().getVoso1();
        } else if (vosoNumber.equalsIgnoreCase("2")) {
            voso = AppPreferences.getInstance().getVoso2();
        }
        setupAsObserver();

        // When nothing was saved for this number, the evaluation starts from the first question
        // group of the cached container. If the container is missing or has no groups, voso stays
        // null.
        if (voso == null) {
            QuestionsContainer container = AppPreferences.getInstance().getQuestionsContainer();
            if (container != null
                    && container.getQuestionsGroupList() != null
                    && !container.getQuestionsGroupList().isEmpty()) {
                // Copy questions in a VosoBean
                QuestionGroupBean questions = container.getQuestionsGroupList().get(0);
                voso = new VosoBean();
                voso.setQuestionsGroup(questions);
            }
        }
    }

    /**
     * Called from pause(). It saves only when voso has questions for this crusher
     * number, and parseInt throws NumberFormatException for a non-numeric vosoNumber. After a
     * successful post voso is null, so the cleared entry is not written back.
     */
    public void localSaveEvaluation() {
        // If this voso is not empty, save it inside the app
        if (voso != null && !voso.filterQuestionsByCrusherNumber(Integer.parseInt(vosoNumber)).isEmpty()) {
            if (vosoNumber.equalsIgnoreCase("1"))
                AppPreferences.getInstance().saveVoso1(voso);
            else if (vosoNumber.equalsIgnoreCase("2"))
                AppPreferences.getInstance().saveVoso2(voso);
        }
    }

    /**
     * Request to send evaluation to server.
     *
     * This method also triggers sending PDF through email.
     *
     * @param scrollViewToPdf ScrollView to capture and send through email as PDF
     */
    public void requestSendEvaluation(ScrollView scrollViewToPdf) {
        this.scrollViewToPdf = scrollViewToPdf;

        // An already posted evaluation only retries the PDF and email, for example after a mail
        // failure.
        if (evaluationSent) {
            // already sent
            iView.onSendingEvaluation();
            createAndSendPdf(scrollViewToPdf);
        } else if (voso.isCompleted(Integer.parseInt(vosoNumber))) {
            // Stays 0 for any number other than "1" or "2".
            long vehicleId = 0;

            if (vosoNumber.equalsIgnoreCase("1")) {
                vehicleId = 9l;
            } else if (vosoNumber.equalsIgnoreCase("2")) {
                vehicleId = 18l;
            }

            EvaluationBean newEvaluation = this.voso.toEvaluation(Integer.parseInt(vosoNumber));
            newEvaluation.setVehicleId(vehicleId);

            this.manager.requestPostEvaluation(newEvaluation);
            // The result arrives later through onEventReceived as a PostEvaluation success or
            // failure event.
            iView.onSendingEvaluation();
        } else {
            // Message failure
            iView.onSendEvaluationFailure("La evaluación no está completa.");
        }
    }

    @Override
    public void finalize() {
        // The garbage collector decides when finalize runs, so saving is left to pause(), which
        // runs at a known time.
        super.finalize();
    }

    @Override
    public void onEventReceived(final Object source, final Object event) {
        System.err.println("EVENT_REC: " + event);
        // The local cached copy is cleared before the PDF is built, so a later pause() has
        // nothing to save.
        if (event instanceof EvaluationManager.PostEvaluationSuccessEvent) {
            EvaluationManager.PostEvaluationSuccessEvent evt = (EvaluationManager.PostEvaluationSuccessEvent) event;

            // Clear local cached evaluation.
            if (vosoNumber.equalsIgnoreCase("1")) {
                voso = null;
                AppPreferences.getInstance().saveVoso1(null);
            } else if (vosoNumber.equalsIgnoreCase("2")) {
                voso = null;
                AppPreferences.getInstance().saveVoso2(null);
            }

            evaluationSent = true;
            // Uses the ScrollView stored by the most recent requestSendEvaluation call.
            createAndSendPdf(scrollViewToPdf);
        } else if (event instanceof EvaluationManager.PostEvaluationFailureEvent) {
            iView.onSendEvaluationFailure("Error al guardar la evaluación. Intente nuevamente.");
        } else if (event instanceof MailVoso.MailVosoSentSuccess) {
            iView.onSendEmailSuccess();
        } else if (event instanceof MailVoso.MailVosoSentFailure) {
            MailVoso.MailVosoSentFailure failure = (MailVoso.MailVosoSentFailure) event;
            iView.onSendEmailFailure(failure.getError());
        }

        // Manage global errors
        if (event instanceof ConnectionFailureEvent || event instanceof ServerFailureEvent) {
            iView.onServiceRequestError((IFailureEvent) event);
        }
    }

    public String getVosoNumber() {
        return vosoNumber;
    }

    public VosoBean getVoso() {
        return voso;
    }

    @Override
    public void pause() {
        // This method saves current state of evaluation locally.
        // This allows user to leave evaluation and load it afterwards if
        // application is not restarted.

        localSaveEvaluation();
    }

    @Override
    public void onBackPressed() {
        // Do nothing. User can go back safely.
    }

    @Override
    public void resume() {
    }

    /**
     * Draws the given view into a new bitmap of the given size.
     */
    private Bitmap loadBitmapFromView(View view, int targetWidth, int targetHeight) {
        // ARGB_8888 takes 4 bytes per pixel. For example, 1080 x 5000 content needs 1080 * 5000 *
        // 4 = 21,600,000 bytes, about 21.6 MB.
        Bitmap returnedBitmap = Bitmap.createBitmap(targetWidth, targetHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    private String generatePdfFilename() {
        long shiftId = AppPreferences.getInstance().getUserBean().getActiveShiftId();

        // For example, "VOSO1_42.pdf" for number "1" and shift 42. A resend for the same shift and
        // number writes to the same name.
        return "VOSO" + vosoNumber + "_" + shiftId + ".pdf";
    }

    private void createAndSendPdf(ScrollView scrollViewToPdf) {
        // PdfDocument is only available from API 19 (KITKAT).
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
            try{
                // Sizes come from the scroll view's first child, so the whole scrolled content,
                // not just the visible area, goes on a single page. A child not yet laid out gives
                // 0 here, createBitmap then throws, and the catch reports it as an email failure.
                int totalHeight = scrollViewToPdf.getChildAt(0).getHeight();
                int totalWidth = scrollViewToPdf .getChildAt(0).getWidth();

                Bitmap pagebmp = loadBitmapFromView(scrollViewToPdf, totalWidth, totalHeight);

                PdfDocument document = new PdfDocument();

                // One page whose size in points equals the content size in pixels, numbered 1.
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(totalWidth,totalHeight,1).create();

                PdfDocument.Page page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                canvas.drawPaint(paint);
                Bitmap bmp = Bitmap.createScaledBitmap(pagebmp, totalWidth,totalHeight, true);
                paint.setColor(Color.BLUE);

                canvas.drawBitmap(bmp, 0, 0 , null);
                document.finishPage(page);

                // Any failure creating or writing this file falls to the catch below and reaches
                // the view as an email failure.
                File pdfFile = new File(Environment.getExternalStorageDirectory(), generatePdfFilename());
                OutputStream out = new FileOutputStream(pdfFile);
                document.writeTo(out);
                out.close();
                document.close();

                // Send mail
                MailVoso mailVoso = new MailVoso(pdfFile, "Turno: " +
                        AppPreferences.getInstance().getUserBean().getActiveShiftId() + " | VOSO: " + getVosoNumber());
                // The outcome comes back as MailVosoSentSuccess or MailVosoSentFailure, handled in
                // onEventReceived.
                mailVoso.execute();
            }catch(Exception e){
                e.printStackTrace();
                iView.onSendEmailFailure("Something wrong: " + e.toString());
            }
        }else{
            Toast.makeText(iView.getContext(), "Para generar un PDF necesitas Android API 19 o superior.", Toast.LENGTH_LONG).show();

            // Below API 19 no PDF is made, but a success event is posted so the view still
            // completes the send flow.
            EventBusWrapper.post(new MailVoso.MailVosoSentSuccess());
        }
    }

    private void openGeneratedPDF(File pdfFile) {
        if (pdfFile.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(pdfFile);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(iView.getContext(), "No Application available to view pdf", Toast.LENGTH_LONG).show();
            }
        }
    }
}

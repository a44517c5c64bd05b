package ar.com.lanmerix.quic.presenters;

import ar.com.lanmerix.quic.beans.questions.CheckpointValidationException;
import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.beans.questions.QuestionGroupBean;
import ar.com.lanmerix.quic.beans.questions.QuestionsContainer;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.beans.vehicles.EVehicleType;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.managers.EvaluationManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.IBaseView;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for the pre-shift checklist. It walks the question groups of the evaluation in
 * progress one at a time, keeps the answers in AppPreferences and posts the evaluation at the
 * end.
 */
public class CheckPresenter extends APresenter {

    public interface IView extends IBaseView {

        void onSendEvaluationSuccess(Long evaluationId);

        void onSendEvaluationFailure(String message);
    }

    private IView iView;
    private EvaluationManager manager;
    private EvaluationBean evaluation;
    /**
     * Index of the group on screen; -1 before the first one is shown.
     */
    private int currentGroup = -1;
    /**
     * Set once the evaluation is posted, so later saves do not store it again.
     */
    private boolean evaluationSent = false;

    public CheckPresenter(IView iView) {
        this.iView = iView;
        this.manager = new EvaluationManager(iView.getContext(), this);

        // The horometer and vehicle were stored by the horometer or vehicle selection screen.
        this.evaluation = AppPreferences.getInstance().getEvaluation();
        if (this.evaluation == null) {
            this.evaluation = new EvaluationBean();
        }

        UserBean user = AppPreferences.getInstance().getUserBean();
        // The horometer screen creates the evaluation from the reserved vehicle without its id.
        if (this.evaluation.getVehicleId() == 0 && user != null && user.getReservedVehicle() != null) {
            this.evaluation.setVehicleId(user.getReservedVehicle().getId());
        }

        if (this.evaluation.getQuestionsContainer() == null) {
            QuestionsContainer container = AppPreferences.getInstance().getQuestionsContainer();
            this.evaluation.setQuestionsContainer(container != null ? container : new QuestionsContainer());
        }
        if (this.evaluation.getQuestionsContainer().getQuestionsGroupList() == null) {
            this.evaluation.getQuestionsContainer().setQuestionsGroupList(new ArrayList<QuestionGroupBean>());
        }

        keepVehicleQuestions(findVehicleType(user));
    }

    /**
     * Drops the questions meant for another vehicle type, then the groups left empty. Questions
     * without a type are kept, and nothing is dropped when the vehicle's type is unknown.
     */
    private void keepVehicleQuestions(EVehicleType vehicleType) {
        Iterator<QuestionGroupBean> groups = getGroups().iterator();
        while (groups.hasNext()) {
            QuestionGroupBean group = groups.next();
            if (group.getQuestionList() == null) {
                groups.remove();
                continue;
            }
            if (vehicleType != null) {
                Iterator<QuestionBean> questions = group.getQuestionList().iterator();
                while (questions.hasNext()) {
                    EVehicleType questionType = questions.next().getVehicleType();
                    if (questionType != null && questionType != vehicleType) {
                        questions.remove();
                    }
                }
            }
            if (group.getQuestionList().isEmpty()) {
                groups.remove();
            }
        }
    }

    private EVehicleType findVehicleType(UserBean user) {
        long vehicleId = evaluation.getVehicleId();
        for (VehicleBean vehicle : AppPreferences.getInstance().getVehicles()) {
            if (vehicle.getId() == vehicleId) {
                return vehicle.getType();
            }
        }
        if (user != null && user.getReservedVehicle() != null && user.getReservedVehicle().getId() == vehicleId) {
            return user.getReservedVehicle().getType();
        }
        return null;
    }

    private List<QuestionGroupBean> getGroups() {
        return evaluation.getQuestionsContainer().getQuestionsGroupList();
    }

    /**
     * Stores the evaluation with the answers given so far. The screen edits the same question
     * objects, so this picks up every change.
     */
    public void saveEvaluation() {
        if (!evaluationSent) {
            AppPreferences.getInstance().saveEvaluation(evaluation);
        }
    }

    /**
     * Throws if a question of the group on screen has no status. Passes when no group is shown.
     */
    public void validateCurrentGroup() throws CheckpointValidationException {
        if (currentGroup < 0 || currentGroup >= getGroups().size()) {
            return;
        }
        for (QuestionBean question : getGroups().get(currentGroup).getQuestionList()) {
            if (question.getStatus() == null) {
                throw new CheckpointValidationException();
            }
        }
    }

    /**
     * The group after the one on screen, or null when there is none. With advance true it becomes
     * the group on screen; past the last group the position stays on it, so a failed send can be
     * retried and Back still works.
     */
    public QuestionGroupBean getNextGroup(boolean advance) {
        if (currentGroup + 1 >= getGroups().size()) {
            return null;
        }
        if (advance) {
            currentGroup++;
            return getGroups().get(currentGroup);
        }
        return getGroups().get(currentGroup + 1);
    }

    /**
     * The group before the one on screen, or null on the first group. With back true it becomes
     * the group on screen.
     */
    public QuestionGroupBean getPreviousGroup(boolean back) {
        if (currentGroup - 1 < 0 || currentGroup - 1 >= getGroups().size()) {
            return null;
        }
        if (back) {
            currentGroup--;
            return getGroups().get(currentGroup);
        }
        return getGroups().get(currentGroup - 1);
    }

    /**
     * Uploads the photos, then posts the evaluation; the answer arrives in onEventReceived.
     */
    public void sendEvaluation() {
        saveEvaluation();
        manager.requestPostEvaluation(evaluation);
    }

    @Override
    public void onEventReceived(Object source, Object event) {
        if (event instanceof EvaluationManager.PostEvaluationSuccessEvent) {
            EvaluationManager.PostEvaluationSuccessEvent evt = (EvaluationManager.PostEvaluationSuccessEvent) event;

            // Lets vehicle selection skip a new reservation when the same vehicle is picked again.
            AppPreferences.getInstance().setChecklistedVehicle(evaluation.getVehicleId());
            // The next checklist starts from a new evaluation.
            evaluationSent = true;
            AppPreferences.getInstance().saveEvaluation(null);

            iView.onSendEvaluationSuccess(evt.getEvaluationId());
        } else if (event instanceof EvaluationManager.PostEvaluationFailureEvent) {
            iView.onSendEvaluationFailure("Error al guardar la evaluación. Intente nuevamente.");
        } else if (event instanceof EvaluationManager.PostUploadPictureFailureEvent) {
            iView.onSendEvaluationFailure("No se pudo subir una foto. Intente nuevamente.");
        }

        // Manage global errors
        if (event instanceof ConnectionFailureEvent || event instanceof ServerFailureEvent) {
            iView.onServiceRequestError((IFailureEvent) event);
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
        // Do nothing. The screen steps back through the groups itself.
    }
}

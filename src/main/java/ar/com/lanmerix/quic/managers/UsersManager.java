/*
 * requestLogin posts the credentials through ApiClient and answers the presenter inherited from
 * AManager from the Retrofit callback: PostLoginSuccessEvent with the stored user,
 * PostLoginFailureEvent with a message, or ConnectionFailureEvent when the request fails or
 * handling the reply throws. saveLogin runs only on the success path and before the success event,
 * so a presenter reacting to it can already read the new user, vehicles, questions, sectors,
 * fronts, materials, shovels, trucks and checker evaluations from AppPreferences.
 */
package ar.com.lanmerix.quic.managers;

import android.content.Context;
import android.support.annotation.NonNull;

import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalsContainer;
import ar.com.lanmerix.quic.beans.materials.MaterialsContainer;
import ar.com.lanmerix.quic.beans.questions.QuestionsContainer;
import ar.com.lanmerix.quic.beans.sectors.SectorsContainer;
import ar.com.lanmerix.quic.beans.sectors.UnloadFrontsContainer;
import ar.com.lanmerix.quic.beans.shifts.ShiftDistance;
import ar.com.lanmerix.quic.beans.shovel.ShovelsContainer;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.support.mvp.AManager;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.ISucessEvent;
import ar.com.lanmerix.quic.webservices.ApiClient;
import ar.com.lanmerix.quic.webservices.reqres.PostLoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the user in. On success everything the login reply carries is stored in AppPreferences
 * before the presenter hears of it.
 */
public class UsersManager extends AManager {

    public UsersManager(@NonNull Context context, @NonNull APresenter presenter) {
        super(context, presenter);
    }

    /**
     * The username travels as the email field. The plain password is kept on the stored user,
     * because CheckerManager logs in again with it.
     */
    public void requestLogin(final String username, final String plainPassword) {
        // The call is asynchronous: requestLogin returns at once and every outcome reaches the
        // presenter only through the callbacks below.
        new ApiClient().postAuthenticate(username, plainPassword, new Callback<PostLoginResponse>() {
            @Override
            public void onResponse(Call<PostLoginResponse> call, Response<PostLoginResponse> response) {
                try {
                    PostLoginResponse body = response.body();
                    // Same rule as CheckerManager: the HTTP status, the body's own flag and a user
                    // with a non-empty token must all hold.
                    if (response.isSuccessful() && body != null && body.isSuccessful()) {
                        UserBean user = body.getUser();
                        // A reply that passes every status check but has no token is still a
                        // failure; the body's own message, possibly null, is passed on.
                        if (user == null || user.getToken() == null || user.getToken().isEmpty()) {
                            presenter.onEventReceived(UsersManager.this, new PostLoginFailureEvent(body.getMessage()));
                        } else {
                            // Both are set from the arguments before saving, so the stored user
                            // holds what was typed; the username replaces the empty string
                            // UserBean starts with.
                            user.setUsername(username);
                            user.setPassword(plainPassword);
                            saveLogin(user, body);

                            presenter.onEventReceived(UsersManager.this, new PostLoginSuccessEvent(user));
                        }
                    } else {
                        // With no message in the body the HTTP code is shown instead; for example
                        // a 401 with an empty body yields "Error 401".
                        String message = body == null ? null : body.getMessage();
                        presenter.onEventReceived(UsersManager.this,
                                new PostLoginFailureEvent(message != null ? message : "Error " + response.code()));
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply or saving it, including one from
                    // saveLogin, is reported as a connection failure, so the presenter still gets
                    // an event.
                    e.printStackTrace();
                    presenter.onEventReceived(thisInstance, new ConnectionFailureEvent(e));
                }
            }

            @Override
            public void onFailure(Call<PostLoginResponse> call, Throwable t) {
                // Network errors land here; nothing is saved.
                t.printStackTrace();
                presenter.onEventReceived(UsersManager.this, new ConnectionFailureEvent(t));
            }
        });
    }

    /**
     * Every list is stored, empty rather than null, because many screens read them without a null
     * check.
     */
    private void saveLogin(UserBean user, PostLoginResponse body) {
        AppPreferences preferences = AppPreferences.getInstance();

        // Work in progress of another user must not be picked up by this one.
        UserBean previous = preferences.getUserBean();
        // Compared by id: a first login with no previous user, or the same user logging in again,
        // keeps the stored evaluation, both voso values and the checklisted vehicle.
        if (previous != null && previous.getId() != user.getId()) {
            preferences.saveEvaluation(null);
            preferences.saveVoso1(null);
            preferences.saveVoso2(null);
            preferences.setChecklistedVehicle(null);
        }

        // Replaces the stored user, token and plain password included.
        preferences.setUserBean(user);
        preferences.setVehicles(body.getVehicles());

        // Each list goes into a new container that replaces the stored one whole, so nothing from
        // the previous login is merged in.
        QuestionsContainer questionsContainer = new QuestionsContainer();
        questionsContainer.setQuestionsGroupList(body.getQuestionGroups());
        preferences.setQuestionsContainer(questionsContainer);

        SectorsContainer sectorsContainer = new SectorsContainer();
        sectorsContainer.setSectorBeanList(body.getSectors());
        preferences.setSectorsContainer(sectorsContainer);

        UnloadFrontsContainer unloadFrontsContainer = new UnloadFrontsContainer();
        unloadFrontsContainer.setUnloadFrontList(body.getUnloadFronts());
        preferences.setUnloadFrontsContainer(unloadFrontsContainer);

        MaterialsContainer materialsContainer = new MaterialsContainer();
        materialsContainer.setMaterialBeanList(body.getMaterials());
        preferences.setMaterialsContainer(materialsContainer);

        ShovelsContainer shovelsContainer = new ShovelsContainer();
        shovelsContainer.setShovelList(body.getShovels());
        preferences.setShovelsContainer(shovelsContainer);

        preferences.setTrucksShift(body.getAllTrucks());

        CheckerEvalsContainer checkerEvalsContainer = new CheckerEvalsContainer();
        // Pending and approved evaluations go into one container.
        checkerEvalsContainer.setPendings(body.getPendingEvals());
        checkerEvalsContainer.setApproved(body.getApprovedEvals());
        preferences.setCheckerEvalsContainer(checkerEvalsContainer);

        // Runs after the user is stored; the id is 0 when the user has no active shift.
        ShiftDistance.updateShiftId(user.getActiveShiftId());
    }

    /**
     * Carries the same UserBean object that was just stored.
     */
    public static class PostLoginSuccessEvent implements ISucessEvent {
        private UserBean userBean;

        public PostLoginSuccessEvent(UserBean userBean) {
            this.userBean = userBean;
        }

        public UserBean getUserBean() {
            return userBean;
        }
    }

    /**
     * The message may be null; the presenter then shows a generic text.
     */
    public static class PostLoginFailureEvent implements IFailureEvent {
        private String errorMessage;

        /**
         * Holds the body's message or the "Error" plus HTTP code text built in onResponse.
         */
        public PostLoginFailureEvent(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}

/*
 * Shows the last step of a checker evaluation, where the evaluation is either approved or sent to
 * maintenance. The presenter is built from the intent extras and decides the mode and which
 * evaluation is shown. The comment box is copied onto that evaluation before the request starts.
 * The presenter then calls back one of three ways: success opens a modal whose button restarts
 * CheckerActivity in a new task, a failure shows its message, and a service error shows a fixed
 * text chosen by the failure type. The title, the visible button, the request sent and the modal
 * layout all follow the one `isApproved()` flag.
 */
package ar.com.lanmerix.quic.ui.checker.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.presenters.EndEvaluationPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.DateUtils;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.checker.CheckerActivity;

public class EndEvaluationActivity extends BaseActivity implements EndEvaluationPresenter.IView {

    private TextView tvTruckName;
    private TextView tvNameOfWorkerPlusDate;
    private EditText etComment;
    private RelativeLayout btMantenimiento;
    private RelativeLayout btAprobar;
    private EndEvaluationPresenter presenter;
    /**
     * Cached from the presenter in onCreate so the maintenance modal can put the vehicle name in
     * its message.
     */
    private CheckerEvalBean evaluation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_evaluation);
        initComponent();

        // Must run after initComponent and before anything below, since the title, the filled
        // views and the button wiring all read from the presenter.
        presenter = new EndEvaluationPresenter(this, getIntent().getExtras());

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(presenter.isApproved() ? getString(R.string.a_to_approve_appbar_title) :
                    getString(R.string.a_to_maintenance_appbar_title));
        }

        evaluation = presenter.getEvaluation();
        tvTruckName.setText(evaluation.getVehicleName());
        // Both date parts come from the same createdAt value, giving "user - <format4> <format8>".
        tvNameOfWorkerPlusDate.setText(evaluation.getUserName() + " - " + DateUtils.format4(evaluation.getCreatedAt()) + " "
                + DateUtils.format8(evaluation.getCreatedAt()));
        etComment.setText(evaluation.getComments());

        // Only one of the two buttons stays visible, so the mode fixed here decides which request
        // a click can start.
        if (presenter.isApproved()) {
            btMantenimiento.setVisibility(View.GONE);
            btAprobar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trimmed text is written onto the presenter's evaluation before the
                    // request starts, and it goes into the supervisor comments field.
                    presenter.getEvaluation().setSupervisorComments(etComment.getText().toString().trim());
                    showProgressDialog();
                    presenter.requestEvaluationToApprove();
                }
            });
        } else {
            btAprobar.setVisibility(View.GONE);
            btMantenimiento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.getEvaluation().setSupervisorComments(etComment.getText().toString().trim());
                    showProgressDialog();
                    presenter.requestEvaluationToMaintenance();
                }
            });
        }
    }

    @Override
    public void onRequestSuccess() {
        dismissProgressDialog();
        // The progress dialog is closed first so it does not sit on top of the result modal.
        createModalApprove();
    }

    @Override
    public void onRequestFailure(String message) {
        dismissProgressDialog();
        // The presenter supplies the message, and it is shown under a fixed "Error" title.
        showMessage("Error", message);
    }

    @Override
    protected void onEventReceived(Object sender, Object event) {
        // nothing to do
    }

    @Override
    public void finish() {
        // Whatever way the screen closes, the untrimmed text is saved back into the comments field
        // that prefilled the box.
        presenter.getEvaluation().setComments(etComment.getText().toString());
        super.finish();
    }

    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through back handling, so it reaches finish() the same way the
            // back key does.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponent() {
        tvTruckName = findViewById(R.id.tv_truck_name);
        tvNameOfWorkerPlusDate = findViewById(R.id.tv_name_of_worker_plus_date);
        etComment = findViewById(R.id.et_comment);
        btMantenimiento = findViewById(R.id.btMantenimiento);
        btAprobar = findViewById(R.id.btAprobar);
    }

    private void createModalApprove() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        // The modal cannot be cancelled, so its accept button is the only way out.
        builder.setCancelable(false);

        View modalView;
        View viewAccept;
        if (presenter.isApproved()) {
            modalView = getLayoutInflater().inflate(R.layout.dialog_approve, null);
            viewAccept = modalView.findViewById(R.id.btn_modal_accept);
        } else {
            modalView = getLayoutInflater().inflate(R.layout.dialog_maintenance, null);
            // In the maintenance layout the message view has the id et_comment, and its text has
            // the vehicle name placed between two fixed phrases.
            TextView tvMessage = modalView.findViewById(R.id.et_comment);
            tvMessage.setText(String.format("%s %s %s", "El camión", evaluation.getVehicleName(), "ha sido enviado a mantenimiento"));
            viewAccept = modalView.findViewById(R.id.btn_modal_accept);
        }
        builder.setView(modalView);
        final AlertDialog dialog = builder.show();

        viewAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), CheckerActivity.class);
                // CLEAR_TASK together with NEW_TASK starts CheckerActivity as the root of a fresh
                // task, which removes this screen and everything under it from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onServiceRequestError(final IFailureEvent failureEvent) {
        dismissProgressDialog();
        // For failure types other than these two, only the progress dialog is closed and no
        // message appears.
        if (failureEvent instanceof ConnectionFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError));
        } else if (failureEvent instanceof ServerFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceError));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}

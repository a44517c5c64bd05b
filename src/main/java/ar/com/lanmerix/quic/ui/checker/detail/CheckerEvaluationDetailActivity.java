/*
 * Read-only screen for one evaluation taken from the intent. onCreate fills the toolbar title,
 * vehicle, author, date, status and overall comments, then lists the answers through
 * CheckerEvalDetailsRV with no tap listener. When the status is PENDING the button row is shown,
 * and each button forwards the same evaluation plus a one-letter result to EndEvaluationActivity,
 * which sends the request. The options menu adds a legend dialog, and the up arrow acts as back.
 */
package ar.com.lanmerix.quic.ui.checker.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.beans.questions.EEvalStatus;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.DateUtils;
import ar.com.lanmerix.quic.support.StringTools;
import ar.com.lanmerix.quic.support.mvp.APresenter;

/**
 * Supervisor view of one evaluation, received in full as "eval". While it is pending it offers to
 * approve it or send it to maintenance, both decided on EndEvaluationActivity.
 */
public class CheckerEvaluationDetailActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent and passed on unchanged to EndEvaluationActivity.
     */
    private CheckerEvalBean evaluation;

    private Toolbar toolbar;
    private TextView tvVehicle;
    private TextView tvUserDate;
    private TextView tvStatus;
    private View rlComments;
    private TextView tvCommentsValue;
    private RecyclerView rvDetails;
    private View lyActions;
    private Button btnMaintenance;
    private Button btnApprove;
    private CheckerEvalDetailsRV detailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker_evaluation_detail);

        // The extra is required: every line below reads from the evaluation without a null check.
        evaluation = (CheckerEvalBean) getIntent().getSerializableExtra("eval");

        findViews();

        // The theme has no action bar; the layout's toolbar takes its place.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Checklist #" + StringTools.fillWithZeros(6, (int) evaluation.getId()));
        }

        tvVehicle.setText(evaluation.getVehicleName());
        // The creation time is formatted twice, by DateUtils.format4 and format8, and joined after
        // the user name and a dash.
        tvUserDate.setText(evaluation.getUserName() + " - " + DateUtils.format4(evaluation.getCreatedAt()) + " "
                + DateUtils.format8(evaluation.getCreatedAt()));
        // statusText turns the enum into a localized label; a null status shows nothing.
        tvStatus.setText(statusText(evaluation.getStatus()));

        String comments = evaluation.getComments();
        // Whitespace-only comments count as none, so the comment block is hidden rather than shown
        // blank.
        if (comments != null && !comments.trim().isEmpty()) {
            rlComments.setVisibility(View.VISIBLE);
            tvCommentsValue.setText(comments);
        } else {
            rlComments.setVisibility(View.GONE);
        }

        // No listener is given, so tapping a row does nothing.
        detailsAdapter = new CheckerEvalDetailsRV(this, null);
        detailsAdapter.setRecyclerView(rvDetails);
        // A null details list shows as an empty list, since getItemCount returns 0 for null.
        detailsAdapter.setItems(evaluation.getDetails());

        // Both tabs open this screen; only a pending evaluation can still be decided.
        if (evaluation.getStatus() == EEvalStatus.PENDING) {
            // Hidden otherwise, so approved, rejected and maintenance evaluations offer no
            // decision here.
            lyActions.setVisibility(View.VISIBLE);
        } else {
            lyActions.setVisibility(View.GONE);
        }

        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEndEvaluation("A");
            }
        });

        btnMaintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEndEvaluation("M");
            }
        });
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tvVehicle = findViewById(R.id.tv_vehicle);
        tvUserDate = findViewById(R.id.tv_user_date);
        tvStatus = findViewById(R.id.tv_status);
        rlComments = findViewById(R.id.rl_comments);
        tvCommentsValue = findViewById(R.id.tv_comments_value);
        rvDetails = findViewById(R.id.rv_details);
        lyActions = findViewById(R.id.ly_actions);
        btnMaintenance = findViewById(R.id.btn_maintenance);
        btnApprove = findViewById(R.id.btn_approve);
    }

    /**
     * "A" approves; any other result, here "M", sends the evaluation to maintenance.
     */
    private void openEndEvaluation(String result) {
        Intent intent = new Intent(this, EndEvaluationActivity.class);
        // The evaluation is passed on under the same "eval" key this screen read it from.
        intent.putExtra("eval", evaluation);
        intent.putExtra("result", result);
        startActivity(intent);
    }

    private String statusText(EEvalStatus status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case PENDING:
                return getString(R.string.a_evaluation_tv_state_value_pending);
            case MAINTENANCE:
                return getString(R.string.a_evaluation_tv_state_value_maintenance);
            case REJECTED:
                return getString(R.string.a_evaluation_tv_state_value_rejact);
            // default covers every status not listed above, so any other value, not only an
            // approved one, shows the approved label.
            default:
                return getString(R.string.a_evaluation_tv_state_value_approve);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reference, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reference:
                // Opens the answer-code legend; returning true stops the base class from handling
                // the item too.
                getModalShowReferences();
                return true;
            case android.R.id.home:
                // The up arrow is routed to onBackPressed instead of parent navigation.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The legend of the answer codes. Only its OK button closes it.
     */
    private void getModalShowReferences() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);
        // Inflated with a null parent because the dialog supplies its own container when setView
        // attaches it.
        View mView = getLayoutInflater().inflate(R.layout.dialog_reference, null);
        Button btnOk = mView.findViewById(R.id.btn_modal_ok);
        mBuilder.setView(mView);

        // show() builds and displays the dialog; the reference it returns lets the OK button
        // dismiss it.
        final AlertDialog dialog = mBuilder.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Left empty: there is no presenter here to report events.
     */
    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    /**
     * No presenter: the evaluation arrives complete and this screen sends nothing.
     */
    @Override
    public APresenter getPresenter() {
        return null;
    }
}

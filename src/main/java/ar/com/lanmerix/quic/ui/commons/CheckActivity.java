/*
 * Shows a fixed list of hardcoded checkpoints in three stages, chosen by the type string passed in
 * the intent: "Healt and Safety", then "Critic", then "General". The type field drives the title,
 * the button label and which checkpoints are filtered into the list. Next moves type forward and
 * rebuilds the list through initComponent. On "General", Next shows a modal that opens the
 * evaluation status screen. Back moves type backward and finishes from the first stage. A
 * CheckPresenter is created, but among its callbacks only the failure ones show anything here.
 */
package ar.com.lanmerix.quic.ui.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.CheckpointBean;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.presenters.CheckPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.adapters.ControlCheckAdapter;
import ar.com.lanmerix.quic.ui.adapters.ControlCheckAdapterRV;

import java.util.ArrayList;

public class CheckActivity extends BaseActivity implements ControlCheckAdapterRV.ICommentListener, ControlCheckAdapter.IDialogComment,
        IRecyclerViewListener, CheckPresenter.IView {
    private Button btnNext;
    private TextView tvControlTitle;
    private RecyclerView rvControlCheck;
    private ControlCheckAdapter controlCheckAdapter;
    private String type;
    /**
     * The full hardcoded set, loaded once; each stage shows a filtered copy of it.
     */
    private ArrayList<CheckpointBean> checkPoints = CheckpointBean.getHardcodeCheckPoint();
    /**
     * Rebuilt by refereshCheckPoints on every stage change and holds only the checkpoints whose
     * type equals the current stage.
     */
    private ArrayList<CheckpointBean> checkPointsForTypes;
    private CheckPresenter presenter;
    /**
     * Tracks only the toggled background of the flashlight item; no torch is driven here.
     */
    private Boolean shichOnOffFlashlight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        Bundle bundle = getIntent().getExtras();
        // The extra must be one of the three stage strings exactly; any other value matches no
        // case in the switches below.
        type = bundle.getString("type");

        initComponent();
        presenter = new CheckPresenter(CheckActivity.this);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each Next moves one stage forward, for example "Critic" becomes "General" and
                // the label becomes send-to-approve; on "General" the stage stays and the send
                // modal opens.
                switch (type) {
                    case "Healt and Safety":
                        type = "Critic";
                        initComponent();
                        break;
                    case "Critic":
                        type = "General";
                        initComponent();
                        break;
                    case "General":
                        getModalSendEvaluation();
                        break;
                }
            }
        });

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.a_check_title);
        }

    }

    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;

        }

        // Items other than home fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flashlight, menu);

        final RelativeLayout relativeLayout = (RelativeLayout) menu.findItem(R.id.action_flashlight).getActionView();

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap only flips the item background, and the toast appears on every tap.
                if (shichOnOffFlashlight) {
                    relativeLayout.setBackgroundResource(R.drawable.rl_bottom_border_red_back_white);
                    shichOnOffFlashlight = false;
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.rl_bottom_border_red_back_transparent);
                    shichOnOffFlashlight = true;
                }

                //TODO: En desarrollo funcionalidad linterna
                Toast.makeText(getApplicationContext(),"Linterna en desarrollo",Toast.LENGTH_SHORT).show();
            }
        });

        return true;
    }

    /**
     * Looks up the views, sets up the layout manager and the divider, and then builds the title,
     * label and adapter for the current type.
     */
    private void initComponent() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //Init layout componets
        btnNext = findViewById(R.id.btn_next);
        tvControlTitle = findViewById(R.id.tv_control_title);
        rvControlCheck = findViewById(R.id.rv_control_check_list);

        rvControlCheck.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.decorator_divider));
        rvControlCheck.setLayoutManager(lm);
        // initComponent runs again on every Next, and the list keeps one divider.
        if (rvControlCheck.getItemDecorationCount() == 0) {
            rvControlCheck.addItemDecoration(decoration);
        }

        switch (type) {
            case "Healt and Safety":
                tvControlTitle.setText(R.string.a_check_control_title_healt_and_safety);
                btnNext.setText(R.string.a_btn_next);
                refereshCheckPoints(type);
                break;
            case "Critic":
                tvControlTitle.setText(R.string.a_check_control_title_critic);
                btnNext.setText(R.string.a_btn_next);
                refereshCheckPoints(type);
                break;
            case "General":
                tvControlTitle.setText(R.string.a_check_control_title_general);
                btnNext.setText(R.string.a_check_control_send_to_approve);
                refereshCheckPoints(type);
                break;
        }
        // A new adapter is built on each call, so the list always reflects the current
        // checkPointsForTypes.
        controlCheckAdapter = new ControlCheckAdapter(checkPointsForTypes, this, type, this);
        rvControlCheck.setAdapter(controlCheckAdapter);
    }

    /**
     * Keeps the original order of checkPoints and matches the type string exactly and
     * case-sensitively.
     */
    private void refereshCheckPoints(String type) {
        checkPointsForTypes = new ArrayList<>();
        for (CheckpointBean checkPoint : checkPoints) {
            if (checkPoint.getType().equals(type)) {
                checkPointsForTypes.add(checkPoint);
            }
        }

        // On the first call from onCreate no adapter exists yet, so initComponent attaches one
        // afterwards; the back path depends on this branch because it never calls initComponent.
        if (controlCheckAdapter != null) {
            controlCheckAdapter = new ControlCheckAdapter(checkPointsForTypes, this, type, this);
            rvControlCheck.setAdapter(controlCheckAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is the reverse of Next: "General" goes to "Critic", "Critic" goes to "Healt and
        // Safety", and any other stage closes the screen.
        switch (type) {
            case "Critic":
                type = "Healt and Safety";
                btnNext.setText(R.string.a_btn_next);
                tvControlTitle.setText(R.string.a_check_control_title_healt_and_safety);
                refereshCheckPoints(type);
                break;
            case "General":
                type = "Critic";
                tvControlTitle.setText(R.string.a_check_control_title_critic);
                btnNext.setText(R.string.a_btn_next);
                refereshCheckPoints(type);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void showAddCommentDialog(QuestionBean questionBean) {

    }

    @Override
    public void showDialog(CheckpointBean checkPoint) {

    }

    /**
     * A modal that cannot be cancelled; its button opens the status screen with no extras and does
     * not finish this activity.
     */
    private void getModalSendEvaluation() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.dialog_to_check, null);
        Button btnModal = mView.findViewById(R.id.btn_modal);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.show();

        btnModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), EvaluationStatusActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    @Override
    public void onServiceRequestError(IFailureEvent failureEvent) {
        dismissProgressDialog();
        if (failureEvent instanceof ConnectionFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError));
        } else if (failureEvent instanceof ServerFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceError));
        }
    }

    @Override
    public void onSendEvaluationSuccess(Long evaluationId) {

    }

    @Override
    public void onSendEvaluationFailure(String message) {
        // Shows the presenter's message as is, under a fixed title.
        showMessage("Error", message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void rvClickedItem(Object object, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {

    }

    @Override
    public void rvLongClickedItem(Object object, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {

    }
}

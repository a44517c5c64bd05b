/*
 * Builds an editable maintenance form from the QuestionsContainer held by AppPreferences, with one
 * section per question group. Rows in the first group are litre counters and rows in every later
 * group are checkboxes. Each QuestionBean's question text first becomes the row title and then
 * holds the row's answer, which the row listeners overwrite in place. The menu's check action
 * opens a confirm dialog that adds a comment and passes the same container to the presenter.
 * Success shows a confirmation whose button closes the screen.
 */
package ar.com.lanmerix.quic.ui.manteinance.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.beans.questions.QuestionGroupBean;
import ar.com.lanmerix.quic.beans.questions.QuestionsContainer;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.MaintenanceEvaluationDetailPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

import java.util.List;

public class MaintenanceEvaluationDetailActivity extends BaseActivity implements MaintenanceEvaluationDetailPresenter.IView {

    /**
     * This suffix is added to every counter value shown, both at build time and after each plus or
     * minus.
     */
    private static final String LITERS = " lts";
    private MaintenanceEvaluationDetailPresenter presenter;
    private Toolbar toolbar;
    private LinearLayout lyAnswers;
    /**
     * Kept after create so the container whose answers the listeners edited is the one given to
     * the presenter.
     */
    private QuestionsContainer questionsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_evaluation_detail);

        presenter = new MaintenanceEvaluationDetailPresenter(this, getIntent().getExtras());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Tipo de mantenimiento: " + presenter.getCheckerEvalBean().getVehicleName());
        }
        // Has to run before create, because create adds every section into lyAnswers.
        findViews();
        create();
    }

    private void create() {
        questionsContainer = AppPreferences.getInstance().getQuestionsContainer();
        List<QuestionGroupBean> list = questionsContainer.getQuestionsGroupList();
        for (int i = 0; i < list.size(); i++) {
            // Copies the loop counter. It is 0 only for the first group, so every question there
            // gets a counter row and every question in any other group gets a checkbox.
            int index = i;
            final QuestionGroupBean group = list.get(i);

            View mainView = LayoutInflater.from(this).inflate(R.layout.item_maintenance_mainview, null, false);
            TextView tvTitle = mainView.findViewById(R.id.tvTitleGroup);
            LinearLayout lyContent = mainView.findViewById(R.id.lyContent);

            tvTitle.setText(group.getGroupTitle());

            for (QuestionBean question : group.getQuestionList()) {
                if (index == 0) {
                    View item = LayoutInflater.from(this).inflate(R.layout.item_maintenance_integer, null, false);
                    TextView tvTitleInt = item.findViewById(R.id.tvTitle);
                    ImageView ivPlus = item.findViewById(R.id.ivPlus);
                    TextView tvContent = item.findViewById(R.id.tvContent);
                    ImageView ivMinus = item.findViewById(R.id.ivMinus);

                    tvTitleInt.setText(question.getQuestion());
                    try {
                        // The text is still the original title at this point, so a title like
                        // "Oil" fails to parse and shows "0 lts", while a text of "5" shows "5
                        // lts".
                        tvContent.setText(Integer.parseInt(question.getQuestion()) + LITERS);
                    } catch (Exception e) {
                        tvContent.setText("0" + LITERS);
                    }

                    ivPlus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the stored answer, which is numeric by the time a click can
                            // happen, then adds one and writes the new value to both the display
                            // and the question. For example, 0 becomes 1 and shows "1 lts".
                            int i = 0;
                            try {
                                i = Integer.parseInt(question.getQuestion());
                            } catch (Exception e) {
                                i = 0;
                            }
                            i++;
                            tvContent.setText(i + LITERS);
                            question.setQuestion(String.valueOf(i));
                        }
                    });

                    ivMinus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = 0;
                            try {
                                i = Integer.parseInt(question.getQuestion());
                            } catch (Exception e) {
                                i = 0;
                            }
                            // The counter never goes below zero, so pressing minus at 0 shows "0
                            // lts" and stores "0" again.
                            if (i > 0) i--;
                            tvContent.setText(i + LITERS);
                            question.setQuestion(String.valueOf(i));
                        }
                    });

                    lyContent.addView(item);
                } else {
                    View item = LayoutInflater.from(this).inflate(R.layout.item_maintenance_boolean, null, false);
                    TextView tvTitleBool = item.findViewById(R.id.tvTitle);
                    AppCompatCheckBox cbCheck = item.findViewById(R.id.cbCheck);

                    tvTitleBool.setText(question.getQuestion());
                    try {
                        // The box starts ticked only when the text parses to exactly 1.
                        cbCheck.setChecked(Integer.parseInt(question.getQuestion()) == 1);
                    } catch (Exception e) {
                        cbCheck.setChecked(false);
                    }

                    // The listener is attached after the initial setChecked, so setting the
                    // starting state writes nothing and only a user toggle stores "1" or "0".
                    cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            question.setQuestion(b ? "1" : "0");
                        }
                    });

                    lyContent.addView(item);
                }

                // This runs after the row's title and first display are set from the original
                // text. From here on the stored answer is the value shown: the counter's number,
                // 1 for a ticked box, and 0 for anything else.
                int shown;
                try {
                    shown = Integer.parseInt(question.getQuestion());
                } catch (Exception e) {
                    shown = 0;
                }
                // For example, "7" in the first group stays "7", "3" in a later group becomes "0",
                // and a non-numeric text in either group becomes "0".
                question.setQuestion(String.valueOf(index == 0 || shown == 1 ? shown : 0));
            }

            // The section is added only after all of its rows are in lyContent.
            lyAnswers.addView(mainView);

        }
    }

    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onServiceRequestError(IFailureEvent event) {
        dismissProgressDialog();
        // A connection failure and a server failure each show their own fixed text, and any other
        // type only closes the progress dialog.
        if (event instanceof ConnectionFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError));
        } else if (event instanceof ServerFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceError));
        }
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        lyAnswers = findViewById(R.id.lyAnswers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_maintenance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up closes the screen at once, with no confirmation and no request sent.
            finish();
            return true;
        }
        if (id == R.id.action_check) {
            // After opening the dialog, control falls through, so the result of super is returned
            // for this item too.
            showConfirmDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        // The dialog cannot be cancelled, so only OK or Cancel close it.
        builder.setCancelable(false);

        View modalView = getLayoutInflater().inflate(R.layout.dialog_maintenance_to_approve, null);
        final EditText etComment = modalView.findViewById(R.id.et_comment);
        final AppCompatTextView btnModalOk = modalView.findViewById(R.id.btn_modal_ok);
        final AppCompatTextView btnModalCancel = modalView.findViewById(R.id.btn_modal_cancel);

        builder.setView(modalView);
        final AlertDialog dialog = builder.show();

        btnModalOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed comment is set on the container before it is handed to the
                // presenter, so it is part of the container that is sent.
                questionsContainer.setComment(etComment.getText().toString().trim());
                dialog.dismiss();
                showProgressDialog();
                presenter.sendEvaluation(questionsContainer);
            }
        });

        btnModalCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel sends nothing and also closes any progress dialog.
                dismissProgressDialog();
            }
        });
    }

    private void showConfirmedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(false);
        View modalView = getLayoutInflater().inflate(R.layout.dialog_maintenance_confirm_approve, null);
        builder.setView(modalView);
        final AlertDialog dialog = builder.show();
        modalView.findViewById(R.id.btn_modal_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Accepting closes the dialog and then finishes this screen.
                finish();
            }
        });
    }

    @Override
    public void onRequestSaveEvaluationSuccess() {
        // The progress dialog opened in the OK handler is closed before the confirmation appears.
        dismissProgressDialog();
        showConfirmedDialog();
    }

    @Override
    public void onRequestSaveEvaluationFailure(String message) {
        dismissProgressDialog();
        // The presenter's message is shown under a fixed "Error" title, and the form stays open
        // with its edits in place.
        showMessage("Error", message);
    }
}

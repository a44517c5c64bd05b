/*
 * Runs a step-by-step checklist screen in which a CheckPresenter hands out question groups and
 * this activity shows each group's questions in a RecyclerView. Next saves and validates the
 * current group, then shows the following group. When no group is left, it sends the evaluation
 * and waits for one of the presenter callbacks below. Back walks to the previous group and leaves
 * the screen from the first one. Per-question comments go through a dialog, and photos go through
 * EasyPermissions and EasyImage. The question4Pic field carries the target question across the
 * camera or gallery round trip. A TorchHelper drives the flashlight menu item.
 */
package ar.com.lanmerix.quic.ui.commons;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.questions.CheckpointValidationException;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.beans.questions.QuestionGroupBean;
import ar.com.lanmerix.quic.common.TorchHelper;
import ar.com.lanmerix.quic.presenters.CheckPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.adapters.ControlCheckAdapterRV;

import java.io.File;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing the adapter and presenter callback interfaces lets the list and the presenter
 * report back into this activity.
 */
public class Check2Activity extends BaseActivity implements ControlCheckAdapterRV.ICommentListener, IRecyclerViewListener, CheckPresenter.IView {
    private Button btnNext;
    private TextView tvControlTitle;
    private RecyclerView rv;
    private ControlCheckAdapterRV rvAdapter;
    private AlertDialog.Builder builder;
    private CheckPresenter presenter;
    /**
     * True only between a turnOn and the next turnOff from the menu toggle; it picks which branch
     * the next tap takes.
     */
    private Boolean swichOnOffFlashlight = false;
    /**
     * Set before the camera or gallery is opened and read in onActivityResult, because the picked
     * image arrives in a separate callback that has no question reference of its own.
     */
    private QuestionBean question4Pic = null;

    private TorchHelper torchHelper = new TorchHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        initComponent();
        // Created after initComponent so the adapter exists before setNextGroup below fills it
        // from the presenter.
        presenter = new CheckPresenter(Check2Activity.this);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNextGroup();
            }
        });

        // The first group is loaded through the same save, validate and advance path that the Next
        // button uses.
        setNextGroup();
    }

    /**
     * Shows the next group if there is one, otherwise submits the evaluation; either way it then
     * sets the button label from a second getNextGroup call.
     */
    private void setNextGroup() {
        try {

            presenter.saveEvaluation();
            // A CheckpointValidationException here jumps straight to the catch, so the displayed
            // group, the list and the button label all stay as they were.
            presenter.validateCurrentGroup();

            QuestionGroupBean group = presenter.getNextGroup(true);

            if (group != null) {
                tvControlTitle.setText(group.getGroupTitle());
                rvAdapter.setItems(group.getQuestionList());
                rv.smoothScrollToPosition(0);
            } else {
                // The progress dialog stays up until onSendEvaluationSuccess,
                // onSendEvaluationFailure or onServiceRequestError dismisses it.
                showProgressDialog();
                presenter.sendEvaluation();
            }

            // This call with false only decides the label: a null result means the button reads
            // send-to-approve, otherwise Next.
            group = presenter.getNextGroup(false);

            if (group == null) {
                btnNext.setText(R.string.a_check_control_send_to_approve);
            } else {
                btnNext.setText(R.string.a_btn_next);
            }
        } catch (CheckpointValidationException e) {
            showMessage("Check points", "Complete el estado de todos los check points.");
        }

    }

    /**
     * Unlike setNextGroup, going back runs no validation, so the user can leave an incomplete
     * group.
     */
    private void setPreviousGroup() {
        QuestionGroupBean group = presenter.getPreviousGroup(true);
        presenter.saveEvaluation();

        if (group != null) {
            btnNext.setText(R.string.a_btn_next);
            tvControlTitle.setText(group.getGroupTitle());
            rvAdapter.setItems(group.getQuestionList());
            rv.smoothScrollToPosition(0);
        } else {
            // With no previous group, back leaves the screen, and the finish override also turns
            // the torch off.
            finish();
        }
    }

    private void initComponent() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        btnNext = findViewById(R.id.btn_next);
        tvControlTitle = findViewById(R.id.tv_control_title);
        rv = findViewById(R.id.rv_control_check_list);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.a_check_title);
        }

        rvAdapter = new ControlCheckAdapterRV(Check2Activity.this, Check2Activity.this, Check2Activity.this);
        rvAdapter.setRecyclerView(rv);
    }

    @Override
    public void onBackPressed() {
        // Back steps through groups instead of closing the activity directly.
        setPreviousGroup();
    }

    @Override
    public void showAddCommentDialog(final QuestionBean questionBean) {

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(Check2Activity.this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);

        final View mView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_add_comment, null);
        Button btnSend = mView.findViewById(R.id.btn_modal_ok);
        Button btnCancel = mView.findViewById(R.id.btn_modal_cancel);
        final EditText etComment = mView.findViewById(R.id.et_comment);

        mBuilder.setView(mView);
        etComment.setText(questionBean.getComment());
        final AlertDialog dialog = mBuilder.show();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before it is stored, so a comment of only spaces is saved as
                // an empty string; Cancel leaves the bean unchanged.
                questionBean.setComment(etComment.getText().toString().trim());
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onSendEvaluationSuccess(final Long evaluationId) {
        dismissProgressDialog();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.dialog_to_evaluate, null);
        Button btnModal = mView.findViewById(R.id.btn_modal);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.show();

        btnModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), EvaluationStatusActivity.class);
                intent.putExtra("evaluation_id", evaluationId);
                startActivity(intent);
                // Closing this screen after starting the status screen means back from there does
                // not return to the checklist.
                finish();
            }
        });
    }

    @Override
    public void onSendEvaluationFailure(String message) {
        dismissProgressDialog();
        showMessage("Error", message);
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
    protected void onEventReceived(Object sender, Object event) {

    }

    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flashlight, menu);

        final RelativeLayout relativeLayout = (RelativeLayout) menu.findItem(R.id.action_flashlight).getActionView();
        final ImageView ivFlashlight = relativeLayout.findViewById(R.id.iv_flashlight);
        final TextView tvFlashlight = relativeLayout.findViewById(R.id.tv_flashlight);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the background, the icon, the text colour and the torch together,
                // so the look always matches swichOnOffFlashlight.
                if (swichOnOffFlashlight) {
                    relativeLayout.setBackgroundResource(R.drawable.rl_bottom_border_red_back_white);
                    ivFlashlight.setImageDrawable(getResources().getDrawable(R.drawable.ic_flashlight));
                    tvFlashlight.setTextColor(getResources().getColor(R.color.colorRed2));
                    swichOnOffFlashlight = false;
                    torchHelper.turnOff();
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.rl_bottom_border_red_back_transparent);
                    ivFlashlight.setImageDrawable(getResources().getDrawable(R.drawable.ic_flashlight_on));
                    tvFlashlight.setTextColor(getResources().getColor(R.color.colorRed3));
                    swichOnOffFlashlight = true;
                    torchHelper.turnOn();
                }
            }
        });

        return true;
    }

    @Override
    public void finish() {
        torchHelper.turnOff();
        super.finish();
    }

    @Override
    public void rvClickedItem(Object object, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {

    }

    @Override
    public void rvLongClickedItem(Object object, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {

    }

    /**
     * A question with no image path, or an empty one, goes straight to the photo flow; otherwise
     * the user must confirm replacing the photo, and the cancel button does nothing.
     */
    public void attachPicture(final QuestionBean questionBean) {
        if (questionBean.getImagenFile() == null || questionBean.getImagenFile().isEmpty()) {
            tomarFoto(questionBean);
        } else {
            showMessage("Foto", "El punto de control ya tiene cargada una foto. \u00bfDesea descartarla y cargar otra?",
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            tomarFoto(questionBean);
                        }
                    },
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
        }
    }

    private void tomarFoto(QuestionBean questionBean) {
        // Stored before the permission check, so the question is remembered even when permissions
        // must be requested first.
        question4Pic = questionBean;
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // With both permissions granted, a dialog offers camera, gallery or cancel, and both
        // sources use request code 1; without them, only the permission request is made and no
        // dialog appears in this call.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Camera and storage permissions already granted
            builder = new AlertDialog.Builder(this);

            builder.setTitle("Foto del punto de control");
            builder.setMessage(R.string.phototools_take_or_select_photo_message)
                    .setPositiveButton(R.string.phototools_take_photo_text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            EasyImage.openCamera(Check2Activity.this, 1);
                        }
                    })
                    .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .setNegativeButton(R.string.phototools_select_photo_text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            EasyImage.openGallery(Check2Activity.this, 1);
                        }
                    });
            builder.create().show();

        } else {
            // Request the camera and storage permissions
            EasyPermissions.requestPermissions(this, getString(R.string.takepic_permission_request), 1, perms);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // EasyImage decides whether this result belongs to it and calls onImagePicked only for a
        // picked image.
        EasyImage.handleActivityResult(requestCode, resultCode, data, Check2Activity.this, new DefaultCallback() {
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // A file that does not exist is ignored and nothing is saved.
                if (imageFile.exists()) {

                    String pathImage = "";

                    try {
                        if (question4Pic != null) {
                            // The question stores the path of the file returned by
                            // compressImageStd, not the picked file itself.
                            File fileImagen = compressImageStd(imageFile);
                            pathImage = fileImagen.getAbsolutePath();
                            question4Pic.setImagenFile(pathImage);
                        }

                        // Runs even when question4Pic is null, so the evaluation is saved after
                        // every existing picked image.
                        presenter.saveEvaluation();
                    } catch (Exception e) {
                        // Any failure while compressing or saving shows this message, and the
                        // question keeps its previous image path unless setImagenFile had already
                        // run.
                        showMessage("Error", getString(R.string.processing_image_error));
                    }


                }
            }
        });
    }

    /**
     * Returns the text after the last dot, for example "photo.jpg" gives "jpg"; with no dot
     * lastIndexOf gives -1, so the start index is 0 and "photo" returns the whole name.
     */
    private String getFileExtension(File fileImagen) {
        String fileName = fileImagen.getName();
        try {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }
}

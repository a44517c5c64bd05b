/*
 * Lets the user answer, comment on and photograph the questions of one VOSO crusher line, then
 * sends the result as a PDF. `onCreate` builds `CrusherEvaluationPresenter` from the intent extras
 * and filters its VOSO questions by the "voso_number" extra. The filtered list goes to
 * `CrushedEvaluationAdapterRV`, whose taps come back as `showAddCommentDialog` and
 * `attachPicture`. Answers, comments and image paths are written onto the `QuestionBean` objects.
 * The evaluation is saved locally after a comment, after a picked image and on back. Sending shows
 * an info header, hands `svToPdf` to the presenter, and reacts to the presenter's `IView`
 * callbacks.
 */
package ar.com.lanmerix.quic.ui.crusher.evaluation;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ScrollView;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.common.TorchHelper;
import ar.com.lanmerix.quic.presenters.CrusherEvaluationPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.DateUtils;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

import java.io.File;
import java.util.Date;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import pub.devrel.easypermissions.EasyPermissions;

public class CrusherEvaluationActivity extends BaseActivity implements
        CrusherEvaluationPresenter.IView,
        IRecyclerViewListener,
        CrushedEvaluationAdapterRV.ICommentListener {

    private TextView tvTitle;
    private RecyclerView rv;
    private CrushedEvaluationAdapterRV rvAdapter;
    private Button btEnviar;
    private ScrollView svToPdf;

    private AlertDialog.Builder builder;
    /**
     * Holds the question waiting for a photo. It is set before the camera or gallery opens and
     * read in `onActivityResult`, because the image result does not say which question it belongs
     * to.
     */
    private QuestionBean question4Pic = null;

    private CrusherEvaluationPresenter presenter;
    private TorchHelper torchHelper = new TorchHelper();
    /**
     * Tracks whether the torch is on, so each tap on the menu item flips it.
     */
    private Boolean swichOnOffFlashlight = false;
    private String route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crusher_evaluation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // This needs the extras bundle: without it `getExtras()` is null and this call throws. A
        // non-numeric value later makes `Integer.parseInt` throw.
        route = getIntent().getExtras().getString("voso_number");

        // The presenter must exist before the action bar is set up, because the title asks it for
        // the voso number.
        presenter = new CrusherEvaluationPresenter(this, getIntent().getExtras());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("VOSO - Trituración línea " + presenter.getVosoNumber());
        }

        // `findViews` must run before `tvTitle` is used; it also hides the info header and fills
        // it with user, shift and date.
        findViews();
        tvTitle.setText("Producción Ruta " + route);

        btEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If storage permission is held, sending starts at once. Otherwise permission is
                // requested with code 2, which `onRequestPermissionsResult` matches to start the
                // send.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(CrusherEvaluationActivity.this, perms)) {
                    saveAndSendPdf();
                } else {
                    EasyPermissions.requestPermissions(CrusherEvaluationActivity.this,
                            "Se requieren permisos para poder generar el PDF.",
                            2, perms);
                }

            }
        });

        // The activity serves as context, row click listener and comment listener. Being the
        // context is what lets the adapter's camera icon reach `attachPicture`.
        rvAdapter = new CrushedEvaluationAdapterRV(this, this, this);
        rvAdapter.setRecyclerView(rv);
        // Only this line's questions are listed; "2" becomes 2 for the filter.
        List<QuestionBean> filteredQuestions = presenter.getVoso().filterQuestionsByCrusherNumber(Integer.parseInt(route));
        rvAdapter.setItems(filteredQuestions);
        // With no questions, there is nothing to send: the button is hidden and the dialog's Ok
        // closes the screen.
        if (filteredQuestions.isEmpty()) {
            btEnviar.setVisibility(View.GONE);
            showMessage("VOSO", "No tienes preguntas para completar.", "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
    }

    @Override
    public void showAddCommentDialog(final QuestionBean questionBean) {

        // A local builder, separate from the `builder` field used for the photo choice.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

        builder1.setTitle("");
        // Not cancelable, so the dialog closes only through its own two buttons.
        builder1.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.dialog_add_comment, null);

        Button btnOk = dialog.findViewById(R.id.btn_modal_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_modal_cancel);
        final EditText etComment = dialog.findViewById(R.id.et_comment);

        builder1.setView(dialog);

        etComment.setText(questionBean.getComment());
        // `show()` returns the dialog, which is kept so the layout's own buttons can dismiss it;
        // they are not builder buttons, so dismissing is manual.
        final AlertDialog alertDialog = builder1.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text replaces the bean's comment and the evaluation is saved
                // locally. Cancel leaves the bean untouched.
                questionBean.setComment(etComment.getText().toString().trim());
                presenter.localSaveEvaluation();
                alertDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });


    }

    public void attachPicture(final QuestionBean questionBean) {
        // A null or empty path means no photo yet, so capture starts directly. Otherwise the user
        // confirms replacing it, and cancel does nothing.
        if (questionBean.getImagenFile() == null || questionBean.getImagenFile().isEmpty()) {
            tomarFoto(questionBean);
        } else {

            showMessage("Foto", "El punto de control ya tiene cargada una foto. ¿Desea descartarla y cargar otra?", getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    tomarFoto(questionBean);
                }
            }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }
    }

    private void tomarFoto(QuestionBean questionBean) {
        // Stored before the permission check, so the pending question is already set whichever
        // branch runs.
        question4Pic = questionBean;

        // Both camera and storage permissions are required before the choice dialog is shown.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {

            builder = new AlertDialog.Builder(this);
            builder.setTitle("Foto del punto de control");
            builder.setMessage(R.string.phototools_take_or_select_photo_message);
            builder.setPositiveButton(R.string.phototools_take_photo_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The 1 is a type that EasyImage hands back with the picked image; the
                    // result itself arrives under EasyImage's own request code.
                    EasyImage.openCamera(CrusherEvaluationActivity.this, 1);
                }
            });
            builder.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setNegativeButton(R.string.phototools_select_photo_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    EasyImage.openGallery(CrusherEvaluationActivity.this, 1);
                }
            });

            builder.create().show();
        } else {
            // This request uses code 1, which `onRequestPermissionsResult` has no branch for, so
            // after granting the user taps the camera icon again.
            EasyPermissions.requestPermissions(this, getString(R.string.takepic_permission_request), 1, perms);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // EasyImage answers with request codes of its own and leaves other results alone.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {

                // If the returned file does not exist, nothing is attached or saved.
                if (file.exists()) {
                    try {

                        // The compressed copy's path, not the original's, is stored on the pending
                        // question. With no pending question, the image is dropped but the
                        // evaluation is still saved.
                        if (question4Pic != null) {
                            File imagenCompressed = compressImageStd(file);
                            question4Pic.setImagenFile(imagenCompressed.getAbsolutePath());
                        }
                        presenter.localSaveEvaluation();

                    } catch (Exception error) {
                        // If compression throws, the bean keeps its previous path. If the save
                        // throws, the new path is already set on the bean.
                        showMessage("Error", getString(R.string.processing_image_error));
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 comes from the send button, and the send starts on any result for that code.
        if (requestCode == 2) {
            saveAndSendPdf();
        }
    }

    private void saveAndSendPdf() {
        // The button is hidden and the info header shown before the presenter receives `svToPdf`.
        // The failure callbacks undo both.
        btEnviar.setVisibility(View.GONE);
        findViewById(R.id.infoView).setVisibility(View.VISIBLE);
        // The 200 ms delay lets these visibility changes take effect before
        // `requestSendEvaluation` runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestSendEvaluation(svToPdf);
            }
        }, 200);
    }

    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public void rvClickedItem(Object item, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {
    }

    @Override
    public void rvLongClickedItem(Object item, int position, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {
    }

    @Override
    protected void onEventReceived(Object sender, Object event) {
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the home arrow come through here, so leaving always saves locally
        // first.
        presenter.localSaveEvaluation();
        super.onBackPressed();
    }

    private void findViews() {
        tvTitle = findViewById(R.id.tvTitle);
        rv = findViewById(R.id.rv);
        btEnviar = findViewById(R.id.btEnviar);
        svToPdf = findViewById(R.id.svToPdf);

        // The header starts hidden and is filled once with the user name, active shift and current
        // date; the date is the moment the screen was created.
        View vi = findViewById(R.id.infoView);
        vi.setVisibility(View.GONE);
        TextView tvInfoUsuario = vi.findViewById(R.id.tvInfoUsuario);
        TextView tvInfoTurno = vi.findViewById(R.id.tvInfoTurno);
        TextView tvInfoFecha = vi.findViewById(R.id.tvInfoFecha);

        tvInfoUsuario.setText(AppPreferences.getInstance().getUserBean().getName());
        tvInfoTurno.setText("Turno: " + AppPreferences.getInstance().getUserBean().getActiveShiftId());
        tvInfoFecha.setText(DateUtils.format1(new Date()));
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

        MenuItem menuItem = menu.findItem(R.id.action_flashlight);
        // The menu item uses a custom action view, so the tap is handled on that layout rather
        // than in `onOptionsItemSelected`.
        final RelativeLayout relativeLayout = (RelativeLayout) menuItem.getActionView();
        final ImageView ivFlashlight = relativeLayout.findViewById(R.id.iv_flashlight);
        final TextView tvFlashlight = relativeLayout.findViewById(R.id.tv_flashlight);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When on, the torch is turned off and the item painted in its off style; when
                // off, the reverse.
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
        // The torch is switched off on every exit that goes through `finish`, such as email
        // success, the empty list dialog or the email failure dialog.
        torchHelper.turnOff();
        super.finish();
    }

    @Override
    public void onSendingEvaluation() {
        showProgressDialog("VOSO", "Cerrando VOSO y enviando PDF. Aguarde por favor...");
    }

    @Override
    public void onSendEvaluationFailure(String error) {
        // The header is hidden and the send button restored, so the user can try sending again.
        findViewById(R.id.infoView).setVisibility(View.GONE);
        btEnviar.setVisibility(View.VISIBLE);
        dismissProgressDialog();
        showMessage("Error", error);
    }

    @Override
    public void onSendEmailSuccess() {
        dismissProgressDialog();
        // A successful email closes the screen.
        finish();
    }

    @Override
    public void onSendEmailFailure(String reason) {
        dismissProgressDialog();
        findViewById(R.id.infoView).setVisibility(View.GONE);
        btEnviar.setVisibility(View.VISIBLE);
        // The views are restored, but Ok on this dialog still closes the screen.
        showMessage("Envío de PDF por Email", "El envío por email falló.\n\nRazón:\n" + reason, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    @Override
    public void onServiceRequestError(IFailureEvent failureEvent) {
        dismissProgressDialog();
        // Only connection and server failures get a message; any other failure type just closes
        // the progress dialog.
        if (failureEvent instanceof ConnectionFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError));
        } else if (failureEvent instanceof ServerFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceError));
        }
    }

    @Override
    public Context getContext() {
        // The presenter gets this activity as its Android context.
        return this;
    }
}

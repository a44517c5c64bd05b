/*
 * Drives a landscape drilling shift one step at a time: the operator picks a sector, then a front,
 * enters a blasting value, times the drilling and enters the drilled meters, which saves the
 * resulting LoadBean through ShiftPresenter.addLoadOrUnload. Each step that builds a screen
 * inflates its own layout into lyContent, and modal dialogs move the flow on by calling the next
 * createStep method, some after a short Handler delay. The fields selectedSector, selectedFront,
 * currentBlasting, currentLoad and currentDelay carry choices between steps; the meters dialog
 * clears them to restart at the sector or front step. Stops and delays are timed in separate
 * chronometer dialogs and saved with ShiftPresenter.addDelay. The end-shift menu action calls
 * ShiftPresenter.endShift after confirmation, while back navigation is refused.
 */
package ar.com.lanmerix.quic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.beans.sectors.FrontBean;
import ar.com.lanmerix.quic.beans.sectors.SectorBean;
import ar.com.lanmerix.quic.beans.shifts.DelayBean;
import ar.com.lanmerix.quic.beans.shifts.DelayCauseBean;
import ar.com.lanmerix.quic.beans.shifts.DelayTypeBean;
import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.ShiftPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.IdGenerator;
import ar.com.lanmerix.quic.support.StringTools;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.spinner_adapters.DelayCauseSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.DelayTypeSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.FrontSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.SectorSpinnerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Actividad      : Registro de jornada -> perforación -> paros -> metros -> cierre de jornada.
 * Horizontal     : Si.
 *
 */
public class ShiftDrillActivity extends BaseActivity implements ShiftPresenter.IView {

    //================================

    /** Presenter */
    private ShiftPresenter presenter;

    //================================

    /** Sector seleccionado */
    private SectorBean selectedSector                   = null;

    /** Frente seleccionado */
    private FrontBean selectedFront                     = null;

    /** Carga actual */
    private LoadBean currentLoad                        = null;

    /** Ídem, el Delay */
    private DelayBean currentDelay                      = null;

    /** Voladura */
    private Double currentBlasting                      = null;

    /** Metros perforados */
    private Double currentMeters                        = null;


    /**
     * Host container for the current step: every createStep method that builds a screen clears it
     * with removeAllViews and then adds its freshly inflated view, so one step's view is shown at
     * a time.
     */
    private LinearLayout lyContent;

    /** Tiempo de carga */
    private long timeWhenLoad                           = 0;

    /** Tiempo cuando se realiza la descarga */
    private long timeWhenDownload                       = 0;

    /** Tiempo de demora */
    private long timeWhenDelay                          = 0;

    /** Tiempo de paro */
    private long timeWhenStopped                        = 0;

    /**
     * Sets the layout and landscape orientation, creates and initializes the presenter, then shows
     * the first step; the presenter exists before any step is built, so the listeners created
     * there can call it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shift_drill);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        /* Inicializo componentes */
        lyContent = findViewById(R.id.lyContent);

        // Up navigation is hidden, in line with onBackPressed, which refuses to leave this screen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.a_turn_truck_title);
        }

        /* Inicializo el presentador */
        presenter = new ShiftPresenter(this);
        presenter.initialize();

        /* Pantallas */
        initComponent();
        // selectedSector is still null at this point, so createStep1 shows the sector chooser
        // button.
        createStep1();

    }

    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    @Override
    public void onServiceRequestError(IFailureEvent event) {

    }

    @Override
    public void onBackPressed() {
        // Back only shows a toast and does not call super, so this method never finishes the
        // activity during a shift.
        Toast.makeText(ShiftDrillActivity.this, "No permitido.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home item is routed through onBackPressed, so it also just shows the "No permitido."
        // toast.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_end_turn, menu);

        // The end-shift item uses a custom action view; clicks on an action view do not reach
        // onOptionsItemSelected, so the listener is attached to the RelativeLayout directly.
        RelativeLayout relativeLayout = (RelativeLayout) menu.findItem(R.id.action_end_turn).getActionView();
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage(
                        "Turno",
                        "¿Confirma que desea cerrar el turno?",
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button ends the shift; the cancel listener
                                // below is empty, so cancelling leaves all state untouched.
                                presenter.endShift();
                            }
                        },
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                );
            }
        });

        return true;
    }

    private void initComponent() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        lyContent = findViewById(R.id.lyContent);

    }

    /**
     * Step 1, sector choice: the center button opens the sector dialog, which on a valid choice
     * fills and shows the rl_after_arrival_load_front panel and schedules createStep2.
     */
    private void createStep1() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the view is attached only when lyContent.addView runs at
        // the end of this method.
        final View view = inflater.inflate(R.layout.shift_drill_step1, null, false);

        //====================== VISTAS ======================

        final RelativeLayout rlBtnCenter                = view.findViewById(R.id.rl_btn_center);
        TextView tvBtnCenter                            = view.findViewById(R.id.tv_btn_center);
        Button btnStop                                  = view.findViewById(R.id.btn_stop);
        final RelativeLayout rlAfterArrivalLoadFront    = view.findViewById(R.id.rl_after_arrival_load_front);

        // The panel that shows the chosen sector stays hidden until createModalSelectSector
        // confirms a choice and makes it visible.
        rlAfterArrivalLoadFront.setVisibility(View.GONE);
        if (selectedSector == null) {
            tvBtnCenter.setText("Elegir cantera");
            rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the center button lets the confirmation panel take its place once the
                    // dialog is accepted.
                    rlBtnCenter.setVisibility(View.GONE);
                    createModalSelectSector(rlAfterArrivalLoadFront);
                }
            });
        } else {
            createStep2();
        }

        //====================================================

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop button opens the stop-type dialog, which leads to a timed stop saved
                // through the presenter.
                createModalShutdown();
            }
        });

        //====================================================

        lyContent.removeAllViews();
        lyContent.addView(view);

    }

    /**
     * Shows a non-cancelable dialog with only the sector spinner visible; on a valid choice it
     * stores selectedSector, writes the name into the caller's panel and, 2.5 s later, builds step
     * 2. The panel's exchange icon reopens this dialog and cancels that pending step change.
     */
    private void createModalSelectSector(final RelativeLayout rlAfterArrivalLoadFront) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShiftDrillActivity.this);
        alertDialogBuilder.setTitle("");
        // Non-cancelable, so the dialog closes only through the arrival button after a valid
        // choice.
        alertDialogBuilder.setCancelable(false);

        View modalView = getLayoutInflater().inflate(R.layout.dialog_arrival_to_load_front, null);

        Button btnArrival = modalView.findViewById(R.id.btn_modal_arrival);
        final Spinner spnSectors = modalView.findViewById(R.id.spn_load_sector);
        // These views belong to the step screen's panel, not to the dialog, so they remain on
        // screen after the dialog is dismissed.
        final TextView tvSector = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_sector_value);
        ImageView ivExchangeLoad = rlAfterArrivalLoadFront.findViewById(R.id.iv_exchange_load);
        modalView.findViewById(R.id.rl_modal_load_front).setVisibility(View.GONE);
        modalView.findViewById(R.id.rl_modal_shovel).setVisibility(View.GONE);

        //================================

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                createStep2();
            }
        };

        ivExchangeLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the queued runnable keeps the screen from moving to step 2 while the
                // operator is picking the sector again.
                handler.removeCallbacks(runnable);
                createModalSelectSector(rlAfterArrivalLoadFront);
            }
        });

        List<SectorBean> sectors = AppPreferences.getInstance().getSectorsContainer().getSectorBeanList();
        // A missing list becomes an empty adapter; the spinner then has no selection,
        // getSelectedItem returns null and the arrival button answers "Seleccione sector.".
        spnSectors.setAdapter(new SectorSpinnerAdapter(ShiftDrillActivity.this, sectors != null ? sectors : new ArrayList<SectorBean>()));

        // When the dialog is reopened, the previously chosen sector is preselected by matching
        // ids; with no match the spinner keeps its default item.
        if (selectedSector != null && sectors != null) {
            for (int i = 0; i < sectors.size(); i++) {

                SectorBean sectorBean = sectors.get(i);
                if (selectedSector.getId() == sectorBean.getId()) {
                    spnSectors.setSelection(i);
                    break;
                }

            }
        }

        alertDialogBuilder.setView(modalView);
        // show() builds and displays the dialog and returns it, so the button listener below can
        // dismiss that same instance.
        final AlertDialog alertDialog = alertDialogBuilder.show();

        btnArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SectorBean sectorBean = (SectorBean) spnSectors.getSelectedItem();

                if (sectorBean == null) {
                    showMessage("Opciones", "Seleccione sector.");
                } else if (sectorBean.getFronts() == null || sectorBean.getFronts().isEmpty()) {
                    showMessage("Opciones", "El sector seleccionado no tiene frentes.");
                } else {
                    selectedSector = sectorBean;
                    tvSector.setText(sectorBean.getName());
                    rlAfterArrivalLoadFront.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();

                    // After 2500 ms the runnable calls createStep2, which replaces the whole
                    // content; until then the confirmation panel with its exchange icon stays
                    // visible.
                    handler.postDelayed(runnable, 2500);
                }

            }
        });

    }

    /**
     * Same pattern as the sector dialog with only the front spinner visible: a chosen front goes
     * into selectedFront and the panel, and 2.5 s later createStep3 is built. This exchange icon
     * goes back to the sector dialog instead, so the quarry can be changed from here.
     */
    private void createModalSelectFront(final RelativeLayout rlAfterArrivalLoadFront) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShiftDrillActivity.this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setCancelable(false);

        View modalView = getLayoutInflater().inflate(R.layout.dialog_arrival_to_load_front, null);

        Button btnArrival = modalView.findViewById(R.id.btn_modal_arrival);
        final Spinner spnFronts = modalView.findViewById(R.id.spn_load_front);
        final TextView tvFront = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_sector_value);
        ImageView ivExchangeLoad = rlAfterArrivalLoadFront.findViewById(R.id.iv_exchange_load);
        modalView.findViewById(R.id.rl_modal_load_sector).setVisibility(View.GONE);
        modalView.findViewById(R.id.rl_modal_shovel).setVisibility(View.GONE);

        //================================

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                createStep3();
            }
        };

        ivExchangeLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(runnable);
                // A new sector is chosen, so the front chosen in the old one is dropped.
                selectedFront = null;
                createModalSelectSector(rlAfterArrivalLoadFront);
            }
        });

        // selectedSector is non-null with a non-empty front list here, because the only assignment
        // of a sector is in the sector dialog, after its front check.
        List<FrontBean> fronts = selectedSector.getFronts();
        spnFronts.setAdapter(new FrontSpinnerAdapter(ShiftDrillActivity.this, selectedSector.getFronts()));

        // Reselects the previous front by id when the dialog is reopened while a front is still
        // set.
        if (selectedFront != null) {
            for (int i = 0; i < fronts.size(); i++) {

                FrontBean frontBean = fronts.get(i);
                if (selectedFront.getId() == frontBean.getId()) {
                    spnFronts.setSelection(i);
                    break;
                }

            }
        }

        alertDialogBuilder.setView(modalView);
        final AlertDialog alertDialog = alertDialogBuilder.show();

        btnArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FrontBean frontBean = (FrontBean) spnFronts.getSelectedItem();

                if (frontBean == null) {
                    showMessage("Opciones", "Seleccione frente.");
                } else {

                    selectedFront = frontBean;
                    tvFront.setText(frontBean.getName());
                    rlAfterArrivalLoadFront.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                    // The 2500 ms delay mirrors the sector dialog; the exchange icon's
                    // removeCallbacks can cancel this runnable before it builds step 3.
                    handler.postDelayed(runnable, 2500);

                }

            }
        });

    }

    /**
     * Step 2, front choice, mirroring step 1 but opening the front dialog; when a front is already
     * set it calls createStep3 and returns before touching lyContent, so step 3's view is the one
     * left on screen.
     */
    private void createStep2() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.shift_drill_step2, null, false);

        //====================== VISTAS ======================

        final RelativeLayout rlBtnCenter                = view.findViewById(R.id.rl_btn_center);
        TextView tvBtnCenter                            = view.findViewById(R.id.tv_btn_center);
        Button btnStop                                  = view.findViewById(R.id.btn_stop);
        final RelativeLayout rlAfterArrivalLoadFront    = view.findViewById(R.id.rl_after_arrival_load_front);

        rlAfterArrivalLoadFront.setVisibility(View.GONE);
        if (selectedFront == null) {
            tvBtnCenter.setText("Frente de perforación");
            rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlBtnCenter.setVisibility(View.GONE);
                    createModalSelectFront(rlAfterArrivalLoadFront);
                }
            });
        } else {
            createStep3();
            return;
        }

        //====================================================

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createModalShutdown();
            }
        });

        //====================================================

        lyContent.removeAllViews();
        lyContent.addView(view);

    }

    /**
     * Step 3 only asks for the blasting value: its center button opens createModalSetBlasting,
     * whose confirmation leads to the drilling screen built by createStep5.
     */
    private void createStep3() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.shift_drill_step3, null, false);

        //====================== VISTAS ======================

        RelativeLayout rlBtnCenter = view.findViewById(R.id.rl_btn_center);

        //===================================================

        rlBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createModalSetBlasting();
            }
        });

        //===================================================

        lyContent.removeAllViews();
        lyContent.addView(view);

    }

    /**
     * Reads a decimal blasting value into currentBlasting, which createStep5 copies into the new
     * LoadBean.
     */
    private void createModalSetBlasting() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShiftDrillActivity.this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setCancelable(false);

        View modalView = getLayoutInflater().inflate(R.layout.dialog_set_blasting, null);

        final TextView tvValue = modalView.findViewById(R.id.tv_tons_value);
        Button btnModal = modalView.findViewById(R.id.btn_modal_set_tons);

        alertDialogBuilder.setView(modalView);
        final AlertDialog alertDialog = alertDialogBuilder.show();

        btnModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Double.parseDouble throws on empty or non-numeric text such as "" or "12,5";
                    // the catch shows a message and, since dismiss is skipped and the dialog is
                    // non-cancelable, the operator stays in it to retry.
                    currentBlasting = Double.parseDouble(tvValue.getText().toString());
                    alertDialog.dismiss();

                    // After 500 ms, with the dialog already dismissed, the drilling screen is
                    // built.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createStep5();
                        }
                    }, 500);
                } catch (Exception ex) {
                    showMessage("Valor", "Complete el valor adecuadamente.");
                }

            }
        });

    }

    /**
     * Creates the load record when this screen is built; its start time is set when drilling
     * starts.
     */
    private void createStep5() {

        currentLoad = new LoadBean();
        currentLoad.setId(IdGenerator.newID());
        currentLoad.setLoad(true);
        currentLoad.setSector(selectedSector);
        // Both sector and quarry are set from the same selectedSector.
        currentLoad.setQuarry(selectedSector);
        currentLoad.setFront(selectedFront);
        currentLoad.setBlasting(currentBlasting);
        // Marked unsynced; the record reaches the presenter only when the meters dialog is
        // confirmed.
        currentLoad.setSync(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.shift_shovel_step3, null, false);

        //====================== VISTAS ======================

        final Chronometer chronometer                     = view.findViewById(R.id.ch_time);
        final RelativeLayout rlChronometer                  = view.findViewById(R.id.rl_chronometer);

        final TextView tvStatusTime                         = view.findViewById(R.id.tv_status_time);

        RelativeLayout rlMinutes                            = view.findViewById(R.id.rl_minutes);
        final TextView tvMinuteValue                        = view.findViewById(R.id.tv_minute_value);
        TextView tvMinute                                   = view.findViewById(R.id.tv_minute);

        TextView tvSeparator                                = view.findViewById(R.id.tv_double_point_separator_m_s);

        RelativeLayout rlSeconds                            = view.findViewById(R.id.rl_seconds);
        final TextView tvSecondValue                        = view.findViewById(R.id.tv_second_value);
        TextView tvSecond                                   = view.findViewById(R.id.tv_second);

        //====================================================

        final RelativeLayout rlRecordDelay                  = view.findViewById(R.id.rl_record_delay);
        ImageView ivClock                                   = view.findViewById(R.id.iv_clock);
        final ImageView ivArrowRight                        = view.findViewById(R.id.iv_arrow_right);

        RelativeLayout rlTimeLine                           = view.findViewById(R.id.rl_time_line);
        View vTimeLineTop                                   = view.findViewById(R.id.v_time_line_top);
        View vSeparatorPoint                                = view.findViewById(R.id.v_separator_point_time_line);
        View vTimeLineBottom                                = view.findViewById(R.id.v_time_line_bottom);

        ImageView ivCircleMedium                            = view.findViewById(R.id.iv_circle_medium);
        ImageView ivCirclesSmallBig                         = view.findViewById(R.id.iv_circles_small_big);

        RelativeLayout lyPrincipal                          = view.findViewById(R.id.lyPrincipal);
        final RelativeLayout rlBtnCenter                    = view.findViewById(R.id.rl_btn_center);
        final ImageView ivBtnCenter                         = view.findViewById(R.id.iv_btn_center);
        final TextView tvBtnCenter                          = view.findViewById(R.id.tv_btn_center);
        RelativeLayout lyBotonParo                          = view.findViewById(R.id.lyBotonParo);
        RelativeLayout rlRight                              = view.findViewById(R.id.rl_right);
        Button btnStop                                      = view.findViewById(R.id.btn_stop);

        //===================================================

        timeWhenLoad = 0;
        // The chronometer block stays hidden until drilling starts.
        rlChronometer.setVisibility(View.GONE);

        // Before the first press the button shows the truck icon and "Inicio de la perforación";
        // the first press swaps both to the flag and "Fin de la perforación".
        ivBtnCenter.setImageResource(R.drawable.ic_truck);
        tvBtnCenter.setText("Inicio de la perforación");

        View.OnClickListener rlBtnCenterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first press stamps the start time, hides the delay button and its arrow and
                // shows the running chronometer, so delays are recorded from this screen only
                // before drilling begins.
                currentLoad.setStartTime(new Date());
                ivBtnCenter.setImageResource(R.drawable.ic_flag);
                tvBtnCenter.setText("Fin de la perforación");

                //============================================

                rlRecordDelay.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                rlChronometer.setVisibility(View.VISIBLE);

                // timeWhenLoad was reset to 0 when this screen was built, so the drilling timer
                // starts from zero.
                chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenLoad);
                chronometer.start();

                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer ch) {

                        // Elapsed milliseconds are split into hours, minutes and seconds; the int
                        // cast applies to the difference before the integer division. Example:
                        // 3,725,000 ms gives hours 1, minutes (3,725,000 − 3,600,000) / 60,000 = 2
                        // and seconds (125,000 − 120,000) / 1,000 = 5.
                        long timeElapsed = SystemClock.elapsedRealtime() - ch.getBase();
                        int hours = (int) (timeElapsed / (1000 * 60 * 60));
                        int minutes = (int) (timeElapsed - hours * 1000 * 60 * 60) / (1000 * 60);
                        int seconds = (int) (timeElapsed - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;

                        // Only minutes and seconds are written here, so in the example above the
                        // screen shows 2 and fillWithZeros(2, 5); the hour count is not displayed
                        // on this screen.
                        tvMinuteValue.setText(String.valueOf(minutes));
                        tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));

                    }
                });

                //=============================================

                rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener replaces the start listener on the same button, so the
                        // second press ends drilling: it stamps the end time, stops the
                        // chronometer and asks for meters, while currentLoad stays set until that
                        // dialog saves it.
                        currentLoad.setEndTime(new Date());
                        chronometer.stop();
                        createModalSetMeters();
                    }
                });

            }
        };

        // Only the start listener is attached when the screen is built; it installs the end
        // listener itself when pressed.
        rlBtnCenter.setOnClickListener(rlBtnCenterListener);

        //===================================================

        rlRecordDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a timed delay that is saved through the presenter on its own, apart from
                // currentLoad.
                createModalDelayTime();
            }
        });

        //====================================================

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createModalShutdown();
            }
        });

        //====================================================

        lyContent.removeAllViews();
        lyContent.addView(view);

    }

    /**
     * Asks for the drilled meters and offers two ways on: both save currentLoad with the meters
     * through presenter.addLoadOrUnload and clear the per-cycle fields; btn_modal_cambiocantera
     * also clears the sector and restarts at step 1, while btn_modal_continuarpozo keeps the
     * sector and restarts at step 2.
     */
    private void createModalSetMeters() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShiftDrillActivity.this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setCancelable(false);

        View modalView = getLayoutInflater().inflate(R.layout.dialog_set_meters, null);

        final TextView tvValue = modalView.findViewById(R.id.tv_tons_value);
        Button btnModal = modalView.findViewById(R.id.btn_modal_cambiocantera);
        Button btnModalFrente = modalView.findViewById(R.id.btn_modal_continuarpozo);

        alertDialogBuilder.setView(modalView);
        final AlertDialog alertDialog = alertDialogBuilder.show();

        btnModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Empty or non-numeric text throws before anything is saved, so the catch
                    // leaves the dialog open and currentLoad untouched.
                    currentMeters = Double.parseDouble(tvValue.getText().toString());

                    // Meters are set before addLoadOrUnload so the saved record carries them.
                    currentLoad.setMeters(currentMeters);
                    presenter.addLoadOrUnload(currentLoad);

                    alertDialog.dismiss();

                    // Every cycle field is cleared, the sector included, so createStep1 finds
                    // selectedSector null and shows the sector chooser again.
                    selectedSector = null;
                    selectedFront = null;
                    currentLoad = null;
                    currentDelay = null;
                    currentBlasting = null;
                    currentMeters = null;

                    createStep1();

                } catch (Exception ex) {
                    showMessage("Valor", "Complete el valor adecuadamente.");
                }

            }
        });

        btnModalFrente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    currentMeters = Double.parseDouble(tvValue.getText().toString());

                    currentLoad.setMeters(currentMeters);
                    presenter.addLoadOrUnload(currentLoad);

                    alertDialog.dismiss();
                    // The sector is kept and only the front is cleared, so createStep2 shows the
                    // front chooser for the same sector instead of skipping ahead to step 3.
                    selectedFront = null;

                    currentLoad = null;
                    currentDelay = null;
                    currentBlasting = null;
                    currentMeters = null;

                    createStep2();

                } catch (Exception ex) {
                    showMessage("Valor", "Complete el valor adecuadamente.");
                }

            }
        });

    }

    /**
     * First half of a stop: the operator picks a delay type, a cause from that type's list and,
     * for fuel causes, a liter count; a valid entry creates currentDelay starting now and hands
     * over to the timing dialog.
     */
    private void createModalShutdown() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShiftDrillActivity.this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setCancelable(false);

        View modalView = getLayoutInflater().inflate(R.layout.dialog_shutdown, null);

        Button btnModal = modalView.findViewById(R.id.btn_modal_shutdown);

        final Spinner spnStopType = modalView.findViewById(R.id.spn_stop_type);
        final Spinner spnStopCause = modalView.findViewById(R.id.spn_stop_cause);
        final AppCompatEditText etFuel = modalView.findViewById(R.id.et_stop_fuel);
        final RelativeLayout rlFuel = modalView.findViewById(R.id.rl_modal_fuel);

        // DelayTypeSpinnerAdapter receives only the context, so the type list comes from the
        // adapter itself.
        spnStopType.setAdapter(new DelayTypeSpinnerAdapter(ShiftDrillActivity.this));
        spnStopType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                DelayTypeBean delayTypeBean = (DelayTypeBean) parent.getItemAtPosition(position);
                // Each type change rebuilds the cause spinner from that type's causes; a Spinner
                // also reports its initial selection, so causes appear for the first type once the
                // dialog is laid out.
                spnStopCause.setAdapter(new DelayCauseSpinnerAdapter(ShiftDrillActivity.this, delayTypeBean.getCauseList()));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnStopCause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                DelayCauseBean delayCauseBean = (DelayCauseBean) parent.getItemAtPosition(position);
                // The fuel row is shown only for causes flagged isFuel, matching the liter check
                // on confirmation.
                if (delayCauseBean.isFuel()) {
                    rlFuel.setVisibility(View.VISIBLE);
                } else {
                    rlFuel.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        alertDialogBuilder.setView(modalView);
        final AlertDialog alertDialog = alertDialogBuilder.show();

        btnModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DelayTypeBean delayTypeBean = (DelayTypeBean) spnStopType.getSelectedItem();
                DelayCauseBean delayCauseBean = (DelayCauseBean) spnStopCause.getSelectedItem();

                // An empty type or cause list leaves that spinner without a selection, which is
                // caught here before any delay is built.
                if (delayTypeBean == null || delayCauseBean == null) {
                    showMessage("Tipo y causa", "Seleccione tipo y causa.");
                } else {

                    // litros stays 0 for non-fuel causes; for fuel causes, text such as "" or
                    // "abc" fails parseInt and "0" or "-5" fails the check for more than zero, and
                    // each case returns with the dialog still open.
                    int litros = 0;
                    if (delayCauseBean.isFuel()) {
                        try {

                            litros = Integer.parseInt(etFuel.getText().toString());
                            if (litros <= 0) {
                                showMessage("Combustible", "La cantidad de litros debe ser mayor a cero.");
                                return;
                            }

                        } catch (Exception ex) {
                            showMessage("Combustible", "Cargue la cantidad de litros.");
                            return;
                        }
                    }

                    // The stop's start time is stamped when the form is confirmed, so the time
                    // spent filling it in is not counted.
                    currentDelay = new DelayBean();
                    currentDelay.setId(IdGenerator.newID());
                    currentDelay.setStartTime(new Date());
                    currentDelay.setLitros(litros);
                    currentDelay.setType(delayTypeBean.getName());
                    currentDelay.setCause(delayCauseBean.getName());

                    alertDialog.dismiss();

                    // The timing dialog reads currentDelay, so it is created before this call.
                    createModalShutdownTime();

                }

            }
        });

    }

    /**
     * Times the stop created by createModalShutdown: a chronometer runs from zero while the dialog
     * is open, and the button stamps the end time, saves currentDelay through presenter.addDelay
     * and clears it.
     */
    private void createModalShutdownTime() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShiftDrillActivity.this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setCancelable(false);

        // Resetting to 0 makes the chronometer base equal to now, so the counter starts at zero.
        timeWhenStopped = 0;

        View modalView = getLayoutInflater().inflate(R.layout.dialog_shutdown_time, null);

        Button btnModal = modalView.findViewById(R.id.btn_modal_shutdown_time);
        final Chronometer chronometer = modalView.findViewById(R.id.ch_time);
        final TextView tvHourValue = modalView.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = modalView.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = modalView.findViewById(R.id.tv_second_value);

        chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chronometer.start();

        alertDialogBuilder.setView(modalView);
        final AlertDialog alertDialog = alertDialogBuilder.show();

        btnModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores minus the elapsed time (base minus now), not the elapsed time itself.
                // Example: stopped after 2 min 15 s gives -135000.
                timeWhenStopped = chronometer.getBase() - SystemClock.elapsedRealtime();
                chronometer.stop();

                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);
                // Clearing currentDelay after saving means the next stop or delay builds its own
                // DelayBean.
                currentDelay = null;

                alertDialog.dismiss();

            }
        });

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {

                long timeElapsed = SystemClock.elapsedRealtime() - ch.getBase();
                // Same split as the drilling timer, but hours are shown too; e.g. 3,725,000 ms
                // shows 1, fillWithZeros(2, 2) and fillWithZeros(2, 5).
                int hours = (int) (timeElapsed / (1000 * 60 * 60));
                int minutes = (int) (timeElapsed - hours * 1000 * 60 * 60) / (1000 * 60);
                int seconds = (int) (timeElapsed - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;

                tvHourValue.setText(String.valueOf(hours));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, minutes));
                tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));

            }
        });

    }

    /**
     * Records a delay without type, cause or liters: the DelayBean gets only an id and a start
     * time, stamped when this dialog opens, and an end time when its button is pressed.
     */
    private void createModalDelayTime() {

        currentDelay = new DelayBean();
        currentDelay.setId(IdGenerator.newID());
        currentDelay.setStartTime(new Date());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ShiftDrillActivity.this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setCancelable(false);

        timeWhenDelay = 0;

        View modalView = getLayoutInflater().inflate(R.layout.dialog_delay_time, null);

        Button btnModal = modalView.findViewById(R.id.btn_modal_delay_time);
        final Chronometer chronometer = modalView.findViewById(R.id.ch_time);
        final TextView tvHourValue = modalView.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = modalView.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = modalView.findViewById(R.id.tv_second_value);

        // timeWhenDelay was just reset to 0, so the base is now and the counter starts from zero.
        chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenDelay);
        chronometer.start();

        alertDialogBuilder.setView(modalView);
        final AlertDialog alertDialog = alertDialogBuilder.show();

        btnModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timeWhenDelay = chronometer.getBase() - SystemClock.elapsedRealtime();
                chronometer.stop();

                currentDelay.setEndTime(new Date());
                // The delay is saved on the button press, and currentDelay is cleared so the next
                // stop or delay starts from a new bean.
                presenter.addDelay(currentDelay);
                currentDelay = null;

                alertDialog.dismiss();

            }
        });

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {

                long timeElapsed = SystemClock.elapsedRealtime() - ch.getBase();
                int hours = (int) (timeElapsed / (1000 * 60 * 60));
                int minutes = (int) (timeElapsed - hours * 1000 * 60 * 60) / (1000 * 60);
                int seconds = (int) (timeElapsed - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;

                tvHourValue.setText(String.valueOf(hours));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, minutes));
                tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));

            }
        });

    }

    @Override
    public void onRequestShiftSuccess(AShiftReportBean shiftReportBean) {

    }

    @Override
    public void onRequestShiftFailure(String message) {

    }

    @Override
    public APresenter getPresenter() {
        // Exposes the ShiftPresenter created in onCreate through the view interface.
        return presenter;
    }

    @Override
    public Context getContext() {
        // The activity itself is returned as the view's Context.
        return this;
    }
}

/*
 * Runs one truck-driver shift screen as a button-driven sequence of steps: arrival at a load
 * front, start and end of loading, arrival at an unload front, start and end of unloading, then
 * back to the start. Each press of the central button calls logicInBtn with the integer field
 * step, which updates the timeline colours, labels and chronometer and moves step forward. The
 * modal dialogs also write step and the selected sector, front, shovel, unload front and material
 * that later steps read. Finished loads, unloads and delays go to ShiftPresenter through
 * addLoadOrUnload and addDelay. Ending the shift goes through a confirmation dialog that calls
 * presenter.endShift.
 */
package ar.com.lanmerix.quic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.materials.MaterialBean;
import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.beans.sectors.FrontBean;
import ar.com.lanmerix.quic.beans.sectors.SectorBean;
import ar.com.lanmerix.quic.beans.shifts.DelayBean;
import ar.com.lanmerix.quic.beans.shifts.DelayCauseBean;
import ar.com.lanmerix.quic.beans.shifts.DelayTypeBean;
import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.beans.shovel.ShovelBean;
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
import ar.com.lanmerix.quic.ui.spinner_adapters.MaterialSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.SectorSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.ShovelSpinnerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turno camiones, el chofer inicia turno hasta finalizar el mismo donde entrega los reportes correspondientes de los viajes realizados.
 **/
public class ShiftTruckActivity extends BaseActivity implements ShiftPresenter.IView {

    /**
     * Choices confirmed in the load-front dialog. Step 3 copies them into the new load, step 7
     * clears them, and the dialog reads them back to preselect its spinners when it is opened
     * again.
     */
    private SectorBean selectedLoadSector = null;
    private FrontBean selectedLoadFront = null;
    private ShovelBean selectedLoadShovel = null;
    private FrontBean selectedUnloadFront = null;
    private MaterialBean selectedUnloadMaterial = null;
    /**
     * Load in progress: created at step 3 and completed, stored and reset to null by the tons
     * dialog that step 4 opens.
     */
    private LoadBean currentLoad = null;
    private LoadBean currentUnload = null;
    /**
     * Delay in progress, shared by the shutdown dialogs and the plain delay dialog. Both timing
     * dialogs cannot be cancelled and null this field on confirm, so only one delay is open at a
     * time.
     */
    private DelayBean currentDelay = null;

    /**
     * Current position in the truck cycle, from 1 to 9. initComponent sets it to 1 before any
     * click can reach logicInBtn, so it is never null when it is unboxed in the switch.
     */
    private Integer step;

    /**
     * Componentes gráficos
     */
    private ShiftPresenter presenter;
    /**
     * Main-screen chronometer, reused for both the loading time and the unloading time. Each of
     * those steps installs its own tick listener before starting it.
     */
    private Chronometer chronometer;
    private View vTimeLineTop;
    private View vTimeLineBottom;
    private RelativeLayout rlChronometer;
    private RelativeLayout rlRecordDelay;
    private ImageView ivArrowRight;
    private TextView tvCommentHelp;
    private RelativeLayout rlBtnCenter;
    private TextView tvBtnCenter;
    private ImageView ivBtnCenter;
    private RelativeLayout rlAfterArrivalLoadFront;
    private TextView tvLoadSectorValue;
    private TextView tvLoadFrontValue;
    private TextView tvLoadShovelValue;
    private ImageView ivExchangeLoad;
    private RelativeLayout rlAfterEndLoad;
    private TextView tvDownloadFrontValue;
    private TextView tvDownloadMaterialValue;
    private ImageView ivExchangeDownload;
    private Button btnStop;
    private TextView tvStatusTime;
    private TextView tvMinutes;
    private TextView tvSeconds;

    /**
     * Timerpara mostrar el estado del chronometro
     **/
    private long timeWhenLoad = 0L;
    /**
     * Offset added to the current elapsed-realtime value when the chronometer base is set. Steps 3
     * and 7 reset it to 0, so each count starts at zero.
     */
    private long timeWhenDownload = 0L;

    /**
     * Tiempo de paradas
     */
    private long timeWhenStopped = 0L;
    /**
     * After a delay is confirmed, holds the negative of its elapsed milliseconds (base minus now).
     * The next delay dialog sets it back to 0 before use, so the next count does not resume from
     * it.
     */
    private long timeWhenDelay = 0L;


    /**
     * Activity para turno Camiones
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initComponent, because initComponent looks up every view
        // with findViewById.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shift_truck);

        // Iniciar componentes graficos
        initComponent();

        // Iniciacion de variables vista presentador
        presenter = new ShiftPresenter(this);
        // The presenter is created after initComponent, so any callback it triggers finds the
        // views already bound.
        presenter.initialize();

        // Every press passes the current step to logicInBtn. Only that method and the dialogs
        // change step.
        rlBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logicInBtn(step);
            }
        });

        // Reopens the load-front dialog at any time to change sector, front or shovel. Confirming
        // it sets step to 2 whatever the step was.
        ivExchangeLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modal para nueva carga
                createModalArrivalToLoadFront();
            }
        });

        // Starts an untyped delay with its own timing dialog, separate from the typed shutdown
        // flow behind btnStop.
        rlRecordDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modal para demoras
                createModalDelayTime();
            }
        });

        // Reopens the unload-front dialog. Confirming it sets step to 6 whatever the step was.
        ivExchangeDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modal para nueva descarga
                createModalArrivalToUnloadFront();
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modal para paradas
                createModalShutdown();
            }
        });

        // The title is set only when the theme provides an action bar. The up arrow is hidden, so
        // leaving goes through the back key or the end-shift menu action.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.a_turn_truck_title);
        }

        presenter.initialize();
    }

    /**
     * The step argument only selects the branch. Each branch writes the field this.step, and the
     * dialog handlers change the same field later, so the next press can run a different branch.
     */
    private void logicInBtn(Integer step) {

        // A value outside 1 to 9 falls to the default branch and does nothing.
        switch (step) {
            // Step 1 only opens the dialog. The move to step 2 happens in that dialog's confirm
            // handler, so cancelling it, which this dialog allows, leaves step at 1.
            case 1:
                // Modal de llegada al frente de carga
                createModalArrivalToLoadFront();

                // Borrar datos de descarga
                tvDownloadFrontValue.setText("");
                tvDownloadMaterialValue.setText("");

                // The unload choices of the previous trip are cleared here and not in
                // initComponent, so they survive the reset done by step 9 until the next trip
                // starts.
                this.selectedUnloadFront = null;
                this.selectedUnloadMaterial = null;
                break;

            // Arrival at the load front has been confirmed. This branch only changes the screen
            // and arms the start-of-load action.
            case 2:
                // Modifica timeline
                vTimeLineTop.setBackgroundColor(getResources().getColor(R.color.colorTimeLineRed));
                vTimeLineBottom.setBackgroundColor(getResources().getColor(R.color.colorTimeLineGray));

                // Activar elementos de inicio de carga
                tvCommentHelp.setVisibility(View.GONE);
                rlAfterArrivalLoadFront.setVisibility(View.GONE);
                tvBtnCenter.setText("Inicio de la carga");

                this.step = 3;
                break;

            // Start of loading: the load record takes the sector, front and shovel that the
            // load-front dialog saved. The start time is the moment of the press.
            case 3:
                // Nueva carga
                currentLoad = new LoadBean();
                // A fresh id per load, with the sync flag false, marks the record as new for the
                // presenter.
                currentLoad.setId(IdGenerator.newID());
                currentLoad.setLoad(true);
                currentLoad.setSector(selectedLoadSector);
                currentLoad.setFront(selectedLoadFront);
                currentLoad.setShovel(selectedLoadShovel);
                currentLoad.setSync(false);
                currentLoad.setStartTime(new Date());

                // Oculta indicaciones de accion
                rlRecordDelay.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);

                // Mostrar el chronometro de gestion de tiempo
                rlChronometer.setVisibility(View.VISIBLE);
                tvStatusTime.setText("Tiempo de carga");
                // With an offset of 0, setBase below puts the base at the current elapsed time, so
                // the display starts at 0:00.
                timeWhenLoad = 0;

                // Each tick recomputes the time from the base, so the display does not depend on
                // how many ticks were delivered.
                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer cArg) {
                        // takes the elapsedTime since the chronometer is starting (long)
                        long time = SystemClock.elapsedRealtime() - cArg.getBase();

                        // Mostrar indicador en pantalla
                        int hours = (int) (time / 3600000);
                        // Hours are removed before minutes and seconds, and only minutes and
                        // seconds are shown. For example, 3,725,000 ms gives hours 1, minutes
                        // (3,725,000 − 3,600,000) / 60,000 = 2 and seconds 5, shown as 2 and 05.
                        int minutes = (int) (time - hours * 3600000) / 60000;
                        int seconds = (int) (time - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000;

                        tvMinutes.setText(String.valueOf(minutes));
                        tvSeconds.setText(StringTools.fillWithZeros(2, seconds));
                    }
                });

                chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenLoad);
                chronometer.start();

                tvBtnCenter.setText("Fin de carga");
                ivBtnCenter.setImageResource(R.drawable.ic_flag);

                // Step 4 is the end-of-load press that asks for the tons.
                this.step = 4;
                break;

            // show() in the tons dialog does not block, so step becomes 5 at once. That dialog
            // cannot be cancelled and its confirm handler also sets step 5, so the sequence
            // resumes only after a valid tons value is stored.
            case 4:
                createModalSetTons();
                vTimeLineTop.setBackgroundColor(getResources().getColor(R.color.colorTimeLineRed));
                vTimeLineBottom.setBackgroundColor(getResources().getColor(R.color.colorTimeLineRed));
                this.step = 5;
                break;
            // The unload-front dialog cannot be cancelled and also sets step 6 on confirm,
            // matching the value assigned here.
            case 5:
                createModalArrivalToUnloadFront();
                tvBtnCenter.setText("Llegada al frente de descarga");
                ivBtnCenter.setImageResource(R.drawable.ic_truck);
                this.step = 6;
                break;

            // Arrival at the unload front: the side panels are hidden and the button is armed for
            // the start of unloading.
            case 6:
                // Modifica timeline
                vTimeLineTop.setBackgroundColor(getResources().getColor(R.color.colorTimeLineRed));
                vTimeLineBottom.setBackgroundColor(getResources().getColor(R.color.colorTimeLineGray));

                //Activar elementos de incio de descarga
                rlRecordDelay.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                rlAfterEndLoad.setVisibility(View.GONE);

                tvBtnCenter.setText("Inicio de descarga");
                ivBtnCenter.setImageResource(R.drawable.ic_truck);
                this.step = 7;
                break;

            // The load selections are cleared only now, after the load was stored at the end of
            // step 4.
            case 7:
                // Borrar datos de carga
                selectedLoadSector = null;
                selectedLoadFront = null;
                selectedLoadShovel = null;

                // Nueva descarga
                currentUnload = new LoadBean();
                currentUnload.setId(IdGenerator.newID());
                currentUnload.setLoad(false);
                currentUnload.setFront(selectedUnloadFront);
                currentUnload.setFrontId(selectedUnloadFront.getId());
                currentUnload.setSectorId(selectedUnloadFront.getSectorId());
                currentUnload.setMaterial(selectedUnloadMaterial);
                currentUnload.setSync(false);
                currentUnload.setStartTime(new Date());

                // Modifica timeline
                vTimeLineTop.setBackgroundColor(getResources().getColor(R.color.colorTimeLineRed));
                vTimeLineBottom.setBackgroundColor(getResources().getColor(R.color.colorTimeLineGray));
                tvBtnCenter.setText("Fin de descarga");
                ivBtnCenter.setImageResource(R.drawable.ic_flag);

                // Mostrar el chronometro de gestion de tiempo
                rlChronometer.setVisibility(View.VISIBLE);
                tvStatusTime.setText("Tiempo de descarga");
                timeWhenDownload = 0;

                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer cArg) {
                        // takes the elapsedTime since the chronometer is starting (long)
                        long time = SystemClock.elapsedRealtime() - cArg.getBase();

                        // Mostrar indicador en pantalla
                        int hours = (int) (time / 3600000);
                        int minutes = (int) (time - hours * 3600000) / 60000;
                        int seconds = (int) (time - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000;

                        tvMinutes.setText(String.valueOf(minutes));
                        tvSeconds.setText(StringTools.fillWithZeros(2, seconds));
                    }
                });

                // timeWhenDownload was just set to 0, so the unload count starts at zero like the
                // load count.
                chronometer.setBase(SystemClock.elapsedRealtime() + timeWhenDownload);
                chronometer.start();
                this.step = 8;
                break;

            // End of unloading: the end time is the press time, and the record is handed to the
            // presenter through the same method used for loads.
            case 8:
                currentUnload.setEndTime(new Date());

                // Almacena la descarga
                presenter.addLoadOrUnload(currentUnload);

                // The record is dropped once handed over, so a later step 7 always starts a new
                // unload.
                currentUnload = null;

                // Modificar el timeline
                vTimeLineTop.setBackgroundColor(getResources().getColor(R.color.colorTimeLineRed));
                vTimeLineBottom.setBackgroundColor(Color.TRANSPARENT);

                // Ocultar el chronometro
                rlChronometer.setVisibility(View.GONE);

                ivBtnCenter.setImageResource(R.drawable.ic_folder);
                tvBtnCenter.setText("Salida de frente de descarga ");

                // Step 9 waits for the exit from the unload front before resetting.
                this.step = 9;
                break;

            // initComponent hides the panels, restores the first label and sets step back to 1,
            // which closes the cycle.
            case 9:
                // Vuelve al estado inicial
                initComponent();
                break;

            default:
                break;
        }
    }

    /**
     * Boton Atras de ShiftTruckActivity
     ***/
    @Override
    public void onBackPressed() {
        // Muestra alerta de cierre de turno
        showEndShiftDialog();
    }

    /**
     * The home item routes to the same end-shift confirmation as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The end-turn item uses an action view, which takes the touch itself. The click is therefore
     * handled by a listener on that view rather than in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_end_turn, menu);
        RelativeLayout rlEndTurn = (RelativeLayout) menu.findItem(R.id.action_end_turn).getActionView();
        rlEndTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndShiftDialog();
            }
        });
        return true;
    }

    /**
     * Eventos de servicio
     ***/

    @Override
    public void onRequestShiftSuccess(AShiftReportBean results) {

    }

    /**
     * Shift results and failures from the presenter leave the screen unchanged.
     */
    @Override
    public void onRequestShiftFailure(String msg) {

    }

    @Override
    public void onServiceRequestError(IFailureEvent event) {

    }

    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    /**
     * Hands the base activity the presenter created in onCreate.
     */
    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    /**
     * The activity itself serves as the view's context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Cierra el turno
     ***/
    private void showEndShiftDialog() {
        // Only the positive button ends the shift through the presenter. The negative handler is
        // empty, so the shift and the current step go on.
        showMessage("Turno", "¿Confirma que desea cerrar el turno?", getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.endShift();
            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * Inicializar componentes graficos:
     * - Orientación horizontal.
     * - Mostrar y ocultar componentes grafico.
     ***/
    private void initComponent() {
        // Orientacion horizontal para esta activity
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Inicializar componentes graficos
        chronometer = findViewById(R.id.ch_time);
        // initComponent binds every view again and restores the screen for step 1. It runs both
        // from onCreate and from step 9, so each visibility, image and label set here is the start
        // state of a new trip.
        rlChronometer = findViewById(R.id.rl_chronometer);
        rlChronometer.setVisibility(View.GONE);
        tvStatusTime = findViewById(R.id.tv_status_time);
        tvMinutes = findViewById(R.id.tv_minute_value);
        tvSeconds = findViewById(R.id.tv_second_value);
        vTimeLineTop = findViewById(R.id.v_time_line_top);
        vTimeLineBottom = findViewById(R.id.v_time_line_bottom);
        rlRecordDelay = findViewById(R.id.rl_record_delay);
        ivArrowRight = findViewById(R.id.iv_arrow_right);
        // The delay button and arrow stay hidden until a load front is confirmed.
        rlRecordDelay.setVisibility(View.GONE);
        ivArrowRight.setVisibility(View.GONE);
        tvCommentHelp = findViewById(R.id.tv_comment_help);
        tvCommentHelp.setVisibility(View.VISIBLE);
        rlBtnCenter = findViewById(R.id.rl_btn_center);
        rlBtnCenter.setVisibility(View.VISIBLE);
        ivBtnCenter = findViewById(R.id.iv_btn_center);
        ivBtnCenter.setImageResource(R.drawable.ic_truck);
        tvBtnCenter = findViewById(R.id.tv_btn_center);
        tvBtnCenter.setText(R.string.a_turn_truck_arrival_load_front);
        rlAfterArrivalLoadFront = findViewById(R.id.rl_after_arrival_load_front);
        rlAfterArrivalLoadFront.setVisibility(View.GONE);
        tvLoadSectorValue = findViewById(R.id.tv_load_sector_value);
        tvLoadFrontValue = findViewById(R.id.tv_load_front_value);
        tvLoadShovelValue = findViewById(R.id.tv_shovel_value);
        ivExchangeLoad = findViewById(R.id.iv_exchange_load);
        rlAfterEndLoad = findViewById(R.id.rl_after_end_load);
        rlAfterEndLoad.setVisibility(View.GONE);
        tvDownloadFrontValue = findViewById(R.id.tv_download_sector_value);
        tvDownloadMaterialValue = findViewById(R.id.tv_material_value);
        ivExchangeDownload = findViewById(R.id.iv_exchange_download);
        btnStop = findViewById(R.id.btn_stop);

        // The top segment is transparent and the bottom segment red at the start of a trip. Later
        // steps recolour both segments to mark progress.
        vTimeLineTop.setBackgroundColor(Color.TRANSPARENT);
        vTimeLineBottom.setBackgroundColor(getResources().getColor(R.color.colorTimeLineRed));

        // Resetting the step here makes step 9 loop back to step 1.
        step = 1;
    }

    /**
     * Modal Llegada al frente de carga [1º Boton]
     ***/
    private void createModalArrivalToLoadFront() {
        // Builds the load-front dialog: a sector spinner whose selection fills the front spinner,
        // a shovel spinner, and preselection from the last confirmed choices.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        // This dialog can be cancelled. Cancelling changes neither the saved selections nor step.
        dialogBuilder.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_arrival_to_load_front, null);
        Button btnArrivalToLoadFront = dialogView.findViewById(R.id.btn_modal_arrival);
        final Spinner spnSectors = dialogView.findViewById(R.id.spn_load_sector);
        final Spinner spnFronts = dialogView.findViewById(R.id.spn_load_front);
        final Spinner spnShovels = dialogView.findViewById(R.id.spn_shovel);

        // Sectors come from the shared preferences store. A null list becomes an empty adapter,
        // and the confirm check then reports the missing choices.
        List<SectorBean> sectors = AppPreferences.getInstance().getSectorsContainer().getSectorBeanList();

        spnSectors.setAdapter(new SectorSpinnerAdapter(this, sectors != null ? sectors : new ArrayList<SectorBean>()));
        // The spinner calls this listener after layout, also for the selection set in code below.
        // The front list is therefore rebuilt after the preselection code has run.
        spnSectors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // When the sector has a fronts list, the adapter shows its load fronts. A null
                // fronts list gives an empty spinner.
                SectorBean sectorBean = (SectorBean) adapterView.getItemAtPosition(pos);
                // The front shown before the adapter is replaced, which is the one set by the
                // preselection code on first display, is kept so the loop below can select it
                // again by id.
                FrontBean shownFront = (FrontBean) spnFronts.getSelectedItem();

                // Si el sector no tiene frentes cargados mostrar un listado vacio
                spnFronts.setAdapter(new FrontSpinnerAdapter(ShiftTruckActivity.this,
                        sectorBean.getFronts() != null ? sectorBean.getLoadFronts() : new ArrayList<FrontBean>()));
                // A front restored below stays selected when the new list has it.
                for (int i = 0; shownFront != null && i < spnFronts.getAdapter().getCount(); i++) {
                    if (shownFront.getId() == ((FrontBean) spnFronts.getAdapter().getItem(i)).getId()) {
                        spnFronts.setSelection(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        List<ShovelBean> shovels = AppPreferences.getInstance().getShovelsContainer().getShovelList();
        spnShovels.setAdapter(new ShovelSpinnerAdapter(this, shovels));


        // Preselection runs only when a load sector was confirmed before and the sector list is
        // available. Matching is by id, not by object.
        if (selectedLoadSector != null && sectors != null) {
            for (int i = 0; i < sectors.size(); i++) {
                SectorBean sectorBean = sectors.get(i);
                if (selectedLoadSector.getId() == sectorBean.getId()) {
                    spnSectors.setSelection(i);
                    // The preselection fills the front spinner with all of the sector's fronts, so
                    // the index found below can be applied right away. The selection listener
                    // later swaps in the load fronts and keeps the front by id.
                    spnFronts.setAdapter(new FrontSpinnerAdapter(ShiftTruckActivity.this,
                            sectorBean.getFronts() != null ? sectorBean.getFronts() : new ArrayList<FrontBean>()));
                    break;
                }
            }

            // The front index is taken from the saved sector's own fronts list and applied to the
            // adapter built from the matching sector in the current list.
            if (selectedLoadFront != null) {
                for (int i = 0; i < selectedLoadSector.getFronts().size(); i++) {
                    FrontBean frontBean = selectedLoadSector.getFronts().get(i);
                    if (selectedLoadFront.getId() == frontBean.getId()) {
                        spnFronts.setSelection(i);
                        break;
                    }
                }
            }

            // The shovel is preselected only inside this block, so without a saved sector the
            // shovel spinner keeps its first entry.
            if (selectedLoadShovel != null) {
                for (int i = 0; i < shovels.size(); i++) {
                    ShovelBean shovelBean = shovels.get(i);
                    if (selectedLoadShovel.getId() == shovelBean.getId()) {
                        spnShovels.setSelection(i);
                        break;
                    }
                }
            }
        }

        dialogBuilder.setView(dialogView);
        final AlertDialog alert = dialogBuilder.show();

        // The listener is attached after show(), because the button is found inside the inflated
        // view and dismissing needs the dialog that show() returns.
        btnArrivalToLoadFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These panels are revealed before the null check, so they stay visible even when
                // the message below is shown and the dialog stays open.
                tvCommentHelp.setVisibility(View.GONE);
                rlAfterArrivalLoadFront.setVisibility(View.VISIBLE);
                rlRecordDelay.setVisibility(View.VISIBLE);
                ivArrowRight.setVisibility(View.VISIBLE);

                // Almacena sector, frente y pala seleccionados
                SectorBean sector = (SectorBean) spnSectors.getSelectedItem();
                FrontBean front = (FrontBean) spnFronts.getSelectedItem();
                ShovelBean shovel = (ShovelBean) spnShovels.getSelectedItem();

                // All three choices are required. Only then are they saved and step moved to 2.
                if (sector != null && front != null && shovel != null) {
                    selectedLoadSector = sector;
                    selectedLoadFront = front;
                    selectedLoadShovel = shovel;

                    tvLoadSectorValue.setText(sector.getName());
                    tvLoadFrontValue.setText(front.getName());
                    tvLoadShovelValue.setText(shovel.getName());

                    // Cambia la secuencia a llegando a carga
                    step = 2;
                    // Closing happens only on a complete choice. Otherwise the message is shown
                    // and the user can correct the spinners.
                    alert.dismiss();
                } else {
                    showMessage("Opciones", "Seleccione sector, frente y pala.");
                }
            }
        });
    }

    /**
     * Modal para parar el camion
     ***/
    private void createModalShutdown() {
        // Builds the typed shutdown dialog. Confirming it records type, cause and litres in a new
        // delay and opens the timing dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        // This dialog cannot be cancelled, so the only exit is a valid confirm, which always leads
        // to the timing dialog.
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_shutdown, null);
        Button btnModalShutdown = dialogView.findViewById(R.id.btn_modal_shutdown);
        final Spinner spnType = dialogView.findViewById(R.id.spn_stop_type);
        final Spinner spnCause = dialogView.findViewById(R.id.spn_stop_cause);
        final AppCompatEditText etStopFuel = dialogView.findViewById(R.id.et_stop_fuel);
        final RelativeLayout rlStopFuel = dialogView.findViewById(R.id.rl_modal_fuel);
        // The litres field starts hidden and is shown only for fuel causes by the cause listener.
        rlStopFuel.setVisibility(View.GONE);


        // The type adapter takes only the context, so its list of types comes from inside the
        // adapter.
        spnType.setAdapter(new DelayTypeSpinnerAdapter(this));
        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                DelayTypeBean type = (DelayTypeBean) adapterView.getItemAtPosition(pos);

                // Each type selection replaces the cause list with that type's causes. The cause
                // listener then shows or hides the fuel field.
                spnCause.setAdapter(new DelayCauseSpinnerAdapter(ShiftTruckActivity.this, type.getCauseList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnCause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                DelayCauseBean cause = (DelayCauseBean) adapterView.getItemAtPosition(pos);
                // Fuel causes take numeric input and focus. Other causes hide the field and close
                // the keyboard.
                if (cause.isFuel()) {
                    rlStopFuel.setVisibility(View.VISIBLE);
                    etStopFuel.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etStopFuel.requestFocus();
                } else {
                    rlStopFuel.setVisibility(View.GONE);
                    closeKeyboard(etStopFuel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dialogBuilder.setView(dialogView);
        final AlertDialog alert = dialogBuilder.show();

        // The confirm handler is attached after show(), so it can dismiss the returned dialog.
        btnModalShutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelayTypeBean type = (DelayTypeBean) spnType.getSelectedItem();
                DelayCauseBean cause = (DelayCauseBean) spnCause.getSelectedItem();

                if (type != null && cause != null) {
                    // Litres stay 0 for causes that are not fuel. Only fuel causes read the field.
                    int litros = 0;

                    if (cause.isFuel()) {
                        try {
                            // An empty or non-numeric entry throws and goes to the catch branch.
                            // For example, "" gives the "Cargue" message, and "0" or "-5" gives
                            // the "mayor a cero" message. In both cases the dialog stays open.
                            litros = Integer.parseInt(etStopFuel.getText().toString());

                            if (litros <= 0) {
                                showMessage("Combustible", "La cantidad de litros debe ser mayor a cero.");
                                return;
                            }
                        } catch (Exception ex) {
                            showMessage("Combustible", "Cargue la cantidad de litros.");
                            return;
                        }
                    }

                    // The delay starts at confirm time, not when the dialog opened, so picking
                    // type and cause does not count as stopped time.
                    currentDelay = new DelayBean();
                    currentDelay.setId(IdGenerator.newID());
                    currentDelay.setStartTime(new Date());
                    currentDelay.setLitros(litros);
                    // Type and cause are stored as their names, not as objects.
                    currentDelay.setType(type.getName());
                    currentDelay.setCause(cause.getName());

                    // The selection dialog closes first, then the timing dialog opens and owns
                    // currentDelay until its own confirm.
                    alert.dismiss();

                    // Muestra el tiempo de la demora
                    createModalShutdownTime();
                } else {
                    showMessage("Tipo y causa", "Seleccione tipo y causa.");
                }
            }
        });

    }

    /**
     * Modal con el tiempo de paradas
     ***/
    private void createModalShutdownTime() {
        // Shows a running hours, minutes and seconds count for the delay created by the shutdown
        // dialog, and stores it when the user confirms.
        AlertDialog.Builder shutdownTimeDialogBuilder = new AlertDialog.Builder(this);
        shutdownTimeDialogBuilder.setTitle("");
        shutdownTimeDialogBuilder.setCancelable(false);

        // The offset is reset before setBase, so each stop is timed from zero.
        timeWhenStopped = 0;

        LayoutInflater shutdownTimeInflater = getLayoutInflater();
        View dialogShutdownTime = shutdownTimeInflater.inflate(R.layout.dialog_shutdown_time, null);
        Button btnModalShutdownTime = dialogShutdownTime.findViewById(R.id.btn_modal_shutdown_time);

        final Chronometer chShutdownTime = dialogShutdownTime.findViewById(R.id.ch_time);

        final TextView tvHourValue = dialogShutdownTime.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = dialogShutdownTime.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = dialogShutdownTime.findViewById(R.id.tv_second_value);

        // With offset 0 the base is the current elapsed time. The ticks measure from the base,
        // while the stored delay uses the Date start and end times.
        chShutdownTime.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chShutdownTime.start();

        shutdownTimeDialogBuilder.setView(dialogShutdownTime);
        final AlertDialog alertDialogShutdownTime = shutdownTimeDialogBuilder.show();

        btnModalShutdownTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset saved here is elapsed time negated. For example, stopping after
                // 90,000 ms stores −90,000.
                timeWhenStopped = chShutdownTime.getBase() - SystemClock.elapsedRealtime();
                chShutdownTime.stop();

                // Almacenar la demora
                currentDelay.setEndTime(new Date());
                // currentDelay was set by the shutdown dialog just before this dialog opened. The
                // dialog cannot be cancelled, so this confirm is the only place the delay is
                // closed and stored.
                presenter.addDelay(currentDelay);

                currentDelay = null;


                alertDialogShutdownTime.dismiss();
            }
        });

        // The listener is installed after start(), and every tick recomputes the display from the
        // base, so the display shows the correct count from its first tick.
        chShutdownTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {
                long time = SystemClock.elapsedRealtime() - cArg.getBase();

                // Mostrar indicador en pantalla
                int hours = (int) (time / 3600000);
                // Unlike the main screen, all three fields are shown here. For example, 3,725,000
                // ms shows 1, 02 and 05.
                int minutes = (int) (time - hours * 3600000) / 60000;
                int seconds = (int) (time - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000;

                tvHourValue.setText(String.valueOf(hours));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, minutes));
                tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));
            }
        });
    }

    /**
     * Modal para mostrar el tiempo de demora
     **/
    private void createModalDelayTime() {
        // Nueva demora
        currentDelay = new DelayBean();
        // A plain delay gets only an id and a start time. It has no type, cause or litres, unlike
        // the shutdown flow.
        currentDelay.setId(IdGenerator.newID());
        currentDelay.setStartTime(new Date());

        AlertDialog.Builder delayTimeDialogBuilder = new AlertDialog.Builder(this);
        delayTimeDialogBuilder.setTitle("");
        delayTimeDialogBuilder.setCancelable(false);

        // Reset so the delay chronometer starts from zero.
        timeWhenDelay = 0;

        LayoutInflater delayTimeInflater = getLayoutInflater();
        View dialogDelayTime = delayTimeInflater.inflate(R.layout.dialog_delay_time, null);
        Button btnModalDelayTime = dialogDelayTime.findViewById(R.id.btn_modal_delay_time);

        final Chronometer chDelayTime = dialogDelayTime.findViewById(R.id.ch_time);

        final TextView tvHourValue = dialogDelayTime.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = dialogDelayTime.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = dialogDelayTime.findViewById(R.id.tv_second_value);

        chDelayTime.setBase(SystemClock.elapsedRealtime() + timeWhenDelay);
        chDelayTime.start();

        delayTimeDialogBuilder.setView(dialogDelayTime);
        final AlertDialog alertDialogDelayTime = delayTimeDialogBuilder.show();

        btnModalDelayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same negated elapsed value as in the shutdown dialog is saved.
                timeWhenDelay = chDelayTime.getBase() - SystemClock.elapsedRealtime();
                chDelayTime.stop();

                // Almacena la demora
                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);

                // Clearing currentDelay leaves the field free for the next delay.
                currentDelay = null;

                alertDialogDelayTime.dismiss();
            }
        });

        // Same arithmetic as the shutdown timer: hours first, then minutes and seconds from the
        // remainder, minutes and seconds padded to two digits.
        chDelayTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {
                long time = SystemClock.elapsedRealtime() - cArg.getBase();

                // Mostrar indicador en pantalla
                int hours = (int) (time / 3600000);
                int minutes = (int) (time - hours * 3600000) / 60000;
                int seconds = (int) (time - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000;

                tvHourValue.setText(String.valueOf(hours));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, minutes));
                tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));
            }
        });
    }

    /**
     * Modal con las toneladas levantadas
     ***/
    private void createModalSetTons() {
        // Asks for the tons and completes the load started at step 3. On success it restores the
        // screen for the trip to the unload front.
        AlertDialog.Builder dialogBuilderTon = new AlertDialog.Builder(this);
        dialogBuilderTon.setTitle("");
        // This dialog cannot be cancelled, so step 4 cannot be left without a valid tons value.
        dialogBuilderTon.setCancelable(false);

        LayoutInflater dialogInflater = this.getLayoutInflater();
        View dialogModal = dialogInflater.inflate(R.layout.dialog_set_tons, null);

        final TextView tvTonsValue = dialogModal.findViewById(R.id.tv_tons_value);

        Button btnModalTons = dialogModal.findViewById(R.id.btn_modal_set_tons);

        dialogBuilderTon.setView(dialogModal);
        final AlertDialog alert = dialogBuilderTon.show();

        btnModalTons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read with String.valueOf, so it is a String even before parsing.
                String tonsText = String.valueOf(tvTonsValue.getText());
                Double tons = 0.0;

                // On empty or non-numeric input a message is shown and the dialog stays open.
                try {
                    tons = Double.parseDouble(tonsText);
                } catch (Exception e) {
                    showMessage("Toneladas", "Por favor, indicá las toneladas de material cargadas.");
                    return;
                }

                // Actualiza la informacion del load
                currentLoad.setEndTime(new Date());
                // The end of the load is the confirm time, not the moment of the step 4 press.
                currentLoad.setTonsLoaded(tons);

                // Almacena la carga en la lista correspondiente
                presenter.addLoadOrUnload(currentLoad);

                // The load is handed to the presenter and dropped. currentLoad is null until the
                // next step 3.
                currentLoad = null;

                // Ocultar el chronometro
                rlChronometer.setVisibility(View.GONE);

                // Estado del timeline
                rlRecordDelay.setVisibility(View.VISIBLE);
                ivArrowRight.setVisibility(View.VISIBLE);
                rlAfterEndLoad.setVisibility(View.VISIBLE);

                tvBtnCenter.setText("Llegada al frente de descarga");
                ivBtnCenter.setImageResource(R.drawable.ic_truck);

                // Step 5 is also set by logicInBtn case 4, and this assignment keeps the same
                // value.
                step = 5;

                alert.dismiss();
            }
        });
    }

    /**
     * Modal Llegada al frente de descarga
     ***/
    private void createModalArrivalToUnloadFront() {
        // Builds the unload-front dialog. It saves the chosen unload front and material for step 7
        // and the on-screen labels.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        // This dialog cannot be cancelled, so once opened the user must pick both values to return
        // to the screen.
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_arrival_to_download_front, null);
        Button btnArrivalToDownloadFront = dialogView.findViewById(R.id.btn_modal_download);


        final Spinner spnFronts = dialogView.findViewById(R.id.spn_download_sector);

        // Unload fronts are a separate list from the sectors' load fronts. A null list becomes an
        // empty spinner.
        List<FrontBean> fronts = AppPreferences.getInstance().getUnloadFrontsContainer().getUnloadFrontList();
        spnFronts.setAdapter(new FrontSpinnerAdapter(ShiftTruckActivity.this, fronts != null ? fronts : new ArrayList<FrontBean>()));

        final Spinner spnMaterials = dialogView.findViewById(R.id.spn_material);

        List<MaterialBean> materials = AppPreferences.getInstance().getMaterialsContainer().getMaterialBeanList();
        // A null materials list becomes an empty spinner, and the confirm check then reports the
        // missing material.
        spnMaterials.setAdapter(new MaterialSpinnerAdapter(ShiftTruckActivity.this, materials != null ? materials : new ArrayList<MaterialBean>()));

        dialogBuilder.setView(dialogView);
        final AlertDialog alert = dialogBuilder.show();

        // The confirm handler is attached after show(), so it can close the returned dialog.
        btnArrivalToDownloadFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Almacena frente y material de descarga seleccionados
                FrontBean front = (FrontBean) spnFronts.getSelectedItem();
                MaterialBean material = (MaterialBean) spnMaterials.getSelectedItem();

                // Both values are required. selectedUnloadFront is read without a null check at
                // step 7, and this check keeps it set from here on.
                if (front != null && material != null) {
                    selectedUnloadFront = front;
                    selectedUnloadMaterial = material;

                    tvDownloadFrontValue.setText(front.getName());
                    tvDownloadMaterialValue.setText(material.getName());

                    // Cambia la secuencia a llegada a descargar
                    step = 6;
                    // Closing only on success keeps the dialog open with a message until both
                    // values are chosen.
                    alert.dismiss();
                } else {
                    showMessage("Opciones", "Seleccione frente y material.");
                }
            }

        });

    }
}

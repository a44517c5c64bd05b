/*
 * Drives a landscape, step-by-step screen for recording a shovel's work during a shift: choose the
 * load sector and front, choose a truck, time the load and enter its tons, then start over. Each
 * step screen replaces the single child of lyContent. Modal dialogs collect the sector and front,
 * the stop type and cause, fuel liters, delay duration and tons. Shared fields carry a cycle's
 * state between steps: the chosen sector and front, the truck, and the LoadBean or DelayBean in
 * progress, which are created in one step or dialog and handed to ShiftPresenter in a later one.
 * Finished loads go to presenter.addLoadOrUnload, finished stops and delays go to
 * presenter.addDelay, and closing the shift from the menu calls presenter.endShift.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.ShiftPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.IdGenerator;
import ar.com.lanmerix.quic.support.StringTools;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.adapters.TruckSelectionOnShiftRV;
import ar.com.lanmerix.quic.ui.spinner_adapters.DelayCauseSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.DelayTypeSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.FrontSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.SectorSpinnerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ShiftPresenter.IView, so the presenter reaches this screen through getPresenter,
 * getContext and the shift request callbacks at the end of the class.
 */
public class ShiftShovelActivity extends BaseActivity implements ShiftPresenter.IView {

    /**
     * Container that holds one step view at a time; createStep1, createStep2 and createStep3 each
     * clear it before adding their own inflated layout.
     */
    private LinearLayout lyContent;
    private ShiftPresenter presenter;

    /**
     * Set only when the sector dialog is confirmed with both spinners chosen, and copied onto each
     * new LoadBean in createStep3. createStep4 clears it, so every cycle asks for the arrival
     * again. While it is non-null, createModalSelectSector preselects it.
     */
    private SectorBean selectedLoadSector = null;
    /**
     * Set together with the sector but not cleared by createStep4, so it survives between cycles.
     * It is used for preselection only while selectedLoadSector is also non-null.
     */
    private FrontBean selectedLoadFront = null;
    /**
     * Load in progress: created per truck in createStep3, completed and handed to the presenter in
     * the tons dialog, then set back to null.
     */
    private LoadBean currentLoad = null;
    /**
     * Stop or delay in progress, built either in the stop dialog or when the delay timer opens,
     * and set to null right after presenter.addDelay.
     */
    private DelayBean currentDelay = null;
    /**
     * Truck tapped in createStep2; createStep4 clears it.
     */
    private VehicleBean selectedVehicle = null;

    /**
     * Chronometer offsets in milliseconds. A base of elapsedRealtime() plus an offset of 0 shows
     * zero. On finish, the stop and delay dialogs store base minus now, which is the negative
     * elapsed time, for example -90000 after 90 s.
     */
    private long timeWhenLoad = 0L;
    private long timeWhenDownload = 0L;
    private long timeWhenDelay = 0L;
    private long timeWhenStopped = 0L;

    /**
     * Step number that logicInBtn moves to after handling the one it is given.
     */
    private Integer step;

    /**
     * Sets the layout before lyContent is looked up, and creates and initializes the presenter
     * before createStep1, since step views go into lyContent and later dialogs call the presenter.
     * Home-as-up is turned off because going back is refused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_shovel);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        lyContent = findViewById(R.id.lyContent);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setTitle(R.string.a_turn_truck_title);
        }

        presenter = new ShiftPresenter(this);
        presenter.initialize();

        createStep1();
    }

    /**
     * Shows the given number in a toast, then maps it to the next step: 2 becomes 3; 4 opens the
     * tons dialog and becomes 5; 5 becomes 6; 6 clears the load sector and download timer and
     * becomes 7; 7 becomes 8; 8 reruns initComponent without changing the step. Any other number
     * only shows the toast. The Integer argument is unboxed by the switch, so null throws
     * NullPointerException after the toast is shown.
     */
    private void logicInBtn(Integer step) {
        Toast.makeText(this, "Step: " + step, Toast.LENGTH_SHORT).show();

        switch (step) {
            case 8:
                initComponent();
                break;

            case 5:
                this.step = 6;
                break;
            case 4:
                createModalSetTons();
                this.step = 5;
                break;
            case 6:
                this.selectedLoadSector = null;
                this.timeWhenDownload = 0L;
                this.step = 7;
                break;
            case 2:
                this.step = 3;
                break;
            case 7:
                this.step = 8;
                break;
        }
    }

    /**
     * Refuses back navigation with a toast. The home button is routed here as well, so neither can
     * leave the screen mid-flow.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "No permitido.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The end-of-shift item shows a custom action view, so its click is handled on that layout
     * rather than in onOptionsItemSelected. The confirmation calls presenter.endShift only on OK;
     * the cancel listener is empty and just lets the dialog close.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_end_turn, menu);
        RelativeLayout layout = (RelativeLayout) menu.findItem(R.id.action_end_turn).getActionView();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessage("Turno", "¿Confirma que desea cerrar el turno?", getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.endShift();
                    }
                }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        });
        return true;
    }

    /**
     * Events and service request errors are received but not acted on by this screen.
     */
    @Override
    protected void onEventReceived(Object sender, Object event) {
    }

    @Override
    public void onServiceRequestError(IFailureEvent failureEvent) {
    }

    /**
     * Reapplies landscape and looks lyContent up again; among the shown methods, only logicInBtn
     * case 8 calls it.
     */
    private void initComponent() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.lyContent = findViewById(R.id.lyContent);
    }

    //INICIO PANTALLA LLEGADA AL FRENTE DE CARGA: STEP1
    private void createStep1() {
        // Step-one view: the sector and front summary panel starts hidden, and
        // createModalSelectSector shows it on confirm.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.shift_shovel_step1, null, false);

        final RelativeLayout rlBtnCenter = view.findViewById(R.id.rl_btn_center);
        final TextView tvBtnCenter = view.findViewById(R.id.tv_btn_center);
        Button btnStop = view.findViewById(R.id.btn_stop);
        final RelativeLayout rlAfterArrivalLoadFront = view.findViewById(R.id.rl_after_arrival_load_front);
        rlAfterArrivalLoadFront.setVisibility(View.GONE);

        // A null sector means the arrival at the load front has not been recorded in this cycle.
        // createStep4 clears it, so each new cycle comes through this branch.
        if (this.selectedLoadSector == null) {
            tvBtnCenter.setText("Llegada al frente de carga");
            rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button hides itself, so the arrival is recorded once from here;
                    // afterwards, the exchange icon on the summary panel reopens the dialog.
                    rlBtnCenter.setVisibility(View.GONE);
                    createModalSelectSector(rlAfterArrivalLoadFront);
                }
            });
        } else
            createStep2();

        // The stop button is wired whichever branch ran above, so a stop can be logged from this
        // screen before or after the arrival.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createModalShutdown();
            }
        });

        // Replaces whatever step was showing, since lyContent holds a single step view.
        lyContent.removeAllViews();
        lyContent.addView(view);
    }

    private void createModalSelectSector(final RelativeLayout rlAfterArrivalLoadFront) {
        // Non-cancelable dialog that picks the load sector and front from the sectors stored in
        // AppPreferences and writes the choice into step one's summary panel. After a confirm it
        // waits 2.5 s so the panel can be read, then moves to createStep2.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);

        View mView = getLayoutInflater().inflate(R.layout.dialog_arrival_to_load_front, null);
        final Button btnModalArrival = mView.findViewById(R.id.btn_modal_arrival);
        final Spinner spnSectors = mView.findViewById(R.id.spn_load_sector);
        final Spinner spnFronts = mView.findViewById(R.id.spn_load_front);
        final TextView tvSector = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_sector_value);
        final TextView tvFront = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_front_value);
        TextView tvShovel = rlAfterArrivalLoadFront.findViewById(R.id.tv_shovel_value);
        ImageView ivExchangeLoad = rlAfterArrivalLoadFront.findViewById(R.id.iv_exchange_load);
        RelativeLayout rlModalShovel = mView.findViewById(R.id.rl_modal_shovel);
        rlModalShovel.setVisibility(View.GONE);
        // The handler and runnable belong to this call. The delayed move to step two is posted on
        // confirm and removed if the exchange icon is tapped first, so reopening the dialog does
        // not jump to the truck grid underneath it.
        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                createStep2();
            }
        };

        // Each call sets this listener again and replaces the previous one, so a tap cancels the
        // runnable posted by the most recent confirm.
        ivExchangeLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(handlerRunnable);
                createModalSelectSector(rlAfterArrivalLoadFront);
            }
        });

        List<SectorBean> sectorsList = AppPreferences.getInstance().getSectorsContainer().getSectorBeanList();
        // A null list from AppPreferences gives an empty spinner; getSelectedItem then returns
        // null and the confirm button refuses to close the dialog.
        final SectorSpinnerAdapter sectorsSpinnerAdapter = new SectorSpinnerAdapter(this, sectorsList != null ? sectorsList : new ArrayList<SectorBean>());
        spnSectors.setAdapter(sectorsSpinnerAdapter);

        spnSectors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the sector rebuilds the front spinner from that sector's load fronts,
                // or from an empty list when getFronts is null.
                SectorBean sector = (SectorBean) parent.getItemAtPosition(position);
                List<FrontBean> frontsList = sector.getFronts() != null ? sector.getLoadFronts() : new ArrayList<FrontBean>();
                FrontBean shownFront = (FrontBean) spnFronts.getSelectedItem();
                FrontSpinnerAdapter adapter = new FrontSpinnerAdapter(ShiftShovelActivity.this, frontsList);
                spnFronts.setAdapter(adapter);
                // A front restored below stays selected when the new list has it.
                for (int i = 0; shownFront != null && i < frontsList.size(); i++) {
                    if (shownFront.getId() == frontsList.get(i).getId()) {
                        spnFronts.setSelection(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Preselects the earlier choice when the dialog is reopened. The sector is matched by id
        // and its fronts are loaded at once, then the front is matched by its index in
        // selectedLoadSector.getFronts(). For example, with sector ids 3, 7 and 9 and a saved
        // sector 7, position 1 is selected.
        if (selectedLoadSector != null && sectorsList != null) {
            for (int i = 0; i < sectorsList.size(); i++) {
                SectorBean sector = sectorsList.get(i);
                if (selectedLoadSector.getId() == sector.getId()) {
                    spnSectors.setSelection(i);
                    FrontSpinnerAdapter adapter = new FrontSpinnerAdapter(this, sector.getFronts() != null ? sector.getFronts() : new ArrayList<FrontBean>());
                    spnFronts.setAdapter(adapter);
                    break;
                }
            }

            if (selectedLoadFront != null)
                for (int i = 0; i < selectedLoadSector.getFronts().size(); i++) {
                    FrontBean front = selectedLoadSector.getFronts().get(i);
                    if (selectedLoadFront.getId() == front.getId()) {
                        spnFronts.setSelection(i);
                        break;
                    }
                }
        }

        mBuilder.setView(mView);
        // show() builds, displays and returns the dialog, so the confirm handler below can dismiss
        // it.
        final AlertDialog alertDialog = mBuilder.show();
        btnModalArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SectorBean sector = (SectorBean) spnSectors.getSelectedItem();
                FrontBean front = (FrontBean) spnFronts.getSelectedItem();

                // Both spinners must have a selection; otherwise a message is shown and the dialog
                // stays open.
                if (sector != null && front != null) {
                    selectedLoadSector = sector;
                    selectedLoadFront = front;
                    tvSector.setText(sector.getName());
                    tvFront.setText(front.getName());
                    rlAfterArrivalLoadFront.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();

                    // createStep2 replaces step one after a 2500 ms delay; until then the
                    // confirmed sector and front stay visible.
                    handler.postDelayed(handlerRunnable, 2500);
                } else
                    showMessage("Opciones", "Seleccione sector y frente.");
            }
        });
    }

    private void createStep2() {
        // Truck selection screen: the trucks listed for the shift in AppPreferences appear in a
        // four-column grid. A single tap stores the truck and opens the load screen, and a long
        // tap does nothing.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.shift_shovel_step2, null, false);

        RecyclerView rvTruck = view.findViewById(R.id.rv_truck);
        Button btnStop = view.findViewById(R.id.btn_stop);

        TruckSelectionOnShiftRV rvTrucks = new TruckSelectionOnShiftRV(this, new IRecyclerViewListener() {
            @Override
            public void rvClickedItem(Object item, int iteratedPosition, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {
                selectedVehicle =  (VehicleBean) item;
                createStep3();
            }

            @Override
            public void rvLongClickedItem(Object item, int iteratedPosition, RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter) {}
        });
        rvTrucks.setRecyclerView(rvTruck, new GridLayoutManager(this, 4));
        rvTrucks.setItems(AppPreferences.getInstance().getTrucksShift());

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createModalShutdown();
            }
        });

        view.setVisibility(View.VISIBLE);

        lyContent.removeAllViews();
        lyContent.addView(view);
    }
    //FIN PANTALLA LLEGADA AL FRENTE DE CARGA: STEP1

    //INICIO PANTALLA CARGA
    private void createStep3() {
        // A new LoadBean with a fresh id is created for each selected truck. Its start time is the
        // first tap on the center button, and it starts marked as not synced.
        this.currentLoad = new LoadBean();
        this.currentLoad.setId(IdGenerator.newID());
        this.currentLoad.setLoad(true);
        this.currentLoad.setSector(selectedLoadSector);
        this.currentLoad.setFront(selectedLoadFront);
        this.currentLoad.setSync(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.shift_shovel_step3, null, false);

        final Chronometer chrono = view.findViewById(R.id.ch_time);
        final RelativeLayout rlChronometer = view.findViewById(R.id.rl_chronometer);
        TextView tvStatusTime = view.findViewById(R.id.tv_status_time);
        RelativeLayout rlMinutes = view.findViewById(R.id.rl_minutes);
        final TextView tvMinutesValue = view.findViewById(R.id.tv_minute_value);
        TextView tvMinutes = view.findViewById(R.id.tv_minute);
        TextView tvDoublePointSeparator = view.findViewById(R.id.tv_double_point_separator_m_s);
        RelativeLayout rlSeconds = view.findViewById(R.id.rl_seconds);
        final TextView tvSecondsValue = view.findViewById(R.id.tv_second_value);
        TextView tvSeconds = view.findViewById(R.id.tv_second);
        final RelativeLayout rlRecordDelay = view.findViewById(R.id.rl_record_delay);
        ImageView ivClock = view.findViewById(R.id.iv_clock);
        final ImageView ivArrowRight = view.findViewById(R.id.iv_arrow_right);
        RelativeLayout rlTimeLine = view.findViewById(R.id.rl_time_line);
        View vTimeLineTop = view.findViewById(R.id.v_time_line_top);
        View vSeparatorPointTimeLine = view.findViewById(R.id.v_separator_point_time_line);
        View vTimeLineBottom = view.findViewById(R.id.v_time_line_bottom);
        ImageView ivCircleMedium = view.findViewById(R.id.iv_circle_medium);
        ImageView ivCirclesSmallBig = view.findViewById(R.id.iv_circles_small_big);
        RelativeLayout lyPrincipal = view.findViewById(R.id.lyPrincipal);
        final RelativeLayout rlBtnCenter = view.findViewById(R.id.rl_btn_center);
        final ImageView ivBtnCenter = view.findViewById(R.id.iv_btn_center);
        final TextView tvBtnCenter = view.findViewById(R.id.tv_btn_center);
        RelativeLayout lyBotonParo = view.findViewById(R.id.lyBotonParo);
        RelativeLayout rlRight = view.findViewById(R.id.rl_right);
        Button btnStop = view.findViewById(R.id.btn_stop);

        // A zero offset makes the chronometer start at 0:00 when the load begins.
        this.timeWhenLoad = 0L;
        // Until the first tap, the chronometer stays hidden while the delay button and arrow stay
        // visible. The first tap hides both, so a delay can be recorded only before a load starts.
        rlChronometer.setVisibility(View.GONE);
        ivBtnCenter.setImageResource(R.drawable.ic_truck);
        // Two-tap center button: the first tap starts the load, and each later tap opens the tons
        // dialog.
        rlBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentLoad.setStartTime(new Date());
                ivBtnCenter.setImageResource(R.drawable.ic_flag);
                tvBtnCenter.setText("Fin de la carga");
                rlRecordDelay.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                rlChronometer.setVisibility(View.VISIBLE);
                // The base is elapsedRealtime() plus the offset; with the offset at 0, the time
                // shown equals the time since this tap.
                chrono.setBase(SystemClock.elapsedRealtime() + timeWhenLoad);
                chrono.start();
                chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        // Splits the elapsed milliseconds by subtracting each whole unit in turn.
                        // For 3,725,000 ms: hours is 1, leaving 125,000; minutes is 2, leaving
                        // 5,000; seconds is 5. Only minutes and seconds are shown here, so that
                        // case reads 2 and 05.
                        long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();

                        int hours = (int) (elapsedMillis / (1000 * 60 * 60));
                        elapsedMillis = elapsedMillis - (hours * 1000 * 60 * 60);

                        // The cast applies to elapsedMillis before the division. Once whole hours
                        // are removed, the value is under 3,600,000, so it fits in an int.
                        int minutes = (int) elapsedMillis / (1000 * 60);
                        elapsedMillis = elapsedMillis - (minutes * 1000 * 60);

                        int seconds = (int) elapsedMillis / 1000;

                        tvMinutesValue.setText(String.valueOf(minutes));
                        tvSecondsValue.setText(StringTools.fillWithZeros(2, seconds));
                    }
                });
                // Replacing this listener makes later taps open the tons dialog instead of
                // restarting the load; each tap opens a new dialog.
                rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createModalSetTons();
                    }
                });
            }
        });

        rlRecordDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createModalDelayTime();
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createModalShutdown();
            }
        });

        lyContent.removeAllViews();
        lyContent.addView(view);
    }

    private void createStep4() {
        // Ends a cycle: clears the sector, load, delay and truck so that createStep1 asks for the
        // arrival again. selectedLoadFront and the timer offsets are kept.
        selectedLoadSector = null;
        currentLoad = null;
        currentDelay = null;
        selectedVehicle = null;

        createStep1();
    }

    //INICIO MODAL OPCIONES DE DETENCIÓN
    private void createModalShutdown() {
        // Stop dialog with chained type and cause spinners, plus a liters field that appears only
        // for fuel causes. Confirming builds currentDelay and opens the timer dialog that finishes
        // it.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.dialog_shutdown, null);
        final Button btnModalShutdown = mView.findViewById(R.id.btn_modal_shutdown);
        final Spinner spnTypes = mView.findViewById(R.id.spn_stop_type);
        final Spinner spnCauses = mView.findViewById(R.id.spn_stop_cause);
        final AppCompatEditText etLiters = mView.findViewById(R.id.et_stop_fuel);
        final RelativeLayout rlFuel = mView.findViewById(R.id.rl_modal_fuel);

        // DelayTypeSpinnerAdapter receives only the context, so it supplies its own list of types.
        DelayTypeSpinnerAdapter spnTypeAdapter = new DelayTypeSpinnerAdapter(this);
        spnTypes.setAdapter(spnTypeAdapter);
        spnTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DelayTypeBean type = (DelayTypeBean) parent.getItemAtPosition(position);
                // Each type change replaces the cause list with that type's causes, which also
                // resets the cause selection.
                DelayCauseSpinnerAdapter adapter = new DelayCauseSpinnerAdapter(ShiftShovelActivity.this, type.getCauseList());
                spnCauses.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnCauses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DelayCauseBean cause = (DelayCauseBean) parent.getItemAtPosition(position);
                // The liters field is shown only for fuel causes; when hidden, it is not read on
                // confirm.
                if (cause.isFuel())
                    rlFuel.setVisibility(View.VISIBLE);
                else
                    rlFuel.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.show();
        btnModalShutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelayTypeBean type = (DelayTypeBean) spnTypes.getSelectedItem();
                DelayCauseBean cause = (DelayCauseBean) spnCauses.getSelectedItem();

                if (type != null && cause != null) {
                    // Liters stay 0 for non-fuel causes. For a fuel cause the text must parse as
                    // an int above zero: "25" gives 25, while "0" shows the greater-than-zero
                    // message. An empty field or "2.5" fails Integer.parseInt and shows the
                    // enter-liters message. In every error case the dialog stays open.
                    int liters = 0;
                    if (cause.isFuel()) {
                        try {
                            liters = Integer.parseInt(etLiters.getText().toString());

                            if (liters <= 0) {
                                showMessage("Combustible", "La cantidad de litros debe ser mayor a cero.");
                                return;
                            }
                        } catch (Exception e) {
                            showMessage("Combustible", "Cargue la cantidad de litros.");
                            return;
                        }
                    }

                    // The delay's start time is the moment of confirmation, and type and cause are
                    // stored by name. currentDelay must be set before createModalShutdownTime
                    // runs, because its finish handler uses it.
                    currentDelay = new DelayBean();
                    currentDelay.setId(IdGenerator.newID());
                    currentDelay.setStartTime(new Date());
                    currentDelay.setLitros(liters);
                    currentDelay.setType(type.getName());
                    currentDelay.setCause(cause.getName());
                    alertDialog.dismiss();
                    createModalShutdownTime();
                } else
                    showMessage("Tipo y causa", "Seleccione tipo y causa.");
            }
        });
    }
    //FIN MODAL OPCIONES DE DETENCIÓN

    //INICIO MODAL DETENCIÓN DE TIEMPO
    private void createModalShutdownTime() {
        // Timer dialog for the stop built in createModalShutdown. It cannot be cancelled, so its
        // only way out records the stop through presenter.addDelay.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);

        // Reset before use, so each stop is timed from zero.
        timeWhenStopped = 0;

        View mView = getLayoutInflater().inflate(R.layout.dialog_shutdown_time, null);
        Button btnModalShutdownTime = mView.findViewById(R.id.btn_modal_shutdown_time);
        final Chronometer chrono = mView.findViewById(R.id.ch_time);
        final TextView tvHours = mView.findViewById(R.id.tv_hour_value);
        final TextView tvMinutes = mView.findViewById(R.id.tv_minute_value);
        final TextView tvSeconds = mView.findViewById(R.id.tv_second_value);

        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chrono.start();

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.show();
        btnModalShutdownTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the negative elapsed time, for example -90000 after 90 s, then stops the
                // chronometer. The end time comes from the wall clock at the tap, not from the
                // chronometer.
                timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
                chrono.stop();
                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);
                // Cleared once the presenter has the delay, so the next stop or delay builds a
                // fresh bean.
                currentDelay = null;
                alertDialog.dismiss();
            }
        });

        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Same split as on the load screen, but hours are shown and minutes are padded
                // too: 3,725,000 ms reads 1, 02 and 05.
                long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();

                int hours = (int) (elapsedMillis / (1000 * 60 * 60));
                elapsedMillis = elapsedMillis - (hours * 1000 * 60 * 60);

                int minutes = (int) elapsedMillis / (1000 * 60);
                elapsedMillis = elapsedMillis - (minutes * 1000 * 60);

                int seconds = (int) elapsedMillis / 1000;

                tvHours.setText(String.valueOf(hours));
                tvMinutes.setText(StringTools.fillWithZeros(2, minutes));
                tvSeconds.setText(StringTools.fillWithZeros(2, seconds));
            }
        });
    }
    //FIN MODAL DETENCIÓN DE TIEMPO

    private void createModalDelayTime() {
        // Delay recorded from the load screen before loading starts. Unlike a stop, it has no
        // type, cause or liters, and its start time is when this dialog opens rather than a later
        // confirmation.
        currentDelay = new DelayBean();
        currentDelay.setId(IdGenerator.newID());
        currentDelay.setStartTime(new Date());

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);

        timeWhenDelay = 0L;

        View mView = getLayoutInflater().inflate(R.layout.dialog_delay_time, null);
        Button btnModalDelayTime = mView.findViewById(R.id.btn_modal_delay_time);
        final Chronometer chrono = mView.findViewById(R.id.ch_time);
        final TextView tvHours = mView.findViewById(R.id.tv_hour_value);
        final TextView tvMinutes = mView.findViewById(R.id.tv_minute_value);
        final TextView tvSeconds = mView.findViewById(R.id.tv_second_value);

        // Same offset handling as the stop timer: it starts at zero, and on finish timeWhenDelay
        // holds the negative elapsed milliseconds.
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenDelay);
        chrono.start();

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.show();
        btnModalDelayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeWhenDelay = chrono.getBase() - SystemClock.elapsedRealtime();
                chrono.stop();
                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);
                currentDelay = null;
                alertDialog.dismiss();
            }
        });

        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Formats hours, padded minutes and padded seconds the same way the stop timer
                // does.
                long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();

                int hours = (int) (elapsedMillis / (1000 * 60 * 60));
                elapsedMillis = elapsedMillis - (hours * 1000 * 60 * 60);

                int minutes = (int) elapsedMillis / (1000 * 60);
                elapsedMillis = elapsedMillis - (minutes * 1000 * 60);

                int seconds = (int) elapsedMillis / 1000;

                tvHours.setText(String.valueOf(hours));
                tvMinutes.setText(StringTools.fillWithZeros(2, minutes));
                tvSeconds.setText(StringTools.fillWithZeros(2, seconds));
            }
        });
    }

    //INICIO MODAL CARGA EN TONELADAS
    private void createModalSetTons() {
        // Ends the load in progress. currentLoad must be non-null, which holds after the first
        // center-button tap in createStep3.
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);

        View mView = getLayoutInflater().inflate(R.layout.dialog_set_tons, null);
        final TextView tvTons = mView.findViewById(R.id.tv_tons_value);
        Button btnSetTons = mView.findViewById(R.id.btn_modal_set_tons);

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.show();
        btnSetTons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-numeric input shows a message and keeps the dialog open.
                String str = String.valueOf(tvTons.getText());
                // Double.parseDouble accepts forms such as "12.5" or "1e2". An empty field throws
                // NumberFormatException, which is caught here. Any value that parses, 0 included,
                // is saved.
                Double tons = 0.0;
                try {
                    tons = Double.parseDouble(str);
                } catch (Exception ex) {
                    showMessage("Toneladas", "Por favor, indicá las toneladas de material cargadas.");
                    return;
                }

                // End time and tons are set before presenter.addLoadOrUnload, so the bean is
                // complete when handed over; the cycle then restarts through createStep4.
                currentLoad.setEndTime(new Date());
                currentLoad.setTonsLoaded(tons);
                presenter.addLoadOrUnload(currentLoad);
                currentLoad = null;
                alertDialog.dismiss();
                createStep4();
            }
        });
    }
    //FIN MODAL CARGA EN TONELADAS
    //FIN PANTALLA CARGA

    //INICIO MODAL DATOS LLEGADA AL PUNTO DE DESCARGA
    private void createModalArrivalToDownloadFront() {
        // Dialog with fixed lists of three unload sectors and three materials. Its button only
        // dismisses it, and neither selection is read or stored.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("");
        mBuilder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.dialog_arrival_to_download_front, null);
        final Button btnModalDownload = mView.findViewById(R.id.btn_modal_download);
        final Spinner spnSectors = mView.findViewById(R.id.spn_download_sector);
        final String[] sectors = {"Sector de descarga 1", "Sector de descarga 2", "Sector de descarga 3"};
        final ArrayAdapter sectorsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sectors);
        sectorsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSectors.setAdapter(sectorsAdapter);
        final Spinner spnMaterials = mView.findViewById(R.id.spn_material);
        final String[] materials = {"Material 1", "Material 2", "Material 3"};
        final ArrayAdapter materialsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, materials);
        materialsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnMaterials.setAdapter(materialsAdapter);

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.show();
        btnModalDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    //FIN MODAL DATOS LLEGADA AL PUNTO DE DESCARGA


    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    /**
     * Returns the activity itself as the Context the presenter works with.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Shift report callbacks from ShiftPresenter take no action on this screen.
     */
    @Override
    public void onRequestShiftSuccess(AShiftReportBean shiftReportBean) {
    }

    @Override
    public void onRequestShiftFailure(String errorMsg) {
    }
}

/*
 * Runs a shovel operator's shift as a landscape series of fragment steps, with modal dialogs that
 * record stops, delays and loaded tons through a ShiftPresenter. The public fields hold the state
 * of the current cycle (sector, front, load, delay, vehicle); the modals read and write them, and
 * createStep4 clears most of them before returning to the first step. A stop is recorded in two
 * dialogs in a fixed order: createModalShutdown builds the delay with its type, cause and litres,
 * then createModalShutdownTime times it and passes it to the presenter. createModalDelayTime opens
 * and closes its own delay, while createModalSelectSector saves the chosen sector and front and
 * moves to step 2 after a short pause.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.shovel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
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
import ar.com.lanmerix.quic.ui.spinner_adapters.DelayCauseSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.DelayTypeSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.FrontSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.SectorSpinnerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShiftShovelAnimActivity extends BaseActivity implements ShiftPresenter.IView {

    /**
     * Created and initialized in onCreate before any fragment or modal can use it; it receives
     * each finished delay and load, ends the shift, and is what getPresenter returns.
     */
    public ShiftPresenter presenter;

    // DATA
    public SectorBean selectedLoadSector = null;
    /**
     * Set only by the accept button of createModalSelectSector and used to preselect the front
     * when that modal reopens; createStep4 clears selectedLoadSector but leaves this field, and
     * the preselection only runs while a sector is set.
     */
    public FrontBean selectedLoadFront = null;
    /**
     * Must hold a load when the tons modal's button is pressed, because that handler writes the
     * end time and tons into it without a null check; it is set back to null once handed to the
     * presenter.
     */
    public LoadBean currentLoad = null;
    /**
     * The delay currently open: createModalShutdown creates it and createModalShutdownTime closes
     * it, while createModalDelayTime both creates and closes its own; each closing handler sets it
     * back to null after passing it to the presenter.
     */
    public DelayBean currentDelay = null;
    public VehicleBean selectedVehicle = null;

    public long timeWhenLoad = 0;
    public long timeWhenDownload = 0;
    /**
     * Chronometer offsets in milliseconds, added to the base when a timer starts. Each timer modal
     * resets its offset to 0 so the clock starts at 0:00:00, and on accept stores base minus now,
     * which is the negated elapsed time (accepting after 90 s stores -90000).
     */
    public long timeWhenDelay = 0;
    public long timeWhenStopped = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_shovel_anim);
        // The shift screens are locked to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // TOOLBAR
        ActionBar bar = getSupportActionBar();

        // getSupportActionBar returns null when the theme provides no action bar, so the title is
        // only set when one exists.
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setTitle(R.string.a_turn_truck_title);
        }

        // Initialized before the first fragment is attached.
        this.presenter = new ShiftPresenter(this);
        this.presenter.initialize();

        // FRAGMENT
        setDefaultFragment(new FragmentShovelStep1());
    }

    // NAVIGATION

    public void createStep1() {
        // Each step swap is added to the back stack under its tag, but onBackPressed is
        // overridden, so back never pops these entries.
        replaceFragmentWithAnimation(new FragmentShovelStep1(), "STEP1");
    }

    public void createStep2() {
        replaceFragmentWithAnimation(new FragmentShovelStep2(), "STEP2");
    }

    public void createStep3() {
        replaceFragmentWithAnimation(new FragmentShovelStep3(), "STEP3");
    }

    public void createStep4() {
        // No separate fourth fragment exists: this ends a load cycle by clearing the sector, load,
        // delay and vehicle, then shows step 1 again with animation.
        selectedLoadSector = null;
        currentLoad = null;
        currentDelay = null;
        selectedVehicle = null;
        createStep1();
    }

    // MODALS (no desde onCreate, configuración antes del show)

    /*
     Modal de detención que debe solicitar tipo y causa del delay. Al presionar el botón del modal
     se debe continuar con el siguiente modal en donde se tomará nota del momento exacto en el
     que el operador continua con su actividad.
     */

    public void createModalShutdown() {

        // Not cancelable, so the dialog only closes through its button once a type and cause are
        // chosen.
        AlertDialog.Builder modal = new AlertDialog.Builder(this);
        modal.setTitle("");
        modal.setCancelable(false);

        View vR = getLayoutInflater().inflate(R.layout.dialog_shutdown, null);

        final Button btnAceptar = vR.findViewById(R.id.btn_modal_shutdown);
        final Spinner spnStopType = vR.findViewById(R.id.spn_stop_type);
        final Spinner spnStopCause = vR.findViewById(R.id.spn_stop_cause);
        final AppCompatEditText etFuel = vR.findViewById(R.id.et_stop_fuel);
        final RelativeLayout rlFuel = vR.findViewById(R.id.rl_modal_fuel);

        // TIPOS DE DELAY
        spnStopType.setAdapter(new DelayTypeSpinnerAdapter(this));
        // Choosing a type rebuilds the cause spinner from that type's cause list, so the cause
        // always belongs to the shown type; setting the new adapter also leads the cause listener
        // below to run for the new first item.
        spnStopType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DelayTypeBean selectedItem = (DelayTypeBean) parent.getItemAtPosition(position);
                spnStopCause.setAdapter(new DelayCauseSpinnerAdapter(getContext(), selectedItem.getCauseList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnStopCause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                DelayCauseBean selectedItem = (DelayCauseBean) parent.getItemAtPosition(position);

                // Fuel causes reveal the litres field with a numeric keyboard and focus it; any
                // other cause hides the field and closes the keyboard.
                if (selectedItem.isFuel()) {
                    rlFuel.setVisibility(View.VISIBLE);
                    etFuel.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etFuel.requestFocus();
                } else {
                    rlFuel.setVisibility(View.GONE);
                    closeKeyboard(etFuel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        modal.setView(vR);

        final AlertDialog dialog = modal.show();

        // ONCLICK BUTTON
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stays 0 for causes that are not fuel, so a delay without refuelling is stored
                // with 0 litres.
                int fuel = 0;

                DelayTypeBean st = (DelayTypeBean) spnStopType.getSelectedItem();
                DelayCauseBean sc = (DelayCauseBean) spnStopCause.getSelectedItem();

                // getSelectedItem returns null when a spinner's adapter is empty, for example a
                // type with no causes.
                if (st == null || sc == null) {
                    showMessage("Tipo y causa", "Seleccione tipo y causa.");
                    return;
                }

                // LECTURA DE LITROS (solo para causas de combustible)
                if (sc.isFuel()) {
                    // Empty or non-numeric text throws and shows the "load the litres" message;
                    // "0" or "-5" parse but are refused; "120" passes and is stored as 120 litres.
                    // Each refusal returns with the dialog still open.
                    try {
                        fuel = Integer.parseInt(etFuel.getText().toString());
                        if (fuel <= 0) {
                            showMessage("Combustible", "La cantidad de litros debe ser mayor a cero.");
                            return;
                        }
                    } catch (Exception e) {
                        showMessage("Combustible", "Cargue la cantidad de litros.");
                        return;
                    }
                }

                // The delay's start time is taken when the operator accepts this dialog, not when
                // it opened.
                currentDelay = new DelayBean();
                currentDelay.setId(IdGenerator.newID());
                currentDelay.setStartTime(new Date());
                currentDelay.setLitros(fuel);
                currentDelay.setType(st.getName());
                currentDelay.setCause(sc.getName());

                dialog.dismiss();

                // Chains to the timer dialog, which relies on currentDelay having just been built
                // here.
                createModalShutdownTime();
            }
        });
    }

    public void createModalShutdownTime() {

        AlertDialog.Builder modal = new AlertDialog.Builder(this);
        modal.setTitle("");
        modal.setCancelable(false);

        // Reset so the chronometer base below equals the current time and the clock starts at
        // zero.
        timeWhenStopped = 0;

        View vR = getLayoutInflater().inflate(R.layout.dialog_shutdown_time, null);

        final Button btnAceptar = vR.findViewById(R.id.btn_modal_shutdown_time);
        final Chronometer chrono = vR.findViewById(R.id.ch_time);
        final TextView tvHourValue = vR.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = vR.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = vR.findViewById(R.id.tv_second_value);

        // CHRONO CONFIG
        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                // Elapsed ms since the base is split into hours, minutes and seconds with integer
                // division; for 3,725,000 ms, h = 1, m = 125,000 / 60,000 = 2, s = 5,000 / 1,000 =
                // 5, shown as "1", "02", "05".
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - (h * 3600000)) / 60000;
                int s = (int) (time - (h * 3600000) - (m * 60000)) / 1000;
                tvHourValue.setText(String.valueOf(h));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, m));
                tvSecondValue.setText(StringTools.fillWithZeros(2, s));
            }
        });
        // The tick listener is attached before start so the first tick is already formatted into
        // the three text views.
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chrono.start();

        modal.setView(vR);

        final AlertDialog dialog = modal.show();

        // ONCLICK BUTTON
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // STORE TIME
                timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
                chrono.stop();

                // END CURRENT DELAY
                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);
                currentDelay = null;

                dialog.dismiss();
            }
        });
    }

    public void createModalDelayTime() {

        // This delay has no type, cause or litres and starts when the dialog opens, unlike the
        // shutdown path, which starts it on accept.
        currentDelay = new DelayBean();
        currentDelay.setId(IdGenerator.newID());
        currentDelay.setStartTime(new Date());

        AlertDialog.Builder modal = new AlertDialog.Builder(this);
        modal.setTitle("");
        modal.setCancelable(false);

        timeWhenDelay = 0;

        View vR = getLayoutInflater().inflate(R.layout.dialog_delay_time, null);

        final Button btnAceptar = vR.findViewById(R.id.btn_modal_delay_time);
        final Chronometer chrono = vR.findViewById(R.id.ch_time);
        final TextView tvHourValue = vR.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = vR.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = vR.findViewById(R.id.tv_second_value);

        // CHRONO CONFIG
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenDelay);
        chrono.start();

        modal.setView(vR);

        final AlertDialog dialog = modal.show();

        // ONCLICK BUTTON
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // STORE TIME
                timeWhenDelay = chrono.getBase() - SystemClock.elapsedRealtime();
                chrono.stop();

                // END CURRENT DELAY
                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);
                currentDelay = null;

                dialog.dismiss();
            }
        });

        // Attached after start, with the same hour, minute and second formatting as the shutdown
        // timer.
        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - (h * 3600000)) / 60000;
                int s = (int) (time - (h * 3600000) - (m * 60000)) / 1000;
                tvHourValue.setText(String.valueOf(h));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, m));
                tvSecondValue.setText(StringTools.fillWithZeros(2, s));
            }
        });
    }

    /*
     Modal para ingresar las toneladas cargadas
     */

    public void createModalSetTons() {
        AlertDialog.Builder modal = new AlertDialog.Builder(this);
        modal.setTitle("");
        modal.setCancelable(false);

        View vR = getLayoutInflater().inflate(R.layout.dialog_set_tons, null);

        final TextView tvTons = vR.findViewById(R.id.tv_tons_value);
        final Button btnAceptar = vR.findViewById(R.id.btn_modal_set_tons);

        modal.setView(vR);

        final AlertDialog dialog = modal.show();

        // ONCLICK BUTTON
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text and anything Double.parseDouble rejects fall into the catch below;
                // zero or negative tons are accepted as parsed.
                String sTons = String.valueOf(tvTons.getText());
                double tons = 0;

                // Empty or non-numeric text is refused and the modal stays open.
                try {
                    tons = Double.parseDouble(sTons);
                } catch (Exception e) {
                    showMessage("Toneladas", "Por favor, indicá las toneladas de material cargadas.");
                    return;
                }

                // currentLoad must already hold the load started earlier; its end time is the
                // moment the tons are confirmed.
                currentLoad.setEndTime(new Date());
                currentLoad.setTonsLoaded(tons);

                // After the presenter takes the load, the reference is dropped and createStep4
                // starts a new cycle at step 1.
                presenter.addLoadOrUnload(currentLoad);

                currentLoad = null;

                dialog.dismiss();

                // ENVIAR A STEP 4
                createStep4();
            }
        });
    }

    /*
     Modal para seleccionar sector y frente de carga. Permite cambiar el frente y mantiene el valor
     previamente ingresado.
     */

    public void createModalSelectSector(final RelativeLayout rlAfterArrivalLoadFront) {

        // The layout passed in belongs to the caller's screen; this modal fills its sector and
        // front labels and makes it visible on accept.
        AlertDialog.Builder modal = new AlertDialog.Builder(this);
        modal.setTitle("");
        modal.setCancelable(false);

        View vR = getLayoutInflater().inflate(R.layout.dialog_arrival_to_load_front, null);

        final Button btnAceptar = vR.findViewById(R.id.btn_modal_arrival);
        final Spinner spnSectors = vR.findViewById(R.id.spn_load_sector);
        final Spinner spnFronts = vR.findViewById(R.id.spn_load_front);

        final TextView tvSector = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_sector_value);
        final TextView tvFront = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_front_value);
        final TextView tvShovel = rlAfterArrivalLoadFront.findViewById(R.id.tv_shovel_value);

        final ImageView ivExchange = rlAfterArrivalLoadFront.findViewById(R.id.iv_exchange_load);

        // The shovel row of this dialog layout is hidden because only sector and front are chosen
        // here.
        final View shovelContainer = vR.findViewById(R.id.rl_modal_shovel);

        shovelContainer.setVisibility(View.GONE);

        // Each call creates its own handler and runnable, so a pending move to step 2 can be
        // cancelled through the runnable created by the same call.
        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                createStep2();
            }
        };

        // CAMBIAR FRENTE
        ivExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancela el paso al siguiente fragment pendiente
                handler.removeCallbacks(handlerRunnable);

                createModalSelectSector(rlAfterArrivalLoadFront);
            }
        });

        // SECTORS
        List<SectorBean> sectorList = AppPreferences.getInstance().getSectorsContainer().getSectorBeanList();

        SectorSpinnerAdapter sectorSpinnerAdapter = new SectorSpinnerAdapter(this,
                sectorList != null ? sectorList : new ArrayList<SectorBean>());
        spnSectors.setAdapter(sectorSpinnerAdapter);
        spnSectors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SectorBean sectorBean = (SectorBean) parent.getItemAtPosition(position);
                // The front spinner is rebuilt with the sector's load fronts, or an empty list
                // when getFronts returns null.
                List<FrontBean> loadFronts = sectorBean.getFronts() != null
                        ? sectorBean.getLoadFronts() : new ArrayList<FrontBean>();
                // The shown front is read before the adapter is replaced so it can be matched by
                // id in the new list; a front with id 7 shown before and found at index 3 in the
                // new list is selected at index 3.
                FrontBean shownFront = (FrontBean) spnFronts.getSelectedItem();
                FrontSpinnerAdapter frontSpinnerAdapter = new FrontSpinnerAdapter(getContext(), loadFronts);
                spnFronts.setAdapter(frontSpinnerAdapter);
                // A front restored below stays selected when the new list has it.
                for (int i = 0; shownFront != null && i < loadFronts.size(); i++) {
                    if (shownFront.getId() == loadFronts.get(i).getId()) {
                        spnFronts.setSelection(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the last accepted sector and front by id. The front index is searched in the
        // saved sector's own front list, while the spinner is filled from the matching sector of
        // the current list.
        if (selectedLoadSector != null && sectorList != null) {
            for (int i = 0; i < sectorList.size(); i++) {
                SectorBean sB = sectorList.get(i);
                if (selectedLoadSector.getId() == sB.getId()) {
                    spnSectors.setSelection(i);
                    FrontSpinnerAdapter frontSpinnerAdapter = new FrontSpinnerAdapter(this, sB.getFronts() != null ? sB.getFronts() : new ArrayList<FrontBean>());
                    spnFronts.setAdapter(frontSpinnerAdapter);
                    break;
                }
            }
            if (selectedLoadFront != null) {
                for (int i = 0; i < selectedLoadSector.getFronts().size(); i++) {
                    FrontBean sB = selectedLoadSector.getFronts().get(i);
                    if (selectedLoadFront.getId() == sB.getId()) {
                        spnFronts.setSelection(i);
                        break;
                    }
                }
            }
        }
        // END SECTORS

        modal.setView(vR);

        final AlertDialog dialog = modal.show();

        // ONCLICK BUTTON
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SectorBean sector = (SectorBean) spnSectors.getSelectedItem();
                FrontBean front = (FrontBean) spnFronts.getSelectedItem();

                // Either spinner is empty when there are no sectors or the sector has no load
                // fronts; the modal stays open.
                if (sector == null || front == null) {
                    showMessage("Opciones", "Seleccione sector y frente.");
                    return;
                }

                // GUARDAR SELECCIÓN
                selectedLoadSector = sector;
                selectedLoadFront = front;

                tvSector.setText(sector.getName());
                tvFront.setText(front.getName());
                rlAfterArrivalLoadFront.setVisibility(View.VISIBLE);

                dialog.dismiss();

                // ENVIAR A STEP 2
                handler.postDelayed(handlerRunnable, 2500);
            }
        });
    }

    // BACK PRESSED

    @Override
    public void onBackPressed() {
        // HAY QUE TENER MUY EN CUENTA COMO CONTROLAR LA NAVEGACIÓN HACIA
        // ATRAS... O QUEDAN ENGANCHADOS LOS FRAGMETOS EN LA TRANSACTIONBACKSTACK
        // o BIEN OBLIGA A UTILIZAR -FagmentManager
        showAlertEndShift();
    }

    // FRAGMENT

    private void replaceFragmentWithAnimation(Fragment fragment, String name) {
        // Slide animations for enter, exit and their back-stack counterparts; each step is
        // recorded under its tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_top, R.anim.slide_from_bottom, R.anim.slide_to_top);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(name);
        // Steps are changed from delayed posts, which may run after the state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void setDefaultFragment(Fragment defaultFragment) {
        // The first step is attached without animation and without a back-stack entry, so there is
        // nothing beneath it to pop.
        this.replaceFragment(defaultFragment);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // A plain commit, unlike the animated swap; it throws IllegalStateException if called
        // after the activity has saved its state.
        transaction.commit();
    }

    // MENU OPTIONS ITEM (HOME VER...)

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button routes to the same end-of-shift confirmation as back, although onCreate
        // hides it.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // MENU

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_end_turn, menu);

        // The end-shift item uses a custom action view, and clicks on such a view do not reach
        // onOptionsItemSelected, so the listener is set on the view itself.
        RelativeLayout rlCloseSession = (RelativeLayout) menu.findItem(R.id.action_end_turn).getActionView();

        rlCloseSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertEndShift();
            }
        });
        return true;
    }

    private void showAlertEndShift() {
        // Confirming asks the presenter to end the shift; the cancel button does nothing, so the
        // dialog simply closes.
        showMessage("Turno", "¿Confirma que desea cerrar el turno?",
                getString(R.string.ok), new DialogInterface.OnClickListener() {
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

    // EVENT RECEIVER METHODS

    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    // BASE METHODS

    @Override
    public APresenter getPresenter() {
        // Exposes the presenter created in onCreate, typed as the base presenter.
        return this.presenter;
    }

    @Override
    public Context getContext() {
        // The activity itself is the context, which the spinner adapters in the modal listeners
        // use.
        return this;
    }

    // SHIFT VIEW METHODS

    @Override
    public void onServiceRequestError(IFailureEvent failureEvent) {

    }

    @Override
    public void onRequestShiftSuccess(AShiftReportBean shiftReport) {

    }

    @Override
    public void onRequestShiftFailure(String msg) {

    }
}

/*
 * Runs a truck operator's shift screen as five step fragments swapped into one container, with
 * modal dialogs that collect each step's data and pass it to a ShiftPresenter. Public fields hold
 * the current load and unload choices and the open LoadBean and DelayBean; dialogs fill them, and
 * createStep1 and createStep4 clear one group each. The arrival dialogs show the choice on a panel
 * and move to the next step 2500 ms later, and the tons dialog closes currentLoad and moves to
 * step 3. The stop and delay dialogs time a DelayBean with a Chronometer and hand it to
 * presenter.addDelay. Back and the end-of-shift menu action both ask for confirmation before
 * presenter.endShift.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.truck;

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

public class ShiftTruckAnimActivity extends BaseActivity implements ShiftPresenter.IView{

    public ShiftPresenter presenter;

    /**
     * Load choices made in the arrival-to-load-front dialog; that dialog reads them back to
     * preselect its spinners when reopened, and createStep4 resets them to null.
     */
    public SectorBean selectedLoadSector = null;
    public FrontBean selectedLoadFront = null;
    public ShovelBean selectedLoadShovel = null;

    /**
     * Unload choices made in the arrival-to-unload-front dialog; createStep1 resets them to null.
     */
    public FrontBean selectedUnloadFront = null;
    public MaterialBean selectedUnloadMaterial = null;

    /**
     * The load in progress; createModalSetTons needs it to be non-null when its OK button is
     * pressed, and sets it back to null after saving it.
     */
    public LoadBean currentLoad = null;
    public LoadBean currentUnload = null;
    /**
     * The delay being timed, set when a stop or delay dialog starts and cleared to null once its
     * timer dialog hands it to the presenter.
     */
    public DelayBean currentDelay = null;

    public long timeWhenLoad = 0;
    public long timeWhenDownload = 0;
    /**
     * Chronometer offsets in milliseconds; each timer dialog resets its own to 0 before starting,
     * so every timer counts from zero.
     */
    public long timeWhenDelay = 0;
    public long timeWhenStopped = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_truck_anim);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setTitle(R.string.a_turn_truck_title);
        }

        // The presenter is created and initialized before the first step fragment is attached.
        presenter = new ShiftPresenter(this);
        presenter.initialize();

        // The first step is added without animation and without a back stack entry, unlike later
        // steps.
        setDefaultFragment(new FragmentTruckStep1());
    }

    /**
     * Starting step 1 drops the previous unload front and material; the load choices are left as
     * they are.
     */
    public void createStep1(){
        selectedUnloadFront = null;
        selectedUnloadMaterial = null;

        replaceFragmentWithAnimation(new FragmentTruckStep1(), "STEP1");
    }

    public void createStep2(){
        replaceFragmentWithAnimation(new FragmentTruckStep2(), "STEP2");
    }

    public void createStep3(){
        replaceFragmentWithAnimation(new FragmentTruckStep3(), "STEP3");
    }

    /**
     * Starting step 4 drops the load sector, front and shovel, so the next arrival-to-load dialog
     * opens with no preselection.
     */
    public void createStep4(){

        selectedLoadSector = null;
        selectedLoadFront = null;
        selectedLoadShovel = null;

        replaceFragmentWithAnimation(new FragmentTruckStep4(), "STEP4");
    }

    public void createStep5(){
        replaceFragmentWithAnimation(new FragmentTruckStep5(), "STEP5");
    }

    /**
     * Opens a non-cancelable stop dialog: picking a type fills the cause spinner, and picking a
     * cause shows the fuel field only for causes that report isFuel. OK validates the choices,
     * creates currentDelay, then opens the stop timer dialog.
     */
    public void createModalShutdown(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(false);

        View inflatedView = getLayoutInflater().inflate(R.layout.dialog_shutdown, null);

        Button btnOK = inflatedView.findViewById(R.id.btn_modal_shutdown);

        final Spinner spnStopType = inflatedView.findViewById(R.id.spn_stop_type);
        final Spinner spnStopCause = inflatedView.findViewById(R.id.spn_stop_cause);
        final AppCompatEditText etFuel = inflatedView.findViewById(R.id.et_stop_fuel);
        final RelativeLayout rlFuel = inflatedView.findViewById(R.id.rl_modal_fuel);

        // The fuel row starts hidden and is shown only by the cause listener below.
        rlFuel.setVisibility(View.GONE);

        spnStopType.setAdapter(new DelayTypeSpinnerAdapter(ShiftTruckAnimActivity.this));
        spnStopType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                DelayTypeBean delayType = (DelayTypeBean)parent.getItemAtPosition(position);
                // Each new type replaces the cause adapter, so the cause listener runs again for
                // the new list and shows or hides the fuel field to match.
                spnStopCause.setAdapter(new DelayCauseSpinnerAdapter(ShiftTruckAnimActivity.this, delayType.getCauseList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnStopCause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                DelayCauseBean delayCause = (DelayCauseBean)parent.getItemAtPosition(position);
                boolean fuel = delayCause.isFuel();

                if (fuel){
                    rlFuel.setVisibility(View.VISIBLE);
                    etFuel.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etFuel.requestFocus();
                }else{
                    rlFuel.setVisibility(View.GONE);
                    // Hiding the fuel row also closes the keyboard that may have been opened for
                    // it.
                    closeKeyboard(etFuel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        builder.setView(inflatedView);
        // The dialog is shown before the OK listener is attached, because the listener needs the
        // returned dialog to dismiss it.
        final AlertDialog alertDialog = builder.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelayTypeBean delayType =(DelayTypeBean) spnStopType.getSelectedItem();
                DelayCauseBean delayCause =(DelayCauseBean) spnStopCause.getSelectedItem();

                // getSelectedItem returns null when a spinner has no items, for example a type
                // whose cause list is empty.
                if (delayType == null || delayCause == null){
                    showMessage("Tipo y causa","Seleccione tipo y causa.");
                    return;
                }else{
                    int fuel = 0;

                    // Fuel is read only for fuel causes; other causes save 0 litres. For a fuel
                    // cause, empty or non-numeric text such as "abc" makes parseInt throw and
                    // shows the load-litres message, and "0" or "-5" shows the greater-than-zero
                    // message; in both cases the dialog stays open.
                    if (delayCause.isFuel()){
                        try {
                            fuel = Integer.parseInt(etFuel.getText().toString());

                            if (fuel <= 0){
                                showMessage("Combustible","La cantidad de litros debe ser mayor a cero.");
                                return;
                            }
                        }catch (Exception e){
                            showMessage("Combustible","Cargue la cantidad de litros.");
                            return;
                        }
                    }

                    // The delay's start time is taken when OK is pressed, so time spent choosing
                    // type and cause is not counted.
                    currentDelay = new DelayBean();
                    currentDelay.setId(IdGenerator.newID());
                    currentDelay.setStartTime(new Date());
                    currentDelay.setLitros(fuel);
                    currentDelay.setType(delayType.getName());
                    currentDelay.setCause(delayCause.getName());

                    alertDialog.dismiss();

                    createModalShutdownTime();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable running timer for the stop begun in createModalShutdown; OK stamps
     * the end time on currentDelay and sends it to the presenter, so currentDelay must already be
     * set.
     */
    public void createModalShutdownTime(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(false);

        timeWhenStopped = 0;

        View inflatedView = getLayoutInflater().inflate(R.layout.dialog_shutdown_time, null);

        Button btnOK = inflatedView.findViewById(R.id.btn_modal_shutdown_time);
        final Chronometer chrono = inflatedView.findViewById(R.id.ch_time);
        final TextView tvHourValue = inflatedView.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = inflatedView.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = inflatedView.findViewById(R.id.tv_second_value);

        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {

                // Elapsed time is split into hours, minutes and seconds by successive remainders;
                // for example 3,725,000 ms gives 1 hour, leaving 125,000 ms, which gives 2
                // minutes, leaving 5,000 ms, which gives 5 seconds.
                long ms = SystemClock.elapsedRealtime() - chronometer.getBase();

                int hours   = (int) (ms / 3600000); // 1 hour in milliseconds
                ms -= hours * 3600000;
                int minutes = (int) (ms / 60000); // 1 minute in milliseconds
                ms -= minutes * 60000;
                int seconds = (int) (ms / 1000); // 1 seconds in milliseconds

                tvHourValue.setText(String.valueOf(hours));
                // Minutes and seconds go through StringTools.fillWithZeros with 2, while hours are
                // printed as a plain number.
                tvMinuteValue.setText(StringTools.fillWithZeros(2, minutes));
                tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));
            }
        });

        // With timeWhenStopped just reset to 0 the base is the current elapsed time, so the
        // display starts at 0.
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chrono.start();

        builder.setView(inflatedView);
        final AlertDialog alertDialog = builder.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the elapsed time as a negative offset; for a timer started at 10,000 ms
                // and stopped at 70,000 ms it becomes -60,000.
                timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
                chrono.stop();

                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);

                // Clearing the field means the next stop or delay always builds a fresh DelayBean.
                currentDelay = null;

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens a cancelable dialog to choose sector, front and shovel for loading, preselecting any
     * earlier choice. OK shows the choice on the given panel and advances to step 2 after 2500 ms.
     * Tapping the panel's exchange icon cancels that pending advance and reopens this dialog.
     */
    public void createModalArrivalToLoadFront(final RelativeLayout rlAfterArrivalLoadFront){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(true);

        View inflatedView = getLayoutInflater().inflate(R.layout.dialog_arrival_to_load_front, null);


        Button btnOK = inflatedView.findViewById(R.id.btn_modal_arrival);

        final Spinner spnSectors = inflatedView.findViewById(R.id.spn_load_sector);
        final Spinner spnFronts = inflatedView.findViewById(R.id.spn_load_front);
        final Spinner spnShovels = inflatedView.findViewById(R.id.spn_shovel);

        final TextView tvLoadSectorValue = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_sector_value);
        final TextView tvLoadFrontValue = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_front_value);
        final TextView tvLoadShovelValue = rlAfterArrivalLoadFront.findViewById(R.id.tv_shovel_value);

        ImageView ivExchangeLoad = rlAfterArrivalLoadFront.findViewById(R.id.iv_exchange_load);

        // The Handler is bound to the calling thread's looper and holds the delayed step change;
        // each call makes its own Handler and Runnable.
        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable (){
            @Override
            public void run(){
                createStep2();
            }
        };

        // Each call sets a new click listener on the icon, replacing the earlier one, so the
        // listener always cancels the runnable posted by the latest dialog.
        ivExchangeLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(handlerRunnable);
                createModalArrivalToLoadFront(rlAfterArrivalLoadFront);
            }
        });

        List<SectorBean> sectorBeans = AppPreferences.getInstance().getSectorsContainer().getSectorBeanList();

        // A null sector list from preferences becomes an empty list, so the spinner just shows
        // nothing.
        spnSectors.setAdapter(new SectorSpinnerAdapter(this, (sectorBeans != null ? sectorBeans : new ArrayList<SectorBean>())));
        spnSectors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SectorBean sectorBean = (SectorBean)parent.getItemAtPosition(position);
                // The front spinner lists the sector's load fronts, or an empty list when the
                // sector's front list is null.
                List<FrontBean> loadFronts = sectorBean.getFronts() != null ? sectorBean.getLoadFronts() : new ArrayList<FrontBean>();
                FrontBean shownFront = (FrontBean)spnFronts.getSelectedItem();

                spnFronts.setAdapter(new FrontSpinnerAdapter(ShiftTruckAnimActivity.this, loadFronts));
                // A front restored below stays selected when the new list has it.
                for (int i = 0; shownFront != null && i < loadFronts.size(); i++){
                    if (shownFront.getId() == loadFronts.get(i).getId()){
                        spnFronts.setSelection(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<ShovelBean> shovelBeans = AppPreferences.getInstance().getShovelsContainer().getShovelList();

        spnShovels.setAdapter(new ShovelSpinnerAdapter( this, shovelBeans));

        // Preselection runs only when a sector was chosen before, and the shovel is restored only
        // inside this block; sectors and shovels are matched by id, not by object identity.
        if (selectedLoadSector != null && sectorBeans != null){

            for (int i = 0; i < sectorBeans.size(); i++){
                SectorBean sb = sectorBeans.get(i);

                if (selectedLoadSector.getId() == sb.getId()){
                    spnSectors.setSelection(i);

                    // This first front list holds all of the sector's fronts; the sector listener
                    // above can run later for the restored sector, swap in its load fronts and
                    // keep the front by id.
                    List<FrontBean> loadFronts = sb.getFronts() != null ? sb.getFronts() : new ArrayList<FrontBean>();
                    spnFronts.setAdapter(new FrontSpinnerAdapter(this, loadFronts));
                    break;
                }
            }

            if (selectedLoadFront != null){

                // The front's position comes from the remembered sector's own front list and is
                // applied to the list built for the sector with the same id.
                for (int i = 0; i < selectedLoadSector.getFronts().size(); i++){
                    FrontBean fb = selectedLoadSector.getFronts().get(i);

                    if (selectedLoadFront.getId() == fb.getId()){
                        spnFronts.setSelection(i);
                        break;
                    }
                }
            }

            if (selectedLoadShovel != null){

                for (int i = 0; i < shovelBeans.size(); i++){
                    ShovelBean sb = shovelBeans.get(i);

                    if (selectedLoadShovel.getId() == sb.getId()){
                        spnShovels.setSelection(i);
                        break;
                    }
                }
            }
        }

        builder.setView(inflatedView);
        final AlertDialog alertDialog = builder.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SectorBean sb = (SectorBean)spnSectors.getSelectedItem();
                FrontBean fb = (FrontBean)spnFronts.getSelectedItem();
                ShovelBean sb2 = (ShovelBean)spnShovels.getSelectedItem();

                // Any empty spinner yields null here, and the dialog stays open until all three
                // are chosen.
                if (sb == null || fb == null || sb2 == null){
                    showMessage("Opciones","Seleccione sector, frente y pala.");
                    return;
                }else{
                    rlAfterArrivalLoadFront.setVisibility(View.VISIBLE);

                    selectedLoadSector = sb;
                    selectedLoadFront = fb;
                    selectedLoadShovel = sb2;

                    tvLoadSectorValue.setText(sb.getName());
                    tvLoadFrontValue.setText(fb.getName());
                    tvLoadShovelValue.setText(sb2.getName());

                    // Step 2 starts 2500 ms after OK unless the exchange icon is tapped first.
                    handler.postDelayed(handlerRunnable, 2500);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Starts a delay without type, cause or fuel: currentDelay gets its id and start time as the
     * dialog opens, and OK stamps the end time and sends it to the presenter.
     */
    public void createModalDelayTime(){

        currentDelay = new DelayBean();
        currentDelay.setId(IdGenerator.newID());
        currentDelay.setStartTime(new Date());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(false);

        timeWhenDelay = 0;

        View inflatedView = getLayoutInflater().inflate(R.layout.dialog_delay_time, null);

        Button btnOK = inflatedView.findViewById(R.id.btn_modal_delay_time);
        final Chronometer chrono = inflatedView.findViewById(R.id.ch_time);
        final TextView tvHourValue = inflatedView.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = inflatedView.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = inflatedView.findViewById(R.id.tv_second_value);

        // With timeWhenDelay reset to 0 the timer starts at 0.
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenDelay);
        chrono.start();

        builder.setView(inflatedView);
        final AlertDialog alertDialog = builder.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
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

        // The tick listener is attached after start, so the display is updated from the next tick
        // on.
        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                long ms = SystemClock.elapsedRealtime() - ch.getBase();

                int hours   = (int) (ms / 3600000); // 1 hour in milliseconds
                // Same split as the stop timer written with subtractions: 3,725,000 ms gives 1
                // hour, (3,725,000 - 3,600,000) / 60,000 = 2 minutes and (125,000 - 120,000) /
                // 1,000 = 5 seconds.
                int minutes = (int) (ms - hours * 3600000) / 60000; // 1 minute in milliseconds
                int seconds = (int) (ms - hours * 3600000 - minutes * 60000) / 1000; // 1 seconds in milliseconds

                tvHourValue.setText(String.valueOf(hours));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, minutes));
                tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));
            }
        });
    }

    /**
     * Opens a non-cancelable dialog that asks for tons loaded. OK closes currentLoad with an end
     * time and the tons, sends it to presenter.addLoadOrUnload, clears it and moves to step 3.
     */
    public void createModalSetTons(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(false);

        View inflatedView = getLayoutInflater().inflate(R.layout.dialog_set_tons, null);

        TextView tvTitle = inflatedView.findViewById(R.id.tv_title);
        tvTitle.setText("Indicá las toneladas de material cargadas");

        TextView tvTons = inflatedView.findViewById(R.id.tv_tons);
        tvTons.setText("Indique toneladas");

        final TextView tvTonsValue = inflatedView.findViewById(R.id.tv_tons_value);
        Button btnOK = inflatedView.findViewById(R.id.btn_modal_set_tons);

        builder.setView(inflatedView);
        final AlertDialog alertDialog = builder.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // parseDouble accepts "12.5" but throws on "" or "12,5"; any exception in this
                    // block shows the tons message and leaves the dialog open.
                    Double tons = Double.parseDouble(String.valueOf(tvTonsValue.getText()));

                    currentLoad.setEndTime(new Date());
                    currentLoad.setTonsLoaded(tons);

                    presenter.addLoadOrUnload(currentLoad);

                    // currentLoad is cleared before the step change, so the next load must be
                    // created again before this dialog is used.
                    currentLoad = null;

                    alertDialog.dismiss();
                    createStep3();
                }catch(Exception e){
                    showMessage("Toneladas", "Por favor, indicá las toneladas de material cargadas.");
                }
            }
        });
    }

    /**
     * Opens a non-cancelable dialog to choose unload front and material. OK shows them on the
     * given panel and advances to step 4 after 2500 ms, and the panel's exchange icon cancels that
     * advance and reopens the dialog. Unlike the load dialog, earlier choices are not preselected.
     */
    public void createModalArrivalToUnloadFront(final RelativeLayout rlAfterArrivalUnloadFront){ //Descarga

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(false);

        View inflatedView = getLayoutInflater().inflate(R.layout.dialog_arrival_to_download_front, null);

        Button btnOK = inflatedView.findViewById(R.id.btn_modal_download);

        // The unload panel uses the same view ids as the load panel: the front name goes into
        // tv_load_sector_value and the material into tv_load_front_value.
        final TextView tvUnloadFrontValue = rlAfterArrivalUnloadFront.findViewById(R.id.tv_load_sector_value);
        final TextView tvUnloadMaterialValue = rlAfterArrivalUnloadFront.findViewById(R.id.tv_load_front_value);

        ImageView ivExchangeUnload = rlAfterArrivalUnloadFront.findViewById(R.id.iv_exchange_load);

        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable (){
            @Override
            public void run(){
                createStep4();
            }
        };

        ivExchangeUnload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(handlerRunnable);
                createModalArrivalToUnloadFront(rlAfterArrivalUnloadFront);
            }
        });

        final Spinner spnFronts = inflatedView.findViewById(R.id.spn_download_sector);

        // Unload fronts come from their own container, separate from the load fronts inside each
        // sector.
        List<FrontBean> fronts =  AppPreferences.getInstance().getUnloadFrontsContainer().getUnloadFrontList();

        spnFronts.setAdapter(new FrontSpinnerAdapter(ShiftTruckAnimActivity.this, (fronts == null ? new ArrayList<FrontBean>() : fronts)));

        final Spinner spnMaterials = inflatedView.findViewById(R.id.spn_material);

        List<MaterialBean> materials = AppPreferences.getInstance().getMaterialsContainer().getMaterialBeanList();

        spnMaterials.setAdapter(new MaterialSpinnerAdapter(ShiftTruckAnimActivity.this, (materials == null ? new ArrayList<MaterialBean>() : materials)));

        builder.setView(inflatedView);
        final AlertDialog alertDialog = builder.show();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FrontBean fb = (FrontBean) spnFronts.getSelectedItem();
                MaterialBean mb = (MaterialBean) spnMaterials.getSelectedItem();

                // A null means that spinner's list is empty; the dialog stays open until both are
                // chosen.
                if (fb == null || mb == null){
                    showMessage("Opciones","Seleccione frente y material.");
                    return;
                }else {
                    rlAfterArrivalUnloadFront.setVisibility(View.VISIBLE);

                    selectedUnloadFront = fb;
                    selectedUnloadMaterial = mb;

                    tvUnloadFrontValue.setText(fb.getName());
                    tvUnloadMaterialValue.setText(mb.getName());

                    handler.postDelayed(handlerRunnable, 2500);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Back never leaves the screen or returns to an earlier step; it only asks to end the shift.
     */
    @Override public void onBackPressed() {
        showAlertEndShift();
    }

    /**
     * Slides the new step in from the bottom and the old one out to the top, using the same pair
     * for pop transitions, and records the step under its tag on the back stack.
     */
    private void replaceFragmentWithAnimation(Fragment fragment, String tag){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_top, R.anim.slide_from_bottom, R.anim.slide_to_top);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(tag);
        // Steps are changed from delayed posts, which may run after the state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void setDefaultFragment(Fragment fragment){
        replaceFragment(fragment);
    }

    /**
     * Uses a plain commit, which throws if called after the activity state has been saved;
     * onCreate calls it through setDefaultFragment.
     */
    public void replaceFragment(Fragment fragment){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Events from BaseActivity's event channel cause no change on this screen.
     */
    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_end_turn, menu);

        // The menu item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected, so the listener is set on that view directly.
        RelativeLayout rl = (RelativeLayout)menu.findItem(R.id.action_end_turn).getActionView();

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertEndShift();
            }
        });
        return true;
    }

    /**
     * Confirming calls presenter.endShift, and whatever follows is up to the presenter; cancelling
     * just closes the dialog.
     */
    private void showAlertEndShift(){

        showMessage("Turno","¿Confirma que desea cerrar el turno?", getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.endShift();

                    }
                }, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * Shift report results from the presenter cause no change on this screen.
     */
    @Override
    public void onRequestShiftSuccess(AShiftReportBean shift) {

    }

    @Override
    public void onRequestShiftFailure(String msg) {

    }

    @Override
    public void onServiceRequestError(IFailureEvent failureEvent) {

    }

    /**
     * Gives the MVP base classes this screen's presenter, as IView requires.
     */
    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }
}

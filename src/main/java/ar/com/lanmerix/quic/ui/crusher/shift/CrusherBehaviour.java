/*
 * Builds and runs one crusher's panel on the shift screen, switching visibility among a work
 * section, a stop form and a stop timer inflated from a single layout. In the work section the
 * operator picks a material, which locks the material grid behind an overlay until the material
 * button is pressed again. Each truck tap after that creates a load record and passes it to the
 * presenter. The downtime button opens the stop form; confirming it creates the open delay held in
 * currentDelay and starts the timer, and ending the timer stamps the end time, passes the delay to
 * the presenter and clears it.
 */
package ar.com.lanmerix.quic.ui.crusher.shift;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.BulkCrusherBean;
import ar.com.lanmerix.quic.beans.materials.MaterialBean;
import ar.com.lanmerix.quic.beans.shifts.DelayBean;
import ar.com.lanmerix.quic.beans.shifts.DelayCauseBean;
import ar.com.lanmerix.quic.beans.shifts.DelayTypeBean;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.beans.voso.VosoBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.ShiftPresenter;
import ar.com.lanmerix.quic.support.IdGenerator;
import ar.com.lanmerix.quic.support.StringTools;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.adapters.MaterialSelectionOnShiftRV;
import ar.com.lanmerix.quic.ui.adapters.TruckSelectionOnShiftRV;
import ar.com.lanmerix.quic.ui.crusher.evaluation.CrusherEvaluationActivity;
import ar.com.lanmerix.quic.ui.spinner_adapters.DelayCauseSpinnerAdapter;
import ar.com.lanmerix.quic.ui.spinner_adapters.DelayTypeSpinnerAdapter;

import java.util.Date;
import java.util.List;

public class CrusherBehaviour {
    /**
     * Rebuilt on every loadMaterials1 call; its own click listener uses it to redraw the grid
     * after changing checked flags.
     */
    private MaterialSelectionOnShiftRV rvMaterialsAdapter;
    private TruckSelectionOnShiftRV rvTrucksAdapter;

    private ShiftCrusherActivity activity;
    /**
     * Appears in the panel title and on every load record, and picks which saved VOSO is read;
     * only 1 and 2 have one.
     */
    private int nroTrituradora;
    /**
     * Null means no material is chosen, and truck taps are then refused with a message;
     * changeMaterials1 resets it.
     */
    private MaterialBean materialSelected = null;
    private ShiftPresenter presenter;

    private RelativeLayout lyCrusher;
    private LinearLayout dialogRoot;

    /**
     * Work section, visible from construction on and shown again when the stop form is left or the
     * timer is ended.
     */
    private View normalWorking = null;
    /**
     * Stop form with type, cause and fuel inputs, shown by createModalShutdown.
     */
    private View shutdownView = null;
    /**
     * Stop timer, shown by createModalShutdownTime once the form is confirmed.
     */
    private View shutdownTimeView = null;

    /**
     * Non-null from confirming the stop form until the timer is ended; the activity refuses to
     * close the shift while it is set.
     */
    private DelayBean currentDelay = null;

    //Variables para manejo del chronometer
    private long timeWhenDelay = 0;
    /**
     * Offset added to the chronometer base; createModalShutdownTime sets it to zero before each
     * start.
     */
    private long timeWhenStopped = 0;


    /**
     * Inflates with no parent, so the caller must add getView() to a container; finishes by wiring
     * the buttons and loading both grids through changeMaterials1.
     */
    public CrusherBehaviour(ShiftCrusherActivity activity, int nroTrituradora, ShiftPresenter presenter, LinearLayout dialogRoot){
        this.activity = activity;
        this.nroTrituradora = nroTrituradora;
        this.presenter = presenter;
        this.dialogRoot = dialogRoot;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lyCrusher = (RelativeLayout) inflater.inflate(R.layout.crusher_shift, null, false);

        TextView tvTrituradora = lyCrusher.findViewById(R.id.tvTrituradora);
        tvTrituradora.setText("Trituradora " + nroTrituradora);

        normalWorking = lyCrusher.findViewById(R.id.ly1);
        shutdownView = lyCrusher.findViewById(R.id.ly3);
        shutdownTimeView = lyCrusher.findViewById(R.id.ly4);

        // Starts with only the work section visible; the two stop sections stay hidden until the
        // downtime button is pressed.
        normalWorking.setVisibility(View.VISIBLE);
        shutdownView.setVisibility(View.GONE);
        shutdownTimeView.setVisibility(View.GONE);


        changeMaterials1();

    }

    public RelativeLayout getView(){
        return lyCrusher;
    }

    /**
     * Covers the materials area with the lyBlock overlay, sized to the area's measured width and
     * height and brought to the front so taps land on it instead of the grid. This runs from a
     * click, so the area has already been laid out and measured. Each tap on the overlay makes the
     * material button blink to show where to unlock the grid.
     */
    private void disableMaterials1(final View rv_materials){
        View lyMaterials = lyCrusher.findViewById(R.id.lyMaterials);
        lyMaterials.setEnabled(false);

        View lyBlock = lyCrusher.findViewById(R.id.lyBlock);
        int lyMaterialsHeight = lyMaterials.getMeasuredHeight();
        int lyMaterialsWidth = lyMaterials.getMeasuredWidth();
        ViewGroup.LayoutParams params = lyBlock.getLayoutParams();
        params.height = lyMaterialsHeight;
        params.width = lyMaterialsWidth;
        lyBlock.setLayoutParams(params);

        rv_materials.setEnabled(false);
        rv_materials.setClickable(false);

        lyBlock.setVisibility(View.VISIBLE);
        lyBlock.bringToFront();
        lyBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades from 0 to 1 over 80 ms after a 20 ms offset, then repeats 4 more times in
                // reverse, so the button blinks across five 80 ms passes.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(80); //You can manage the blinking time with this parameter
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(4);

                View bt_material = lyCrusher.findViewById(R.id.btMaterial);
                bt_material.startAnimation(anim);

            }
        });
    }

    /**
     * Hides the overlay so the materials area takes taps again; run on every grid load, so a fresh
     * load always starts unlocked.
     */
    private void enableMaterials1(){
        View lyMaterials = lyCrusher.findViewById(R.id.lyMaterials);
        lyMaterials.setEnabled(true);

        View lyBlock = lyCrusher.findViewById(R.id.lyBlock);
        lyBlock.setVisibility(View.GONE);

        lyMaterials.setEnabled(true);
        lyMaterials.setClickable(true);
    }

    /**
     * Clearing the selection before reloading means no truck tap is accepted after the material
     * button is pressed until a new material is picked.
     */
    private void changeMaterials1(){
        materialSelected = null;
        loadMaterials1();
    }

    // Muestra "iniciar" o "continuar" segun el VOSO guardado para esta trituradora
    public void reloadVosoButton(){
        // The label reads continue only if a VOSO is saved for crusher 1 or 2 and has questions
        // for this crusher; in every other case it reads start.
        AppCompatButton btVoso = lyCrusher.findViewById(R.id.btVoso);

        VosoBean vosoBean = null;
        if (nroTrituradora == 1 ){
            vosoBean = AppPreferences.getInstance().getVoso1();
        }else if (nroTrituradora == 2 ){
            vosoBean = AppPreferences.getInstance().getVoso2();
        }

        if (vosoBean == null){
            btVoso.setText(activity.getString(R.string.iniciar_voso) + " " + nroTrituradora);
        }else{
            if(vosoBean.filterQuestionsByCrusherNumber(nroTrituradora).isEmpty()){
                btVoso.setText(activity.getString(R.string.iniciar_voso) + " " + nroTrituradora);
            }else{
                btVoso.setText(activity.getString(R.string.continuar_voso) + " " + nroTrituradora);
            }
        }

        // Passes the crusher number as a string extra; the activity calls this again in onResume,
        // so the label picks up changes made on the evaluation screen.
        btVoso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(activity, CrusherEvaluationActivity.class);
                myIntent.putExtra("voso_number", String.valueOf(nroTrituradora));
                activity.startActivity(myIntent);
            }
        });
    }

    /**
     * Creates new adapters and listeners for both grids each time it runs, reading materials and
     * shift trucks from AppPreferences.
     */
    private void loadMaterials1(){
        AppCompatButton bt_Materials = lyCrusher.findViewById(R.id.btMaterial);
        AppCompatButton bt_Downtime = lyCrusher.findViewById(R.id.btDowntime);

        //Cargo botón bt_Voso
        reloadVosoButton();

        enableMaterials1();

        bt_Materials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMaterials1();
            }
        });

        bt_Downtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                createModalShutdown();
            }
        });

        // The grid shows these same bean objects, so changing their checked flags and calling
        // setItems again changes what is displayed.
        final List<MaterialBean> materialsList = AppPreferences.getInstance().getMaterialsContainer().getMaterialBeanList() ;

        final RecyclerView rv = lyCrusher.findViewById(R.id.rvMaterial);

        rvMaterialsAdapter = new MaterialSelectionOnShiftRV(activity, new IRecyclerViewListener() {
            @Override
            public void rvClickedItem(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
                // Saves the tapped material, locks the grid, and keeps a single choice by clearing
                // the flag on every other bean (compared by reference), leaving the tapped one
                // unchanged.
                if (item instanceof MaterialBean) {
                    materialSelected = (MaterialBean) item;
                    disableMaterials1(rv);
                    for (MaterialBean bean : materialsList) {
                        if (bean != item) bean.setChecked(false);
                    }

                    rvMaterialsAdapter.setItems(materialsList);
                }
            }

            @Override
            public void rvLongClickedItem(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) { }


        });

        rvMaterialsAdapter.setRecyclerView(rv);
        // The second call attaches a four-column grid layout.
        rvMaterialsAdapter.setRecyclerView(rv, new GridLayoutManager(activity,4));
        rvMaterialsAdapter.setItems(materialsList);

        final List<VehicleBean> trucksList = AppPreferences.getInstance().getTrucksShift();

        final RecyclerView rv_trucks = lyCrusher.findViewById(R.id.rvCamiones);

        rvTrucksAdapter = new TruckSelectionOnShiftRV(activity, new IRecyclerViewListener() {
            @Override
            public void rvClickedItem(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
                // With no material chosen, every truck is unchecked so none stays marked, and the
                // operator is told to choose a material first.
                if (materialSelected == null) {
                    for (VehicleBean bean : trucksList) {
                        bean.setChecked(false);
                    }
                    rvTrucksAdapter.setItems(trucksList);
                    activity.showMessage("Material", "Primero debe seleccionar un material.");
                } else {
                    VehicleBean vehicleSelected = null;
                    if (item instanceof VehicleBean) {
                        vehicleSelected = (VehicleBean) item;
                        for (VehicleBean b2 : trucksList) {
                            if (b2 != item) b2.setChecked(false);
                        }
                        rvTrucksAdapter.setItems(trucksList);
                    }

                    // Each accepted tap makes a new load with a fresh id, so tapping the same
                    // truck twice records two loads with the current material.
                    if (vehicleSelected != null && materialSelected != null) {

                        BulkCrusherBean bulk = new BulkCrusherBean();
                        bulk.setId(IdGenerator.newID());
                        bulk.setCrusher(nroTrituradora);
                        bulk.setMaterial(materialSelected);
                        bulk.setTruck(vehicleSelected);

                        presenter.addBulk(bulk);
                        Toast.makeText(activity, "Carga registrada.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void rvLongClickedItem(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) { }
        });
        rvTrucksAdapter.setRecyclerView(rv_trucks);
        rvTrucksAdapter.setRecyclerView(rv_trucks, new GridLayoutManager(activity, 4));
        rvTrucksAdapter.setItems(trucksList);
    }

    /**
     * Shows the stop form and wires its controls; the type adapter is created again each time the
     * form opens.
     */
    private void createModalShutdown() {
        shutdownView.setClickable(true);
        shutdownView.setVisibility(View.VISIBLE);
        shutdownTimeView.setVisibility(View.GONE);
        shutdownTimeView.setClickable(true);

        View modal = shutdownView;

        final Button btn_modal_shutdown = modal.findViewById(R.id.btn_modal_shutdown);
        final Spinner spn_stop_type = modal.findViewById(R.id.spn_stop_type);
        final Spinner spn_stop_cause = modal.findViewById(R.id.spn_stop_cause);
        final AppCompatEditText et_stop_fuel = modal.findViewById(R.id.et_stop_fuel);
        final View rl_modal_fuel = modal.findViewById(R.id.rl_modal_fuel);
        TextView tvSalir = modal.findViewById(R.id.tvSalir);

        spn_stop_type.setAdapter(new DelayTypeSpinnerAdapter(activity));
        spn_stop_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DelayTypeBean typeBean = (DelayTypeBean) parent.getItemAtPosition(position);
                // Cause choices depend on the type, so choosing a type replaces the cause adapter
                // with that type's cause list.
                spn_stop_cause.setAdapter(new DelayCauseSpinnerAdapter(activity, typeBean.getCauseList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn_stop_cause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DelayCauseBean delayCauseBean = (DelayCauseBean) parent.getItemAtPosition(position);
                // Fuel causes show the litres field as numeric input and focus it; other causes
                // hide it and close the keyboard.
                if (delayCauseBean.isFuel()) {
                    rl_modal_fuel.setVisibility(View.VISIBLE);
                    et_stop_fuel.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et_stop_fuel.requestFocus();
                } else {
                    rl_modal_fuel.setVisibility(View.GONE);
                    activity.closeKeyboard(et_stop_fuel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Leaves the form without creating a delay, so currentDelay keeps its value.
        tvSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalWorking.setVisibility(View.VISIBLE);
                shutdownView.setClickable(true);
                shutdownView.setVisibility(View.GONE);
                shutdownTimeView.setVisibility(View.GONE);
                shutdownTimeView.setClickable(true);
            }
        });

        btn_modal_shutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelayTypeBean delayType = (DelayTypeBean) spn_stop_type.getSelectedItem();
                DelayCauseBean delayCause = (DelayCauseBean) spn_stop_cause.getSelectedItem();
                // Litres are checked only for fuel causes; for others litros stays 0. Example: "0"
                // gives the must-be-above-zero message, while an empty field or "abc" fails
                // parsing and gives the enter-litres message; in both cases the form stays open.
                if (delayType != null && delayCause != null) {

                    int litros = 0;
                    if (delayCause.isFuel()) {
                        try {
                            litros = Integer.parseInt(et_stop_fuel.getText().toString());
                            if (litros <= 0) {
                                activity.showMessage("Combustible", "La cantidad de litros debe ser mayor a cero.");
                                return;
                            }
                        } catch (Exception e) {
                            activity.showMessage("Combustible", "Cargue la cantidad de litros.");
                            return;
                        }
                    }

                    // The start time is taken at confirmation, just before the timer starts, so
                    // the delay and the timer begin together.
                    currentDelay = new DelayBean();
                    currentDelay.setId(IdGenerator.newID());
                    currentDelay.setStartTime(new Date());
                    currentDelay.setLitros(litros);
                    currentDelay.setType(delayType.getName());
                    currentDelay.setCause(delayCause.getName());

                    createModalShutdownTime();

                } else {
                    activity.showMessage("Tipo y causa", "Seleccione tipo y causa.");
                }
            }
        });
    }

    /**
     * Hides the form and shows the timer for the delay that was just created.
     */
    private void createModalShutdownTime() {
        shutdownView.setClickable(true);
        shutdownView.setVisibility(View.GONE);
        shutdownTimeView.setVisibility(View.VISIBLE);
        shutdownTimeView.setClickable(true);

        // Resetting the offset puts the base at the current time, so each stop's timer counts up
        // from zero.
        timeWhenStopped = 0;

        View modal = shutdownTimeView;

        final Button btn_modal_shutdown = modal.findViewById(R.id.btn_modal_shutdown_time);
        final Chronometer chrono = modal.findViewById(R.id.ch_time);
        final TextView tvHourValue = modal.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = modal.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = modal.findViewById(R.id.tv_second_value);

        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                // Splits the elapsed milliseconds into fields. Example: 3,725,000 ms gives h=1,
                // then 125,000 ms left gives m=2, then 5,000 ms left gives s=5, shown as 1, 02,
                // 05; hours are not padded.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;

                tvHourValue.setText(String.valueOf(h));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, m));
                tvSecondValue.setText(StringTools.fillWithZeros(2, s));

            }
        });
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chrono.start();

        btn_modal_shutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the negative elapsed time, but createModalShutdownTime resets it before
                // the next start, so it never carries over to the next stop.
                timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
                chrono.stop();

                // Stamps the end, hands the delay to the presenter, then clears it so the activity
                // lets the shift close.
                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);

                currentDelay = null;

                normalWorking.setVisibility(View.VISIBLE);
                shutdownView.setClickable(true);
                shutdownView.setVisibility(View.GONE);
                shutdownTimeView.setVisibility(View.GONE);
                shutdownTimeView.setClickable(true);
            }
        });
    }

    /**
     * Non-null only while a stop is open, meaning the form was confirmed and the timer has not
     * been ended.
     */
    public DelayBean getCurrentDelay() {
        return currentDelay;
    }
}

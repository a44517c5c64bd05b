/*
 * Drives a drilling shift in landscape as a chain of step fragments in one container and modal
 * dialogs. Each confirmed dialog moves to a step: sector to step 2, front to step 3, blasting to
 * step 4, and meters back to step 1 or step 2, mostly after a short delayed post. The public
 * fields carry the in-progress selection and records between dialogs. Each dialog fills or clears
 * them and hands finished loads and delays to the ShiftPresenter. Stop and delay dialogs time
 * themselves with a Chronometer and record start and end dates, while back and the end-turn action
 * both ask to close the shift.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.driller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

public class ShiftDrillAnimActivity extends BaseActivity implements ShiftPresenter.IView {

    /**
     * Sector chosen in the sector dialog; it preselects that sector when the dialog reopens and
     * supplies the front list. It is cleared only by the meters dialog's change-load button.
     */
    public SectorBean selectedSector = null;
    /**
     * Front chosen in the front dialog; cleared when switching back to sector selection and by
     * either meters button.
     */
    public FrontBean selectedFront = null;
    /**
     * Load record that the meters dialog completes and passes to the presenter, so it must be
     * non-null by then; both meters buttons reset it to null.
     */
    public LoadBean currentLoad = null;
    /**
     * Delay being timed, built by the shutdown dialog or by createModalDelayTime, then sent to the
     * presenter and set to null when its timer dialog is closed.
     */
    public DelayBean currentDelay = null;
    /**
     * Value typed in the blasting dialog; both meters buttons reset it to null.
     */
    public Double currentBlasting = null;
    /**
     * Meters parsed in the meters dialog, copied onto currentLoad and cleared again once the load
     * has been sent.
     */
    public Double currentMeters = null;

    public long timeWhenLoad = 0;
    public long timeWhenDownload = 0;
    /**
     * These hold the chronometer base minus the current clock when a timer stops, which is minus
     * the elapsed millis, e.g. -90000 after 90 seconds. Each timer dialog resets its field to 0
     * first, so every timer starts from zero.
     */
    public long timeWhenDelay = 0;
    public long timeWhenStopped = 0;

    public ShiftPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_drill_anim);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            // Up arrow is hidden; leaving the screen goes through the end-turn confirmation
            // instead.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.a_turn_truck_title);
        }

        // The presenter gets this activity as its view and is initialized before the first step is
        // shown.
        presenter = new ShiftPresenter(this);
        presenter.initialize();

        // The first step goes in without animation or back-stack entry, so it sits at the base of
        // the stack.
        setDefaultFragment(new FragmentDrillStep1());
    }

    /**
     * Each createStep method swaps in a fresh fragment instance with the slide animation and a
     * back-stack entry tagged with its step name.
     */
    public void createStep1() {
        replaceFragmentWithAnimation(new FragmentDrillStep1(), "STEP1");
    }

    public void createStep2() {
        replaceFragmentWithAnimation(new FragmentDrillStep2(), "STEP2");
    }

    public void createStep3() {
        replaceFragmentWithAnimation(new FragmentDrillStep3(), "STEP3");
    }

    public void createStep4() {
        replaceFragmentWithAnimation(new FragmentDrillStep4(), "STEP4");
    }

    /**
     * Shows a non-cancelable dialog to pick a sector. On confirm it writes the name into the given
     * panel, makes the panel visible and posts the move to step 2 after 2.5 seconds. The dialog
     * layout is shared with other pickers, so the front and shovel rows are hidden and the labels
     * are set here. The panel's exchange icon cancels that pending move and reopens this dialog.
     */
    public void createModalSelectSector(final RelativeLayout rlAfterArrivalLoadFront) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setCancelable(false);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_arrival_to_load_front, null);

        final Button btnModalArrival = dialogView.findViewById(R.id.btn_modal_arrival);
        final Spinner spnSectors = dialogView.findViewById(R.id.spn_load_sector);
        final TextView tvSector = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_sector_value);

        ImageView ivExchangeLoad = rlAfterArrivalLoadFront.findViewById(R.id.iv_exchange_load);
        TextView tvLoadSector = dialogView.findViewById(R.id.tv_load_sector);
        tvLoadSector.setText("Cantera");
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText("Selecciona cantera");

        final RelativeLayout rlModalLoadFront = dialogView.findViewById(R.id.rl_modal_load_front);
        rlModalLoadFront.setVisibility(View.GONE);
        final RelativeLayout rlModalShovel = dialogView.findViewById(R.id.rl_modal_shovel);
        rlModalShovel.setVisibility(View.GONE);

        // Handler and runnable are local to this call and captured by the exchange listener, so
        // that listener cancels exactly the post made by this dialog.
        final android.os.Handler handler = new android.os.Handler();
        final Runnable handlerRunnable = new Runnable() {
            public void run() {
                createStep2();
            }
        };

        // Each call sets a new listener on the same icon, replacing the previous one, so only the
        // latest dialog's pending post can be cancelled.
        ivExchangeLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(handlerRunnable);
                createModalSelectSector(rlAfterArrivalLoadFront);
            }
        });

        // A null list from the preferences becomes an empty adapter, leaving the spinner with no
        // selected item, which the confirm button then reports.
        List<SectorBean> sectorList = AppPreferences.getInstance().getSectorsContainer().getSectorBeanList();
        spnSectors.setAdapter(new SectorSpinnerAdapter(this,
                sectorList != null ? sectorList : new ArrayList<SectorBean>()));

        // Preselects the previously chosen sector by id; with no match the spinner stays on its
        // first item.
        if (selectedSector != null && sectorList != null && !sectorList.isEmpty()) {
            for (int index = 0; index < sectorList.size(); index++) {
                SectorBean sectorBeanInList = sectorList.get(index);
                if(selectedSector.getId() == sectorBeanInList.getId()) {
                    spnSectors.setSelection(index);
                    break;
                }
            }
        }

        dialogBuilder.setView(dialogView);
        // show() builds and displays the dialog, and its return is kept so the confirm handler can
        // dismiss it.
        final AlertDialog alertDialog = dialogBuilder.show();

        btnModalArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SectorBean newSector = (SectorBean) spnSectors.getSelectedItem();

                // A missing selection or a sector without fronts shows a message and leaves the
                // dialog open.
                if (newSector == null) {
                    showMessage("Opciones", "Seleccione sector.");
                } else {
                    if (newSector.getFronts() == null || newSector.getFronts().isEmpty()) {
                        showMessage("Opciones", "El sector seleccionado no tiene frentes.");
                    } else {
                        selectedSector = newSector;

                        tvSector.setText(newSector.getName());
                        rlAfterArrivalLoadFront.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();

                        // The 2.5 second delay leaves the confirmed sector visible on the panel,
                        // and during that time the exchange icon can still cancel the move.
                        handler.postDelayed(handlerRunnable, 2500);
                    }
                }

            }
        });
    }

    /**
     * Same flow as sector selection, but for the fronts of selectedSector, which must be set
     * before this is called. On confirm it stores the front and writes its name into the panel's
     * tv_load_sector_value view, the same view the sector dialog writes. It then shows the panel
     * and posts step 3 after 2.5 seconds.
     */
    public void createModalSelectFront(final RelativeLayout rlAfterArrivalLoadFront) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setCancelable(false);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_arrival_to_load_front, null);

        final Button btnModalArrival = dialogView.findViewById(R.id.btn_modal_arrival);
        final Spinner spnFronts = dialogView.findViewById(R.id.spn_load_front);
        final TextView tvFront = rlAfterArrivalLoadFront.findViewById(R.id.tv_load_sector_value);

        ImageView ivExchangeLoad = rlAfterArrivalLoadFront.findViewById(R.id.iv_exchange_load);
        TextView tvLoadFront = dialogView.findViewById(R.id.tv_load_front);
        tvLoadFront.setText("Frente");
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText("Selecciona frente de perforación");

        final RelativeLayout rlModalLoadSector = dialogView.findViewById(R.id.rl_modal_load_sector);
        rlModalLoadSector.setVisibility(View.GONE);
        final RelativeLayout rlModalShovel = dialogView.findViewById(R.id.rl_modal_shovel);
        rlModalShovel.setVisibility(View.GONE);

        final android.os.Handler handler = new android.os.Handler();
        final Runnable handlerRunnable = new Runnable() {
            public void run() {
                createStep3();
            }
        };

        // Exchange here goes back to sector selection, not front selection, cancels the pending
        // move to step 3 and drops the chosen front, which belongs to the old sector.
        ivExchangeLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(handlerRunnable);
                selectedFront = null;
                createModalSelectSector(rlAfterArrivalLoadFront);
            }
        });

        // The list comes from getLoadFronts of the chosen sector, and the adapter is built from
        // the same call, so list indexes match spinner positions for the preselection below.
        List<FrontBean> frontList = selectedSector.getLoadFronts();
        spnFronts.setAdapter(new FrontSpinnerAdapter(this, selectedSector.getLoadFronts()));

        // Preselects the previously chosen front by matching its id against the sector's load
        // front list.
        if (selectedFront != null && !frontList.isEmpty()) {
            for (int index = 0; index < frontList.size(); index++) {
                FrontBean frontBeanInList = frontList.get(index);
                if(selectedFront.getId() == frontBeanInList.getId()) {
                    spnFronts.setSelection(index);
                    break;
                }
            }
        }

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();

        btnModalArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontBean newFront = (FrontBean) spnFronts.getSelectedItem();

                // With no item selected, e.g. an empty front list, the message shows and the
                // dialog stays open.
                if (newFront == null) {
                    showMessage("Opciones", "Seleccione frente.");
                } else {
                    selectedFront = newFront;

                    tvFront.setText(newFront.getName());
                    rlAfterArrivalLoadFront.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();

                    handler.postDelayed(handlerRunnable, 2500);
                }

            }
        });
    }

    /**
     * Asks for the drilled meters and offers two exits. Both parse the value, store it on
     * currentLoad and send the load through addLoadOrUnload. Change-load then clears the whole
     * selection, sector included, and returns to step 1. Continue keeps the sector and returns to
     * step 2.
     */
    public void createModalSetMeters() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setCancelable(false);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_set_meters, null);

        final TextView tvValue = dialogView.findViewById(R.id.tv_tons_value);
        Button btnModalSetMetersChangeLoad = dialogView.findViewById(R.id.btn_modal_cambiocantera);
        Button btnModalSetMetersContinueLoad = dialogView.findViewById(R.id.btn_modal_continuarpozo);

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();

        btnModalSetMetersChangeLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in this block shows the same message, keeps the dialog open and
                // skips the resets. That includes an empty or non-numeric value, where parseDouble
                // throws NumberFormatException, and a null currentLoad. For example, "12.5" stores
                // 12.5, while "" throws.
                try {
                    currentMeters = Double.parseDouble(tvValue.getText().toString());
                    currentLoad.setMeters(currentMeters);
                    presenter.addLoadOrUnload(currentLoad);

                    alertDialog.dismiss();

                    // Clearing runs only after the load has been sent, so a failed parse keeps the
                    // current sector and front.
                    selectedSector = null;
                    selectedFront = null;
                    currentLoad = null;
                    currentDelay = null;
                    currentBlasting = null;
                    currentMeters = null;

                    createStep1();
                } catch (Exception e) {
                    showMessage("Valor", "Complete el valor adecuadamente.");
                }
            }
        });

        btnModalSetMetersContinueLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    currentMeters = Double.parseDouble(tvValue.getText().toString());
                    currentLoad.setMeters(currentMeters);
                    presenter.addLoadOrUnload(currentLoad);

                    alertDialog.dismiss();

                    // selectedSector is kept here, unlike with change-load.
                    selectedFront = null;
                    currentLoad = null;
                    currentDelay = null;
                    currentBlasting = null;
                    currentMeters = null;

                    createStep2();
                } catch (Exception e) {
                    showMessage("Valor", "Complete el valor adecuadamente.");
                }
            }
        });
    }

    /**
     * Collects a stop type and cause, plus litres when the cause is a fuel cause. It builds
     * currentDelay from them and then opens the timer dialog that closes the stop.
     */
    public void createModalShutdown() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setCancelable(false);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_shutdown, null);

        Button btnModalShutdown = dialogView.findViewById(R.id.btn_modal_shutdown);
        final Spinner spnStopType = dialogView.findViewById(R.id.spn_stop_type);
        final Spinner spnStopCause = dialogView.findViewById(R.id.spn_stop_cause);
        final AppCompatEditText etFuel = dialogView.findViewById(R.id.et_stop_fuel);
        final RelativeLayout rlFuel = dialogView.findViewById(R.id.rl_modal_fuel);

        // Choosing a type replaces the cause adapter with that type's causes, so the cause list
        // follows the selected type; the spinner's initial selection also fires this listener.
        spnStopType.setAdapter(new DelayTypeSpinnerAdapter(this));

        spnStopType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                DelayTypeBean selectedDelayType = (DelayTypeBean) parentView.getItemAtPosition(position);
                spnStopCause.setAdapter(new DelayCauseSpinnerAdapter(ShiftDrillAnimActivity.this, selectedDelayType.getCauseList()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spnStopCause.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                DelayCauseBean selectedCause = (DelayCauseBean) parentView.getItemAtPosition(position);
                // Fuel causes reveal a numeric litres field and focus it. Other causes hide it and
                // close the keyboard, and any typed value is ignored on confirm because litros is
                // only parsed for fuel causes.
                if (selectedCause.isFuel()) {
                    rlFuel.setVisibility(View.VISIBLE);
                    etFuel.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etFuel.requestFocus();
                } else {
                    rlFuel.setVisibility(View.GONE);
                    closeKeyboard(etFuel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();

        btnModalShutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DelayTypeBean newDelayType = (DelayTypeBean) spnStopType.getSelectedItem();
                DelayCauseBean newDelayCause = (DelayCauseBean) spnStopCause.getSelectedItem();

                // Stays 0 for non-fuel causes and is stored as 0.
                int litros = 0;

                if (newDelayType == null || newDelayCause == null) {
                    showMessage("Tipo y causa", "Seleccione tipo y causa.");
                } else {
                    if (newDelayCause.isFuel()) {
                        // Litres must parse as an int above zero: "0" or "-5" are rejected, and
                        // "abc" or an empty field throws. Each case shows a message and returns
                        // with the dialog still open.
                        try {
                            litros = Integer.parseInt(etFuel.getText().toString());
                            if (litros <= 0) {
                                showMessage("Combustible", "La cantidad de litros debe ser mayor a cero.");
                                return;
                            }
                        } catch (Exception e) {
                            showMessage("Combustible", "Cargue la cantidad de litros.");
                            return;
                        }
                    }

                    // The stop starts when this button is confirmed, not when the dialog opened,
                    // and type and cause are stored by name.
                    currentDelay = new DelayBean();
                    currentDelay.setId(IdGenerator.newID());
                    currentDelay.setStartTime(new Date());
                    currentDelay.setLitros(litros);
                    currentDelay.setType(newDelayType.getName());
                    currentDelay.setCause(newDelayCause.getName());
                    alertDialog.dismiss();

                    createModalShutdownTime();
                }

            }
        });
    }

    /**
     * Runs a visible stopwatch for the stop built in createModalShutdown. Its button records the
     * end date, sends currentDelay to the presenter and clears it, so currentDelay must be set
     * before this is called.
     */
    public void createModalShutdownTime() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setCancelable(false);
        // Reset to 0 so the base below equals the current clock and the count starts at zero.
        timeWhenStopped = 0;

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_shutdown_time, null);

        Button btnShutdownTime = dialogView.findViewById(R.id.btn_modal_shutdown_time);
        final Chronometer chrono = dialogView.findViewById(R.id.ch_time);
        final TextView tvHourValue = dialogView.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = dialogView.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = dialogView.findViewById(R.id.tv_second_value);

        // Splits the elapsed time into hours, minutes and seconds on every tick
        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Example: 3,725,000 ms elapsed gives hours 1, minutes (3,725,000 - 3,600,000) /
                // 60,000 = 2 and seconds (125,000 - 120,000) / 1,000 = 5. These show as 1, 02, 05,
                // since hours are not zero-padded.
                long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                int hours = (int) (elapsedMillis / (60 * 60 * 1000));
                int minutes = (int) ((elapsedMillis - (hours * 60 * 60 * 1000)) / (60 * 1000));
                int seconds = ((int) ((elapsedMillis - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000));

                tvHourValue.setText(String.valueOf(hours));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, minutes));
                tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));
            }
        });
        // A base in the past would make the count start from that offset; with timeWhenStopped at
        // 0 it starts now.
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
        chrono.start();

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();

        btnShutdownTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the negative elapsed time before stopping. The end date comes from the
                // wall clock, while the display uses elapsedRealtime.
                timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
                chrono.stop();
                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);

                currentDelay = null;
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Starts a delay record immediately, with a fresh id and start date but no type, cause or
     * litres. It then shows a stopwatch dialog whose button ends the record and sends it to the
     * presenter, as the shutdown timer does.
     */
    public void createModalDelayTime() {
        currentDelay = new DelayBean();
        currentDelay.setId(IdGenerator.newID());
        currentDelay.setStartTime(new Date());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setCancelable(false);
        timeWhenDelay = 0;

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_delay_time, null);

        Button btnDelayTime = dialogView.findViewById(R.id.btn_modal_delay_time);
        final Chronometer chrono = dialogView.findViewById(R.id.ch_time);
        final TextView tvHourValue = dialogView.findViewById(R.id.tv_hour_value);
        final TextView tvMinuteValue = dialogView.findViewById(R.id.tv_minute_value);
        final TextView tvSecondValue = dialogView.findViewById(R.id.tv_second_value);

        // Base is now, so counting starts at zero; the tick listener is attached further down,
        // after the dialog is shown.
        chrono.setBase(SystemClock.elapsedRealtime() + timeWhenDelay);
        chrono.start();

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();

        btnDelayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop sequence as the shutdown timer: store negative elapsed time, stop,
                // stamp the end date, send and clear currentDelay.
                timeWhenDelay = chrono.getBase() - SystemClock.elapsedRealtime();
                chrono.stop();
                currentDelay.setEndTime(new Date());
                presenter.addDelay(currentDelay);

                currentDelay = null;
                alertDialog.dismiss();
            }
        });

        // Same hours, minutes and seconds split as in createModalShutdownTime.
        chrono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                int hours = (int) (elapsedMillis / (60 * 60 * 1000));
                int minutes = (int) ((elapsedMillis - (hours * 60 * 60 * 1000)) / (60 * 1000));
                int seconds = ((int) ((elapsedMillis - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000));

                tvHourValue.setText(String.valueOf(hours));
                tvMinuteValue.setText(StringTools.fillWithZeros(2, minutes));
                tvSecondValue.setText(StringTools.fillWithZeros(2, seconds));
            }
        });

    }

    /**
     * Reads a blasting value into currentBlasting and, on success, moves to step 4 after 0.5
     * seconds; nothing is sent to the presenter here. A value parseDouble rejects keeps the dialog
     * open and shows a message.
     */
    public void createModalSetBlasting() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setCancelable(false);

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_set_blasting, null);

        final TextView tvValue = dialogView.findViewById(R.id.tv_tons_value);
        Button btnModalSetTons = dialogView.findViewById(R.id.btn_modal_set_tons);

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.show();

        btnModalSetTons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    currentBlasting = Double.parseDouble(tvValue.getText().toString());
                    alertDialog.dismiss();
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    createStep4();
                                }
                            },
                            500);
                } catch (Exception e) {
                    showMessage("Valor", "Complete el valor adecuadamente.");
                }

            }
        });

    }

    private void replaceFragmentWithAnimation(Fragment fragment, String fragmentTag) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The same slide pair is used for pop, so returning through the back stack replays the
        // forward animation.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_top, R.anim.slide_from_bottom, R.anim.slide_to_top);
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        // Each step is pushed with its tag; since onBackPressed never calls super, the back key
        // does not pop these entries.
        fragmentTransaction.addToBackStack(fragmentTag);
        // Steps are changed from delayed posts, which may run after the state has been saved.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Adds the first step with a plain replace, without animation or back-stack entry.
     */
    private void setDefaultFragment(Fragment fragment) {
        replaceFragment(fragment);
    }

    /**
     * Plain commit, run here from onCreate before any state is saved.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

    }

    /**
     * Events and service errors are ignored by this screen.
     */
    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    /**
     * Returns the presenter built in onCreate, which is null before that.
     */
    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onServiceRequestError(IFailureEvent event) {

    }

    /**
     * Back never pops steps or leaves directly; it always asks to close the shift.
     */
    @Override
    public void onBackPressed() {
        showAlertEndShift();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up is routed to the same confirmation as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_end_turn, menu);
        // The end-turn item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected, so the listener is set on the view itself.
        RelativeLayout rlCloseShift = (RelativeLayout) menu.findItem(R.id.action_end_turn).getActionView();
        rlCloseShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertEndShift();
            }
        });

        return true;
    }

    /**
     * Only the positive button ends the shift through the presenter; cancel just closes the
     * dialog.
     */
    private void showAlertEndShift() {
        showMessage(
                "Turno",
                "¿Confirma que desea cerrar el turno?",
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.endShift();
                    }
                },
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing to do
                    }
                });
    }

    /**
     * Shift request results are not used on this screen.
     */
    @Override
    public void onRequestShiftSuccess(AShiftReportBean report) {

    }

    @Override
    public void onRequestShiftFailure(String s) {

    }

    /**
     * The activity itself serves as the presenter's context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}

/*
 * Load step of the truck cycle. It creates a new LoadBean as the activity's currentLoad from the
 * sector, front and shovel chosen earlier, then drives a center button that acts on two presses.
 * The first press stamps the start time, switches the button to its end-of-load look and starts a
 * chronometer from zero; the second press stops the chronometer and opens the tonnage modal on the
 * activity. The delay and stop buttons open their modals on the host at any time, and all shared
 * state stays on ShiftTruckAnimActivity.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.truck;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.support.IdGenerator;
import ar.com.lanmerix.quic.support.StringTools;

import java.util.Date;

public class FragmentTruckStep2 extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.shift_truck_step2, container, false);
        // A fresh bean is built each time the view is created and replaces any earlier
        // currentLoad. The selected sector, front and shovel are read now, so they must already be
        // set on the activity before step 2 is shown.
        getShiftActivity().currentLoad = new LoadBean();
        getShiftActivity().currentLoad.setId(IdGenerator.newID());
        getShiftActivity().currentLoad.setLoad(true);
        getShiftActivity().currentLoad.setSector(getShiftActivity().selectedLoadSector);
        getShiftActivity().currentLoad.setFront(getShiftActivity().selectedLoadFront);
        getShiftActivity().currentLoad.setShovel(getShiftActivity().selectedLoadShovel);
        getShiftActivity().currentLoad.setSync(false);
        final Chronometer chronometer = v.findViewById(R.id.ch_time);
        final RelativeLayout rlChronometer = v.findViewById(R.id.rl_chronometer);
        final TextView tvStatusTime = v.findViewById(R.id.tv_status_time);
        final RelativeLayout rlMinutes = v.findViewById(R.id.rl_minutes);
        final TextView tvMinuteValue = v.findViewById(R.id.tv_minute_value);
        final TextView tvMinute = v.findViewById(R.id.tv_minute);
        final TextView tvDoublePointSeparator = v.findViewById(R.id.tv_double_point_separator_m_s);
        final RelativeLayout rlSeconds = v.findViewById(R.id.rl_seconds);
        final TextView tvSecondValue = v.findViewById(R.id.tv_second_value);
        final TextView tvSecond = v.findViewById(R.id.tv_second);
        final RelativeLayout rlRecordDelay = v.findViewById(R.id.rl_record_delay);
        final ImageView ivClock = v.findViewById(R.id.iv_clock);
        final ImageView ivArrowRight = v.findViewById(R.id.iv_arrow_right);
        final RelativeLayout rlTimeLine = v.findViewById(R.id.rl_time_line);
        final View vTimeLineTop = v.findViewById(R.id.v_time_line_top);
        final View vSeparatorPointTimeline = v.findViewById(R.id.v_separator_point_time_line);
        final View vTimeLineBottom = v.findViewById(R.id.v_time_line_bottom);
        final ImageView ivCircleMedium = v.findViewById(R.id.iv_circle_medium);
        final ImageView ivCirclesSmallBig = v.findViewById(R.id.iv_circles_small_big);
        final RelativeLayout lyPrincipal = v.findViewById(R.id.lyPrincipal);
        final RelativeLayout rlBtnCenter = v.findViewById(R.id.rl_btn_center);
        final ImageView ivBtnCenter = v.findViewById(R.id.iv_btn_center);
        final TextView tvBtnCenter = v.findViewById(R.id.tv_btn_center);
        final RelativeLayout lyBotonParo = v.findViewById(R.id.lyBotonParo);
        final RelativeLayout rlRight = v.findViewById(R.id.rl_right);
        Button btnStop = v.findViewById(R.id.btn_stop);
        // A zero offset makes the chronometer base below equal to the press time, so the display
        // starts at zero.
        getShiftActivity().timeWhenLoad = 0;
        rlChronometer.setVisibility(View.GONE);
        ivBtnCenter.setImageResource(R.drawable.ic_truck);
        rlBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start time is taken at this first press, when loading starts.
                getShiftActivity().currentLoad.setStartTime(new Date());
                ivBtnCenter.setImageResource(R.drawable.ic_flag);
                tvBtnCenter.setText("Fin de la carga");
                // Once loading has started, the delay button and arrow are removed and the timer
                // is shown in their place.
                rlRecordDelay.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                rlChronometer.setVisibility(View.VISIBLE);
                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chrono) {
                        // Splits the elapsed milliseconds into hours, minutes and seconds. For
                        // example, 3,725,000 ms gives h=1, m=(3,725,000-3,600,000)/60,000=2 and
                        // s=(125,000-120,000)/1,000=5. Hours are not shown, so the screen reads
                        // minute 2 and seconds formatted by fillWithZeros with width argument 2.
                        long time = SystemClock.elapsedRealtime() - chrono.getBase();
                        int h = (int) (time / 3600000);
                        int m = (int) (time - h * 3600000) / 60000;
                        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                        tvMinuteValue.setText(String.valueOf(m));
                        tvSecondValue.setText(StringTools.fillWithZeros(2, s));
                    }
                });
                // The base is the current elapsed realtime plus timeWhenLoad; with timeWhenLoad at
                // 0, the elapsed value read in the tick listener starts from zero.
                chronometer.setBase(SystemClock.elapsedRealtime() + getShiftActivity().timeWhenLoad);
                chronometer.start();
                // Second press ends the load and asks for the tonnage
                rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The load's end time is not set in this handler; currentLoad is left in
                        // place on the activity when the tonnage modal opens.
                        chronometer.stop();
                        getShiftActivity().timeWhenStopped = 0;
                        getShiftActivity().createModalSetTons();
                    }
                });
            }
        });
        rlRecordDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShiftActivity().createModalDelayTime();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShiftActivity().createModalShutdown();
            }
        });
        return v;
    }


    /**
     * Same host cast as in the other steps; the listeners call it at click time, not when the view
     * is built.
     */
    public ShiftTruckAnimActivity getShiftActivity() {
        return (ShiftTruckAnimActivity) getActivity();
    }
}

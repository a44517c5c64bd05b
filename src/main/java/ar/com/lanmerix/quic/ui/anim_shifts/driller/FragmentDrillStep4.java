/*
 * Times one drilling run in the driller shift flow and records it on the host
 * ShiftDrillAnimActivity. Creating the view starts a fresh, unsynced LoadBean in currentLoad,
 * built from the activity's chosen sector, front and blasting. The center button is used twice:
 * the first tap stamps the start time and starts the chronometer. The handler that tap installs
 * makes the second tap stamp the end time, stop the clock and open the meters modal. The delay and
 * stop buttons open their own modals.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.driller;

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

public class FragmentDrillStep4 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.shift_drill_step4, container, false);

        // Each onCreateView replaces currentLoad, so recreating this view starts a new load with a
        // new id and drops any times set on the previous one.
        getShiftActivity().currentLoad = new LoadBean();
        getShiftActivity().currentLoad.setId(IdGenerator.newID());
        getShiftActivity().currentLoad.setLoad(true);
        getShiftActivity().currentLoad.setSector(getShiftActivity().selectedSector);
        // The selected sector is stored as both the sector and the quarry of the load.
        getShiftActivity().currentLoad.setQuarry(getShiftActivity().selectedSector);
        getShiftActivity().currentLoad.setFront(getShiftActivity().selectedFront);
        getShiftActivity().currentLoad.setBlasting(getShiftActivity().currentBlasting);
        getShiftActivity().currentLoad.setSync(false);

        final Chronometer chronometer = view.findViewById(R.id.ch_time);
        final RelativeLayout rlChronometer = view.findViewById(R.id.rl_chronometer);
        final TextView tvStatusTime = view.findViewById(R.id.tv_status_time);
        final RelativeLayout rlMinutes = view.findViewById(R.id.rl_minutes);
        final TextView tvMinuteValue = view.findViewById(R.id.tv_minute_value);
        final TextView tvMinute = view.findViewById(R.id.tv_minute);
        final TextView tvDoublePointSeparatorMS = view.findViewById(R.id.tv_double_point_separator_m_s);
        final RelativeLayout rlSeconds = view.findViewById(R.id.rl_seconds);
        final TextView tvSecondValue = view.findViewById(R.id.tv_second_value);
        final TextView tvSecond = view.findViewById(R.id.tv_second);

        final RelativeLayout rlRecordDelay = view.findViewById(R.id.rl_record_delay);
        final ImageView ivClock = view.findViewById(R.id.iv_clock);
        final ImageView ivArrowRight = view.findViewById(R.id.iv_arrow_right);

        final RelativeLayout rlTimeLine = view.findViewById(R.id.rl_time_line);
        final View vTimeLineTop = view.findViewById(R.id.v_time_line_top);
        final View vSeparatorPointTimeLine = view.findViewById(R.id.v_separator_point_time_line);
        final View vTimeLineBottom = view.findViewById(R.id.v_time_line_bottom);
        final ImageView ivCircleMedium = view.findViewById(R.id.iv_circle_medium);
        final ImageView ivCirclesSmallBig = view.findViewById(R.id.iv_circles_small_big);

        final RelativeLayout lyPrincipal = view.findViewById(R.id.lyPrincipal);
        final RelativeLayout rlBtnCenter = view.findViewById(R.id.rl_btn_center);
        final ImageView ivBtnCenter = view.findViewById(R.id.iv_btn_center);
        final TextView tvBtnCenter = view.findViewById(R.id.tv_btn_center);
        final RelativeLayout lyBotonParo = view.findViewById(R.id.lyBotonParo);
        final RelativeLayout rlRight = view.findViewById(R.id.rl_right);
        final Button btnStop = view.findViewById(R.id.btn_stop);

        getShiftActivity().timeWhenLoad = 0;

        // The chronometer stays hidden until the run starts with the first tap.
        rlChronometer.setVisibility(View.GONE);
        
        ivBtnCenter.setImageResource(R.drawable.ic_truck);
        tvBtnCenter.setText("Inicio de la perforaci\u00f3n");
        rlBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start time is taken at this tap, not when the view is created.
                getShiftActivity().currentLoad.setStartTime(new Date());
                ivBtnCenter.setImageResource(R.drawable.ic_flag);
                tvBtnCenter.setText("Fin de la perforaci\u00f3n");
                // Hiding the delay button here means delays can only be recorded before the start
                // tap.
                rlRecordDelay.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                rlChronometer.setVisibility(View.VISIBLE);

                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer cArg) {
                        // Splits the elapsed milliseconds into hours, minutes and seconds; each
                        // cast happens before the division, so the division is on ints. For
                        // 3,725,000 ms, h is 1, m is 125,000 / 60,000 = 2 and s is 5,000 / 1,000 =
                        // 5. Only m and s are displayed, so the minutes restart at 0 after each
                        // hour and the hour count is not shown.
                        long time = SystemClock.elapsedRealtime() - cArg.getBase();
                        int h = (int)(time / 3600000);
                        int m = (int)(time - h * 3600000) / 60000;
                        int s = (int)(time - h * 3600000 - m * 60000) / 1000;

                        tvMinuteValue.setText(String.valueOf(m));
                        // Seconds go through StringTools.fillWithZeros with width 2, while minutes
                        // are shown as a plain number.
                        tvSecondValue.setText(StringTools.fillWithZeros(2, s));
                    }
                });
                // Elapsed time is now minus base, which equals -timeWhenLoad. timeWhenLoad was
                // reset to 0 above, so the display starts at zero.
                chronometer.setBase(SystemClock.elapsedRealtime() + getShiftActivity().timeWhenLoad);

                // Once started, the chronometer ticks about once a second, and each tick calls the
                // listener above.
                chronometer.start();

                // Replacing the listener gives the same button its second meaning, so a later tap
                // finishes the run instead of restarting it.
                rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the offset left by the last stop timer.
                        getShiftActivity().timeWhenStopped = 0;
                        // The end time is stamped and the clock stopped before the meters modal
                        // opens, so the load already holds both times when the activity handles
                        // the meters.
                        getShiftActivity().currentLoad.setEndTime(new Date());
                        chronometer.stop();
                        getShiftActivity().createModalSetMeters();
                    }
                });
            }
        });

        // Opens the activity's delay modal; this is reachable only while the button is visible,
        // before the first center tap.
        rlRecordDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShiftActivity().createModalDelayTime();
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShiftActivity().createModalShutdown();
            }
        });

        return view;
    }

    /**
     * Every access to currentLoad and the timer fields goes through this cast, so the host must be
     * a ShiftDrillAnimActivity.
     */
    public ShiftDrillAnimActivity getShiftActivity() {
        return (ShiftDrillAnimActivity) getActivity();
    }
}

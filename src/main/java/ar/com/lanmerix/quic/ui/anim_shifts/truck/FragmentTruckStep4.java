/*
 * Unload step of the truck cycle. It builds an unload LoadBean from the chosen unload front and
 * material, publishes it as the activity's currentUnload, and drives a center button that acts on
 * two presses. The first press stamps the start time and starts a chronometer from zero. The
 * second press stamps the end time, passes the record to the activity's presenter, clears
 * currentUnload and moves to step 5. Unlike step 2, the finished record is stored here directly
 * rather than through a modal.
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

public class FragmentTruckStep4 extends Fragment {

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.shift_truck_step4, container, false);
        // Cleared before the new bean is ready, then set again below once the bean is fully filled
        // in.
        getShiftActivity().currentUnload = null;
        final LoadBean eventUnload = new LoadBean();
        eventUnload.setId(IdGenerator.newID());
        // false marks this record as an unload, where step 2 sets true for a load.
        eventUnload.setLoad(false);
        eventUnload.setFront(getShiftActivity().selectedUnloadFront);
        // selectedUnloadFront must be non-null here or getId throws; on the direct path, step 3
        // calls createStep4 only when it is set. The front and sector ids are copied from the
        // front object at this moment.
        eventUnload.setFrontId(getShiftActivity().selectedUnloadFront.getId());
        eventUnload.setSectorId(getShiftActivity().selectedUnloadFront.getSectorId());
        eventUnload.setMaterial(getShiftActivity().selectedUnloadMaterial);
        eventUnload.setSync(false);
        getShiftActivity().currentUnload = eventUnload;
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
        // Reset so that the chronometer base below equals the press time and the display starts
        // from zero.
        getShiftActivity().timeWhenDownload = 0;
        rlChronometer.setVisibility(View.GONE);
        ivBtnCenter.setImageResource(R.drawable.ic_truck);
        rlBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start time is taken at this first press, when unloading starts.
                eventUnload.setStartTime(new Date());
                ivBtnCenter.setImageResource(R.drawable.ic_flag);
                tvBtnCenter.setText("Fin de la descarga");
                // The delay button and arrow are removed once unloading starts, leaving only the
                // timer and the end button.
                rlRecordDelay.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                rlChronometer.setVisibility(View.VISIBLE);
                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chrono) {
                        // Same split as step 2. For 125,000 ms, h=0, m=2 and s=5, so the screen
                        // shows 2 and seconds formatted by fillWithZeros with width argument 2;
                        // whole hours are dropped from the display.
                        long time = SystemClock.elapsedRealtime() - chrono.getBase();
                        int h = (int) (time / 3600000);
                        int m = (int) (time - h * 3600000) / 60000;
                        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                        tvMinuteValue.setText(String.valueOf(m));
                        tvSecondValue.setText(StringTools.fillWithZeros(2, s));
                    }
                });
                // The base is now plus timeWhenDownload, which is zero here, so elapsed time
                // counts from this press.
                chronometer.setBase(SystemClock.elapsedRealtime() + getShiftActivity().timeWhenDownload);
                chronometer.start();
                // Second press closes the unload, stores it and moves on
                rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The end time is set before the record goes to the presenter, so the
                        // stored bean carries both times. This handler reads currentUnload from
                        // the activity rather than the local eventUnload, so it stores whatever
                        // the activity holds at that moment.
                        getShiftActivity().currentUnload.setEndTime(new Date());
                        getShiftActivity().presenter.addLoadOrUnload(getShiftActivity().currentUnload);
                        // Cleared after the hand-off so no later step sees a finished unload as
                        // the current one.
                        getShiftActivity().currentUnload = null;
                        getShiftActivity().timeWhenStopped = 0;
                        chronometer.stop();
                        // Moving to step 5 comes last, after the record is stored and the timer
                        // stopped.
                        getShiftActivity().createStep5();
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
     * Host cast as in the other steps.
     */
    public ShiftTruckAnimActivity getShiftActivity() {
        return (ShiftTruckAnimActivity) getActivity();
    }

}

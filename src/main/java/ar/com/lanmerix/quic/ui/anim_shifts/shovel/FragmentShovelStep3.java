/*
 * Times the loading of one truck. Each time the view is built, it puts a fresh LoadBean in the
 * host activity, marked as a load with the selected sector and front and as unsynced, and it
 * resets timeWhenLoad. The center button has two phases. The first tap stamps the start time,
 * switches to a finish label and starts a chronometer that shows minutes and seconds. The second
 * tap opens the tons modal. Before loading starts, a delay button opens the delay-time modal, and
 * the stop button opens the shutdown modal at any time.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.shovel;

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

public class FragmentShovelStep3 extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.shift_shovel_step3, container, false);

        // The new bean replaces any earlier currentLoad, so rebuilding this view discards an
        // unfinished load together with its start time.
        getShiftActivity().currentLoad = new LoadBean();
        getShiftActivity().currentLoad.setId(IdGenerator.newID());
        getShiftActivity().currentLoad.setLoad(true);
        getShiftActivity().currentLoad.setSector(getShiftActivity().selectedLoadSector);
        getShiftActivity().currentLoad.setFront(getShiftActivity().selectedLoadFront);
        getShiftActivity().currentLoad.setSync(false);

        final Chronometer chronometer = v.findViewById(R.id.ch_time);
        final RelativeLayout rlChronometer = v.findViewById(R.id.rl_chronometer);
        TextView tvStatusTime = v.findViewById(R.id.tv_status_time);
        RelativeLayout rlMinutes = v.findViewById(R.id.rl_minutes);
        final TextView tvMinuteValue = v.findViewById(R.id.tv_minute_value);
        TextView tvMinute = v.findViewById(R.id.tv_minute);
        TextView tvDoublePointSeparatorMS = v.findViewById(R.id.tv_double_point_separator_m_s);
        RelativeLayout rlSeconds = v.findViewById(R.id.rl_seconds);
        final TextView tvSecondValue = v.findViewById(R.id.tv_second_value);
        TextView tvSecond = v.findViewById(R.id.tv_second);
        final RelativeLayout rlRecordDelay = v.findViewById(R.id.rl_record_delay);
        ImageView ivClock = v.findViewById(R.id.iv_clock);
        final ImageView ivArrowRight = v.findViewById(R.id.iv_arrow_right);
        RelativeLayout rlTimeLine = v.findViewById(R.id.rl_time_line);
        View vTimeLineTop = v.findViewById(R.id.v_time_line_top);
        View vTimeLineMiddle = v.findViewById(R.id.v_separator_point_time_line);
        View vTimeLineBottom = v.findViewById(R.id.v_time_line_bottom);
        ImageView ivCircleMiddle = v.findViewById(R.id.iv_circle_medium);
        ImageView ivCirclesBigSmall = v.findViewById(R.id.iv_circles_small_big);
        RelativeLayout rlPrincipal = v.findViewById(R.id.lyPrincipal);
        final RelativeLayout rlBtnCenter = v.findViewById(R.id.rl_btn_center);
        final ImageView ivBtnCenter = v.findViewById(R.id.iv_btn_center);
        final TextView tvBtnCenter = v.findViewById(R.id.tv_btn_center);
        RelativeLayout rlBtnPaused = v.findViewById(R.id.lyBotonParo);
        RelativeLayout rlBtnTimes = v.findViewById(R.id.rl_right);
        Button btnStop = v.findViewById(R.id.btn_stop);

        // Setting this to zero makes the base set on the first tap equal the current elapsed time,
        // so the count starts at 0:00.
        getShiftActivity().timeWhenLoad = 0;

        // The chronometer stays hidden until the first tap starts loading.
        rlChronometer.setVisibility(View.GONE);
        ivBtnCenter.setImageResource(R.drawable.ic_truck);
        rlBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start time is taken at this first tap, when loading starts.
                getShiftActivity().currentLoad.setStartTime(new Date());
                ivBtnCenter.setImageResource(R.drawable.ic_flag);
                tvBtnCenter.setText("Fin de la carga");

                // The delay button and arrow are hidden once loading begins, so a delay can only
                // be recorded before the start tap.
                rlRecordDelay.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                rlChronometer.setVisibility(View.VISIBLE);

                // set cronometro a cero para quenta progresiva
                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer cArg) {
                        // The time is in milliseconds since the base. For 3,725,000 ms (1 h 2 min
                        // 5 s), time % 3600000 is 125000, so m = 2 and s = (125000 - 120000) /
                        // 1000 = 5. Whole hours are dropped, so the minutes return to 0 after each
                        // hour.
                        long time = SystemClock.elapsedRealtime() - cArg.getBase();
                        // minutos y segundos dentro de la hora en curso
                        int m = (int) (time % 3600000) / 60000;
                        int s = (int) (time % 3600000 - m * 60000) / 1000;
                        tvMinuteValue.setText(String.valueOf(m));
                        tvSecondValue.setText(StringTools.fillWithZeros(2, s));
                    }
                });
                // The base and the tick listener both use elapsedRealtime, so changes to the wall
                // clock do not affect the count. With timeWhenLoad at zero, counting starts from
                // this tap.
                chronometer.setBase(SystemClock.elapsedRealtime() + getShiftActivity().timeWhenLoad);
                chronometer.start();

                // Replacing the listener turns the same button into the finish action, so the
                // start time and the chronometer start are set only once per view.
                rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The activity's timeWhenStopped is cleared before the tons modal opens.
                        getShiftActivity().timeWhenStopped = 0;
                        getShiftActivity().createModalSetTons();
                    }
                });
            }
        });

        rlRecordDelay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getShiftActivity().createModalDelayTime();
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getShiftActivity().createModalShutdown();
            }
        });

        return v;
    }

    /**
     * The cast needs a ShiftShovelAnimActivity host, and it yields null while the fragment is not
     * attached.
     */
    public ShiftShovelAnimActivity getShiftActivity()
    {
        return (ShiftShovelAnimActivity)getActivity();
    }
}

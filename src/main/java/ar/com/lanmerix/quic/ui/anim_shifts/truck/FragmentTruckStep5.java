/*
 * Last screen of the truck cycle. A single center button, labelled for leaving the unload front,
 * calls createStep1 on the host activity to start the cycle again at step 1. The stop button opens
 * the shutdown modal, as it does on every other step.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.truck;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;

public class FragmentTruckStep5 extends Fragment {


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.shift_truck_step5, container, false);
        final RelativeLayout rlBtnCenter = v.findViewById(R.id.rl_btn_center);
        final TextView tvBtnCenter = v.findViewById(R.id.tv_btn_center);
        Button btnStop = v.findViewById(R.id.btn_stop);
        tvBtnCenter.setText("Salida del frente de descarga");
        // No state is touched here; step 1 checks selectedLoadSector to decide whether to wait for
        // arrival or skip straight to loading.
        rlBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShiftActivity().createStep1();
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

    public ShiftTruckAnimActivity getShiftActivity() {
        return (ShiftTruckAnimActivity) getActivity();
    }
}

/*
 * Runs the second step of the driller shift flow: it chooses the drilling front, or moves on to
 * step 3 when the host ShiftDrillAnimActivity already has a selectedFront. Without one, the center
 * button shows the drilling-front label, and a tap hides it and opens the activity's front modal.
 * That call passes the rl_after_arrival_load_front panel, which is hidden here. The stop button
 * opens the shutdown modal.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.driller;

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

public class FragmentDrillStep2 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shift_drill_step2, container, false);

        final RelativeLayout rlBtnCenter = view.findViewById(R.id.rl_btn_center);
        final TextView tvBtnCenter = view.findViewById(R.id.tv_btn_center);
        Button btnStop = view.findViewById(R.id.btn_stop);

        final RelativeLayout rlAfterArrivalLoadFront = view.findViewById(R.id.rl_after_arrival_load_front);
        rlAfterArrivalLoadFront.setVisibility(View.GONE);

        // With a front already chosen, createStep3 runs during onCreateView and the center button
        // gets no handler.
        if (getShiftActivity().selectedFront == null) {
            tvBtnCenter.setText("Frente de perforaci\u00f3n");
            rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlBtnCenter.setVisibility(View.GONE);
                    getShiftActivity().createModalSelectFront(rlAfterArrivalLoadFront);
                }
            });
        } else {
            getShiftActivity().createStep3();
        }

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShiftActivity().createModalShutdown();
            }
        });


        return view;
    }

    /**
     * Same cast as in the other steps; the host must be a ShiftDrillAnimActivity or this throws
     * ClassCastException.
     */
    public ShiftDrillAnimActivity getShiftActivity() {
        return (ShiftDrillAnimActivity) getActivity();
    }
}

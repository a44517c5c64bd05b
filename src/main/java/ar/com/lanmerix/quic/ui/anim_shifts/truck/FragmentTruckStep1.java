/*
 * First screen of the truck cycle. It inflates its layout and then does one of two things: it
 * waits for the driver to report arrival at the load front, or it hands over to step 2 at once
 * when the host activity already holds a load sector. All state lives on the host
 * ShiftTruckAnimActivity, reached through getShiftActivity, and each button forwards to one of its
 * methods.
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

public class FragmentTruckStep1 extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shift_truck_step1, container, false);
        final RelativeLayout rlBtnCenter = v.findViewById(R.id.rl_btn_center);
        final TextView tvBtnCenter = v.findViewById(R.id.tv_btn_center);
        Button btnStop = v.findViewById(R.id.btn_stop);
        final RelativeLayout rlAfterArrivalLoadFront = v.findViewById(R.id.rl_after_arrival_load_front);
        // Starts hidden and is handed to the arrival modal below rather than shown here.
        rlAfterArrivalLoadFront.setVisibility(View.GONE);
        // Without a load sector chosen yet, wait for arrival; otherwise go straight to loading
        if (getShiftActivity().selectedLoadSector == null) {
            tvBtnCenter.setText("Llegada al frente de carga");
            rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the button first stops a second tap from opening another arrival
                    // modal, since a gone view takes no clicks.
                    rlBtnCenter.setVisibility(View.GONE);
                    getShiftActivity().createModalArrivalToLoadFront(rlAfterArrivalLoadFront);
                }
            });
        } else {
            getShiftActivity().createStep2();
        }
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShiftActivity().createModalShutdown();
            }
        });
        return v;
    }

    /**
     * Casts the host on every call, so the fragment must sit in a ShiftTruckAnimActivity;
     * getActivity returns null once the fragment is detached.
     */
    public ShiftTruckAnimActivity getShiftActivity() {
        return (ShiftTruckAnimActivity) getActivity();
    }
}

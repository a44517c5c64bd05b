/*
 * Unload-side counterpart of step 1. It waits for a report of arrival at the unload front, unless
 * the activity already holds selectedUnloadFront, in which case it passes straight to step 4,
 * whose setup reads that front. The shovel label is hidden on this screen, and the stop button
 * opens the shutdown modal on the host.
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

public class FragmentTruckStep3 extends Fragment {

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.shift_truck_step3, container, false);
        final RelativeLayout rlBtnCenter = v.findViewById(R.id.rl_btn_center);
        final TextView tvBtnCenter = v.findViewById(R.id.tv_btn_center);
        Button btnStop = v.findViewById(R.id.btn_stop);
        final RelativeLayout rlAfterArrivalLoadFront = v.findViewById(R.id.rl_after_arrival_load_front);
        // Both panels start hidden; rlAfterArrivalLoadFront is handed to the unload arrival modal
        // below.
        rlAfterArrivalLoadFront.setVisibility(View.GONE);
        final RelativeLayout rlTvShovel = v.findViewById(R.id.rl_tv_shovel);
        rlTvShovel.setVisibility(View.GONE);
        // Without an unload front chosen yet, wait for arrival; otherwise go straight to unloading
        if (getShiftActivity().selectedUnloadFront == null) {
            tvBtnCenter.setText("Llegada al frente de descarga");
            rlBtnCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hidden before the modal opens, so the arrival tap cannot fire twice.
                    rlBtnCenter.setVisibility(View.GONE);
                    getShiftActivity().createModalArrivalToUnloadFront(rlAfterArrivalLoadFront);
                }
            });
        } else {
            getShiftActivity().createStep4();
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
     * Host cast shared with the other steps; it fails if the fragment sits in another activity.
     */
    public ShiftTruckAnimActivity getShiftActivity() {
        return (ShiftTruckAnimActivity) getActivity();
    }
}

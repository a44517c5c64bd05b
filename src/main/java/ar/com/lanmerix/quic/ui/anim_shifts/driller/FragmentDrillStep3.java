/*
 * Runs the third step of the driller shift flow, where tapping the center button asks the host
 * ShiftDrillAnimActivity to open its blasting modal.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.driller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ar.com.lanmerix.quic.R;

public class FragmentDrillStep3 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shift_drill_step3, container, false);

        final RelativeLayout rlBtnCenterBlasting = view.findViewById(R.id.rl_btn_center);

        rlBtnCenterBlasting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShiftActivity().createModalSetBlasting();
            }
        });

        return view;
    }

    /**
     * Requires a ShiftDrillAnimActivity host; the cast throws ClassCastException otherwise.
     */
    public ShiftDrillAnimActivity getShiftActivity() {
        return (ShiftDrillAnimActivity) getActivity();
    }
}

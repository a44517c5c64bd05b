/*
 * Starts the shovel's shift cycle. If the host activity has no load sector selected, a center
 * button for arriving at the loading face opens the sector selection modal. Otherwise the fragment
 * asks the activity for step 2 while its view is still being built. All shared state lives in the
 * host activity, and the stop button opens the shutdown modal.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.shovel;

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

public class FragmentShovelStep1 extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.shift_shovel_step1, container, false);

        final RelativeLayout rlBtnCenter = v.findViewById(R.id.rl_btn_center);
        final TextView tvBtnCenter = v.findViewById(R.id.tv_btn_center);
        Button btnStop = v.findViewById(R.id.btn_stop);
        final RelativeLayout rlAfterArrivalLoadFront = v.findViewById(R.id.rl_after_arrival_load_front);

        //se oculta view que se infla en el modal de seleccionar frente
        rlAfterArrivalLoadFront.setVisibility(View.GONE);

        // This check runs each time the view is created, so the prompt is skipped for as long as
        // the activity keeps a sector selected.
        if(getShiftActivity().selectedLoadSector == null)
        {
            //si no tenemos un frente seleccionado, mostrar proceso para ayudarlo a seleccionarlo
            tvBtnCenter.setText("Llegada al frente de carga");
            rlBtnCenter.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The button is hidden before the modal opens, and the load-front layout
                    // hidden above is passed to the modal to use.
                    rlBtnCenter.setVisibility(View.GONE);
                    getShiftActivity().createModalSelectSector(rlAfterArrivalLoadFront);
                }
            });
        }
        else
        {
            //si ya fue seleccionado, saltar al siguente paso
            getShiftActivity().createStep2();
        }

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
     * The host must be a ShiftShovelAnimActivity or the cast throws ClassCastException;
     * getActivity returns null when the fragment is not attached.
     */
    public ShiftShovelAnimActivity getShiftActivity()
    {
        return (ShiftShovelAnimActivity)getActivity();
    }
}

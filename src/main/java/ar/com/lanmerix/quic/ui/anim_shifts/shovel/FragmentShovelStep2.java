/*
 * Lets the operator pick the truck to load from a four-column grid of the shift's trucks, which
 * come from AppPreferences.getTrucksShift. A tap stores the chosen VehicleBean in the host
 * activity and then asks the activity for step 3. Long presses do nothing. The stop button opens
 * the shutdown modal, as in the other steps.
 */
package ar.com.lanmerix.quic.ui.anim_shifts.shovel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.adapters.TruckSelectionOnShiftRV;

public class FragmentShovelStep2 extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.shift_shovel_step2, container, false);

        RecyclerView rv = v.findViewById(R.id.rv_truck);
        Button btnStop = v.findViewById(R.id.btn_stop);

        //se carga camiones en rv
        TruckSelectionOnShiftRV adapter = new TruckSelectionOnShiftRV(getShiftActivity(), new IRecyclerViewListener()
        {
            @Override
            public void rvClickedItem(Object bean, int idComponente, RecyclerView.ViewHolder vh, RecyclerView.Adapter adapter)
            {
                // The vehicle is stored before createStep3 so the activity already holds it when
                // the next step runs. The cast from Object assumes the adapter hands back
                // VehicleBean items.
                getShiftActivity().selectedVehicle = (VehicleBean) bean;
                getShiftActivity().createStep3();
            }

            @Override
            public void rvLongClickedItem(Object bean, int idComponente, RecyclerView.ViewHolder vh, RecyclerView.Adapter adapter)
            {

            }
        });
        // The span of 4 is the number of trucks per grid row.
        adapter.setRecyclerView(rv, new GridLayoutManager(getShiftActivity(), 4));
        adapter.setItems(AppPreferences.getInstance().getTrucksShift());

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
     * The cast throws ClassCastException under any other host activity, and getActivity returns
     * null while the fragment is detached.
     */
    public ShiftShovelAnimActivity getShiftActivity()
    {
        return (ShiftShovelAnimActivity)getActivity();
    }
}

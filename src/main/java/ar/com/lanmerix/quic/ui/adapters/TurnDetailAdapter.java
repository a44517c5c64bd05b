/*
 * Shows workshift detail rows in a RecyclerView, one item_turn_detail card per
 * WorkshiftDetailBean. onCreateViewHolder inflates the card, and ViewHolder looks up its seven
 * text fields once. onBindViewHolder hands the bean at the bound position to setTurnDetail, which
 * writes the sector, material, tonnage, cycle, running hours, shutdown hours and reason.
 * refreshTurnDetails swaps the list and redraws every row.
 */
package ar.com.lanmerix.quic.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.WorkshiftDetailBean;

import java.util.ArrayList;

public class TurnDetailAdapter extends RecyclerView.Adapter<TurnDetailAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<WorkshiftDetailBean> mTurnDetails;

    public TurnDetailAdapter(ArrayList<WorkshiftDetailBean> mTurnDetails, Context context) {
        this.mTurnDetails = mTurnDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public TurnDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_turn_detail, parent, false);
        return new TurnDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TurnDetailAdapter.ViewHolder holder, final int position) {
        holder.setTurnDetail(mTurnDetails.get(position));
    }

    @Override
    public int getItemCount() {
        return mTurnDetails.size();
    }

    /**
     * Keeps a reference to the passed list rather than a copy, so later changes to that list
     * appear when rows are next bound; notifyDataSetChanged rebinds every row because no finer
     * change is reported.
     */
    public void refreshTurnDetails(ArrayList<WorkshiftDetailBean> mTurnDetails) {
        this.mTurnDetails = mTurnDetails;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvMaterial;
        private TextView tvTon;
        private TextView tvCycle;
        private TextView tvHsRunning;
        private TextView tvHsShutdown;
        private TextView tvReason;

        private WorkshiftDetailBean turnDetail;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_detail_title);
            tvMaterial = view.findViewById(R.id.tv_material_value);
            tvTon = view.findViewById(R.id.tv_ton_value);
            tvCycle = view.findViewById(R.id.tv_cycle_value);
            tvHsRunning = view.findViewById(R.id.tv_hs_running_value);
            tvHsShutdown = view.findViewById(R.id.tv_hs_shutdown_value);
            tvReason = view.findViewById(R.id.tv_reason_value);
        }

        public WorkshiftDetailBean getTurnDetail() {
            return turnDetail;
        }

        public void setTurnDetail(WorkshiftDetailBean turnDetail) {
            this.turnDetail = turnDetail;

            // A null bean leaves the text views untouched, so a recycled holder keeps showing the
            // previous row's values.
            if(this.turnDetail != null) {
                tvTitle.setText(this.turnDetail.getSector());
                tvMaterial.setText(this.turnDetail.getMaterial());
                // Values that are not text are converted with String.valueOf before display.
                tvTon.setText(String.valueOf(this.turnDetail.getTon()));
                tvCycle.setText(String.valueOf(this.turnDetail.getCycle()));
                tvHsRunning.setText(String.valueOf(this.turnDetail.getHsRunning()));
                tvHsShutdown.setText(String.valueOf(this.turnDetail.getHsShutdown()));
                tvReason.setText(this.turnDetail.getReason());
            }
        }
    }
}

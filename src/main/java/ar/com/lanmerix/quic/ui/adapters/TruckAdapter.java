/*
 * Lists vehicles in a plain adapter with at most one highlighted row. selectPosition toggles the
 * shared selectedPosition and triggers a redraw. getView inflates or reuses item_truck rows
 * through Holder, fills name, number and background color from the VehicleBean, then styles the
 * row from selectedPosition. The next button passed in is set to GONE by any row bound while
 * nothing is selected.
 */
package ar.com.lanmerix.quic.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;

import java.util.List;

public class TruckAdapter extends BaseAdapter {

    private Context mContext;

    private List<VehicleBean> vehicles;

    /**
     * Button owned by the caller; getView sets it to GONE each time it binds a row while
     * selectedPosition is null.
     */
    private Button next;

    /**
     * Index of the highlighted row, or null when none is; boxed as Integer so that null can mean
     * no selection.
     */
    private Integer selectedPosition = null;

    public TruckAdapter(Context mContext, List<VehicleBean> vehicles, Button next) {
        this.mContext = mContext;
        this.vehicles = vehicles;
        this.next = next;
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Toggles the selection: choosing the row already selected clears it, and any other position
     * replaces it. For example, with 2 selected, selectPosition(2) leaves null and
     * selectPosition(3) leaves 3; passing null also leaves null. The redraw reapplies the
     * highlight styling to the visible rows.
     */
    public void selectPosition(Integer position) {
        if (selectedPosition != null && selectedPosition.equals(position)) {
            selectedPosition = null;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list by reference and redraws; selectedPosition is kept as a bare index, so
     * after the swap it marks whichever vehicle sits at that position.
     */
    public void refreshTruks(List<VehicleBean> vehicles) {
        this.vehicles = vehicles;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view = null;
        // No recycled row is available, so item_truck is inflated without attaching it to the
        // parent, and its child views are looked up once and kept in a Holder tag so reuse skips
        // findViewById.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_truck, parent, false);
            holder.rlItem = view.findViewById(R.id.rlItem);
            holder.rlImage = view.findViewById(R.id.rl_image);
            holder.ivImage = view.findViewById(R.id.iv_image);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvNumber = view.findViewById(R.id.tv_number);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }

        final VehicleBean vehicle = vehicles.get(position);
        holder.tvName.setText(vehicle.getName());
        holder.tvNumber.setText(String.valueOf(vehicle.getDisplayNameId()));
        // getBackColor is used as a color resource id and resolved through the context's
        // resources.
        holder.rlImage.setBackgroundColor(mContext.getResources().getColor(vehicle.getBackColor()));

        // Every branch sets the image, typefaces and elevation, because a recycled row still
        // carries the styling of the row it showed before; elevation is only touched on Lollipop
        // and later, where setElevation exists.
        if (selectedPosition == null) {
            holder.ivImage.setImageResource(android.R.color.transparent);
            holder.tvName.setTypeface(null, Typeface.NORMAL);
            holder.tvNumber.setTypeface(null, Typeface.NORMAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.rlItem.setElevation(0);
            }
            next.setVisibility(View.GONE);
        } else if (position == selectedPosition) {
            holder.ivImage.setImageResource(R.drawable.iv_truck_selected);
            holder.tvName.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            holder.tvNumber.setTypeface(null, Typeface.BOLD);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.rlItem.setElevation(10);
            }
        } else {
            holder.ivImage.setImageResource(android.R.color.transparent);
            holder.tvName.setTypeface(null, Typeface.NORMAL);
            holder.tvNumber.setTypeface(null, Typeface.NORMAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.rlItem.setElevation(0);
            }
        }

        return view;
    }

    /**
     * Caches a row's child views; stored as the row's tag when it is inflated and read back when
     * the row is recycled.
     */
    public class Holder {
        RelativeLayout rlItem;
        RelativeLayout rlImage;
        ImageView ivImage;
        TextView tvName;
        TextView tvNumber;
    }

}

/*
 * Binds vehicles as toggleable cards for choosing trucks on a shift, building on AItemRecyclerView
 * with the item_selection_truck_shift layout. Each ViewHolder receives its VehicleBean through
 * setBean. Tapping the card flips the bean's checked flag, restyles the card and reports the bean
 * to the listener given to the constructor. The checked state lives in the bean itself, so a
 * rebound holder shows the state of its new bean.
 */
package ar.com.lanmerix.quic.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

public class TruckSelectionOnShiftRV extends AItemRecyclerView {

    public TruckSelectionOnShiftRV(Context context, IRecyclerViewListener listener) {
        super(context, listener, R.layout.item_selection_truck_shift);
    }

    /**
     * Crea el ViewHolder.
     * @param itemView Vista del elemento.
     * @return El ViewHolder.
     */
    @Override
    public AViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Clase que define un ViewHolder.
     * Este es el patron utilizado en los RecyclerView para optimización.
     * En esta misma clase manejamos como es dibujado (recycled), y mostrado, un elemento de la lista.
     */
    public class ViewHolder extends AViewHolder {

        protected TextView tvName;
        protected LinearLayout contentPanel;
        protected VehicleBean bean = null;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            contentPanel = itemView.findViewById(R.id.contentPanel);

            // The click handler works on whichever bean was last set, so setBean must run before
            // the card can be tapped.
            itemView.findViewById(R.id.contentPanel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag is flipped first so that colores and the listener both see
                            // the new state; the listener also gets the fixed arguments 0, null
                            // and null.
                            bean.setChecked(!bean.isChecked());

                            colores();

                            listener.rvClickedItem(bean, 0, null, null);
                        }
                    });

        }

        /**
         * Chooses the card look from the bean's checked flag: shadow_card4 with white text when
         * checked, shadow_card3 with black text otherwise. Both branches set both the background
         * and the text color, so a recycled holder loses its previous look.
         */
        public void colores() {
            if (bean.isChecked()) {
                contentPanel.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_card4));
                tvName.setTextColor(ContextCompat.getColor(context,R.color.white));

            } else {
                contentPanel.setBackground(ContextCompat.getDrawable(context,R.drawable.shadow_card3));
                tvName.setTextColor(ContextCompat.getColor(context,R.color.colorBlack));
            }
        }

        @Override
        public void setBean(ABean item) {
            // Expects a VehicleBean; any other ABean makes this cast throw ClassCastException.
            // Restyling here keeps a reused holder in step with the new bean's checked flag.
            this.bean = (VehicleBean) item;
            tvName.setText(bean.getName());

            colores();
        }

        @Override
        public ABean getBean() {
            return bean;
        }

    }

}

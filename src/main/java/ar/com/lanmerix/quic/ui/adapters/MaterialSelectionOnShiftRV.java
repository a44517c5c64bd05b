/*
 * Selection list of materials built on the project's AItemRecyclerView base, where tapping a row
 * toggles that material's checked flag. The flag lives on the MaterialBean, so setBean and the tap
 * handler both repaint from it through colores, and a recycled row shows the right state. Each
 * toggle is also reported to the base class listener.
 */
package ar.com.lanmerix.quic.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.materials.MaterialBean;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

public class MaterialSelectionOnShiftRV extends AItemRecyclerView {

    public MaterialSelectionOnShiftRV(Context context, IRecyclerViewListener listener) {
        super(context, listener, R.layout.item_selection_material_shift);
    }

    @Override
    public AViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends AViewHolder {

        protected MaterialBean bean = null;
        protected TextView tvName;
        protected LinearLayout contentPanel;

        /**
         * The click handler goes on the contentPanel view, so taps outside that panel do not
         * toggle the row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            contentPanel = itemView.findViewById(R.id.contentPanel);

            itemView.findViewById(R.id.contentPanel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is flipped before colores runs and before the listener is told, so
                    // both see the new state.
                    ViewHolder.this.bean.setChecked(!ViewHolder.this.bean.isChecked());
                    colores();
                    // The listener gets the bean, 0 and two nulls; the position argument is 0 for
                    // every row.
                    listener.rvClickedItem(ViewHolder.this.bean, 0, null, null);
                }
            });
        }

        /**
         * Checked rows get the shadow_card4 background and white text, unchecked rows get
         * shadow_card3 and black text; colores needs a bean to be bound first.
         */
        public void colores() {
            if (this.bean.isChecked()) {
                this.contentPanel.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_card4));
                this.tvName.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                this.contentPanel.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_card3));
                this.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            }
        }

        @Override
        public void setBean(ABean bean) {

            // The cast requires MaterialBean items, and a null bean fails at the name lookup
            // below.
            this.bean = (MaterialBean) bean;
            this.tvName.setText(this.bean.getName());

            colores();
        }

        @Override
        public ABean getBean() {
            return this.bean;
        }
    }
}

/*
 * Binds crusher report material entries to rows of a recycler list. The base adapter is given the
 * item_crusher_shift_detail layout and calls createViewHolder for each row view. Each holder shows
 * one material's name and truck count, and keeps the bound bean so getBean can return it.
 */
package ar.com.lanmerix.quic.ui.reports.crushers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.reports.CrusherReportBean;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

public class CrusherReportAdapterRV extends AItemRecyclerView {

	public CrusherReportAdapterRV(Context context, IRecyclerViewListener listener) {
        super(context, listener, R.layout.item_crusher_shift_detail);
	}
	
	@Override
	public AViewHolder createViewHolder(View itemView) {
		return new ViewHolder(itemView);
	}
	
	/**
	 * Looks up both text views once when it is created, so setBean only needs to fill them in.
	 */
	public class ViewHolder extends AViewHolder {
		private TextView tvMaterial, tvTrucks;
		private CrusherReportBean.Material itemMaterial = null;
		
		public ViewHolder(View iv) {
			super(iv);
			
			tvMaterial = iv.findViewById(R.id.tvMaterial);
			tvTrucks = iv.findViewById(R.id.tvTrucks);
		}
		
		@Override
		public void setBean(ABean bean) {
			// Any ABean other than a CrusherReportBean.Material fails this cast with a
			// ClassCastException.
			itemMaterial = (CrusherReportBean.Material) bean;
			tvMaterial.setText(itemMaterial.material);
			// The count is shown as text, so a count of 3 shows as "3".
			tvTrucks.setText(String.valueOf(itemMaterial.truckCount));
		}

		@Override
		public ABean getBean() {
			return itemMaterial;
		}
	}


}

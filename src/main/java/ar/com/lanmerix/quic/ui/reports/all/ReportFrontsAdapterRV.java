package ar.com.lanmerix.quic.ui.reports.all;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.reports.GeneralReportBean;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

/**
 * Adapter for the fronts of one report of the general shift report, using the item_report_front
 * layout. Values the server left empty are hidden, so drill rows show meters and blasting and the
 * others do not.
 */
public class ReportFrontsAdapterRV extends AItemRecyclerView {

	public ReportFrontsAdapterRV(Context context, IRecyclerViewListener listener) {
		super(context, listener, R.layout.item_report_front);
	}

	@Override
	public AViewHolder createViewHolder(View itemView) {
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends AViewHolder {
		private TextView tvFrontName, tvTons, tvMaterial, tvRunningTime, tvCycles, tvMeters, tvBlasting;
		private View lyTons, lyMaterial, lyRunningTime, lyCycles, lyMeters, lyBlasting;
		private GeneralReportBean.Front itemFront = null;

		public ViewHolder(View iv) {
			super(iv);

			tvFrontName = iv.findViewById(R.id.tvFrontName);
			lyTons = iv.findViewById(R.id.lyTons);
			tvTons = iv.findViewById(R.id.tvTons);
			lyMaterial = iv.findViewById(R.id.lyMaterial);
			tvMaterial = iv.findViewById(R.id.tvMaterial);
			lyRunningTime = iv.findViewById(R.id.lyRunningTime);
			tvRunningTime = iv.findViewById(R.id.tvRunningTime);
			lyCycles = iv.findViewById(R.id.lyCycles);
			tvCycles = iv.findViewById(R.id.tvCycles);
			lyMeters = iv.findViewById(R.id.lyMeters);
			tvMeters = iv.findViewById(R.id.tvMeters);
			lyBlasting = iv.findViewById(R.id.lyBlasting);
			tvBlasting = iv.findViewById(R.id.tvBlasting);
		}

		@Override
		public void setBean(ABean bean) {
			itemFront = (GeneralReportBean.Front) bean;

			tvFrontName.setText(isEmpty(itemFront.frontName) ? "-" : itemFront.frontName);
			showValue(lyTons, tvTons, itemFront.tonsLoaded);
			showValue(lyMaterial, tvMaterial, itemFront.material);
			showValue(lyRunningTime, tvRunningTime, itemFront.runningTime);
			showValue(lyCycles, tvCycles, itemFront.cicleCount);
			showValue(lyMeters, tvMeters, itemFront.drilledMeters);
			showValue(lyBlasting, tvBlasting, itemFront.blasting);
		}

		@Override
		public ABean getBean() {
			return itemFront;
		}

		/**
		 * Every row sets each block again, because a recycled row keeps the previous front's look.
		 */
		private void showValue(View container, TextView tvValue, String value) {
			if (isEmpty(value)) {
				container.setVisibility(View.GONE);
			} else {
				container.setVisibility(View.VISIBLE);
				tvValue.setText(value);
			}
		}

		private boolean isEmpty(String value) {
			// The fields are null when the server sent null.
			return value == null || value.trim().isEmpty();
		}
	}

}

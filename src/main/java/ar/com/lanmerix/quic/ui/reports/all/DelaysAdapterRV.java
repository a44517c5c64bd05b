/*
 * Binds each delay of a shift report to one row. A blank type shows as "-". A blank cause hides
 * its view. A null duration is shown as zero seconds in HH:mm:ss.
 */
package ar.com.lanmerix.quic.ui.reports.all;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.support.DateUtils;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

/**
 * Adapter for the delays of a shift report: type, cause and duration as HH:mm:ss, using the
 * item_delay layout.
 */
public class DelaysAdapterRV extends AItemRecyclerView {

	public DelaysAdapterRV(Context context, IRecyclerViewListener listener) {
		super(context, listener, R.layout.item_delay);
	}

	@Override
	public AViewHolder createViewHolder(View itemView) {
		return new ViewHolder(itemView);
	}

	public class ViewHolder extends AViewHolder {
		private TextView tvType, tvCause, tvDuration;
		private AShiftReportBean.ReportDelayItem itemDelay = null;

		public ViewHolder(View iv) {
			super(iv);

			tvType = iv.findViewById(R.id.tvType);
			tvCause = iv.findViewById(R.id.tvCause);
			tvDuration = iv.findViewById(R.id.tvDuration);
		}

		@Override
		public void setBean(ABean bean) {
			// The adapter must be given ReportDelayItem beans, because any other ABean fails this
			// cast with a ClassCastException.
			itemDelay = (AShiftReportBean.ReportDelayItem) bean;

			// A plain delay comes with an empty type and cause.
			String type = itemDelay.getType();
			tvType.setText(type == null || type.trim().isEmpty() ? "-" : type);

			String cause = itemDelay.getCause();
			if (cause == null || cause.trim().isEmpty()) {
				// GONE also frees the space the cause would take. The VISIBLE branch is needed
				// because a recycled row may have hidden the cause for an earlier delay.
				tvCause.setVisibility(View.GONE);
			} else {
				tvCause.setVisibility(View.VISIBLE);
				tvCause.setText(cause);
			}

			// A null duration counts as 0, as in calcularTotal.
			Integer duration = itemDelay.getTotalDuration();
			tvDuration.setText(DateUtils.secondsToHHmmss(duration == null ? 0 : duration.intValue()));
		}

		@Override
		public ABean getBean() {
			return itemDelay;
		}
	}

}

/*
 * AItemRecyclerView binds rows through setBean and passes what getBean returns to its tap and
 * long-press listeners as the tapped item.
 */
package ar.com.lanmerix.quic.support.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ar.com.lanmerix.quic.beans.ABean;

/**
 * Holder of one bean; setBean draws it.
 */
public abstract class AViewHolder extends RecyclerView.ViewHolder {

	public AViewHolder(View itemView) {
		super(itemView);
	}

	public abstract void setBean(ABean bean);

	public abstract ABean getBean();
}

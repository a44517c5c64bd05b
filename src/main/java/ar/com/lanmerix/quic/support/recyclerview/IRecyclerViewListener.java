package ar.com.lanmerix.quic.support.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Receives taps and long presses on the items of an AItemRecyclerView.
 */
public interface IRecyclerViewListener {

	void rvClickedItem(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter);

	void rvLongClickedItem(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter);
}

/*
 * Lists sectors in a spinner. The constructor loads the caller's sectors into the ArrayAdapter.
 * getView inflates item_simple_spinner and writes the sector's name into tvText1, and the
 * drop-down reuses that row. convertView is ignored, so every shown row is inflated again.
 */
package ar.com.lanmerix.quic.ui.spinner_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.sectors.SectorBean;

import java.util.List;

public class SectorSpinnerAdapter extends ArrayAdapter<SectorBean> {

	/**
	 * Sectors appear in the order of the given list.
	 */
	public SectorSpinnerAdapter(Context context, List<SectorBean> origins) {
		super(context, R.layout.item_simple_spinner);
		addAll(origins);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectorBean si = getItem(position);
		
		// Every call inflates a fresh row and returns lyItem, its root.
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_simple_spinner, null);
		((TextView) v.findViewById(R.id.tvText1)).setText(si.getName());
		return v.findViewById(R.id.lyItem);
	}
	
	/**
	 * Drop-down rows are built by getView and match the selected row.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}

/*
 * Lists fronts in a spinner. The constructor loads the caller's fronts into the ArrayAdapter.
 * getView inflates item_simple_spinner and writes the front's name into tvText1, and the drop-down
 * list reuses the same row. convertView is ignored, so each shown row is inflated again.
 */
package ar.com.lanmerix.quic.ui.spinner_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.sectors.FrontBean;

import java.util.List;

public class FrontSpinnerAdapter extends ArrayAdapter<FrontBean> {

	/**
	 * Fronts appear in the order of the given list.
	 */
	public FrontSpinnerAdapter(Context context, List<FrontBean> origins) {
		super(context, R.layout.item_simple_spinner);
		addAll(origins);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrontBean si = getItem(position);
		
		
		// Each call inflates a fresh row. The returned view is lyItem, the inflated root.
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_simple_spinner, null);
		((TextView) v.findViewById(R.id.tvText1)).setText(si.getName());
		
		
		
		return v.findViewById(R.id.lyItem);
	}
	
	/**
	 * The drop-down rows are built by getView, so they look the same as the selected row.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}

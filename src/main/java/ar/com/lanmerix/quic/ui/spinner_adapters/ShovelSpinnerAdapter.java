/*
 * Lists shovels in a spinner. The constructor loads the caller's shovels into the ArrayAdapter.
 * getView inflates item_simple_spinner and puts the shovel's name into tvText1, and the drop-down
 * shows the same row. convertView is never reused, so each displayed row costs one inflation.
 */
package ar.com.lanmerix.quic.ui.spinner_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.shovel.ShovelBean;

import java.util.List;

public class ShovelSpinnerAdapter extends ArrayAdapter<ShovelBean> {

	/**
	 * Shovels show in the order of the given list.
	 */
	public ShovelSpinnerAdapter(Context context, List<ShovelBean> origins) {
		super(context, R.layout.item_simple_spinner);
		addAll(origins);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShovelBean si = getItem(position);
		// A new row is inflated per call. The view handed back is lyItem, the inflated root.
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_simple_spinner, null);
		((TextView) v.findViewById(R.id.tvText1)).setText(si.getName());
		return v.findViewById(R.id.lyItem);
	}
	
	/**
	 * The drop-down rows come from getView, so they match the closed spinner.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}

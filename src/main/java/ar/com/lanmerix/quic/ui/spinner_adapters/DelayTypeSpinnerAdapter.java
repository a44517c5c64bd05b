/*
 * Lists delay types in a spinner. Unlike the other spinner adapters, it takes no list from the
 * caller and fills itself from DelayTypeBean.createTypes(). getView inflates item_simple_spinner
 * and writes the type's name into tvText1, and the drop-down shows the same row.
 */
package ar.com.lanmerix.quic.ui.spinner_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.shifts.DelayTypeBean;

public class DelayTypeSpinnerAdapter extends ArrayAdapter<DelayTypeBean> {

	public DelayTypeSpinnerAdapter(Context context) {
		super(context, R.layout.item_simple_spinner);
		// The types shown are fixed by createTypes at construction.
		addAll(DelayTypeBean.createTypes());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DelayTypeBean si = getItem(position);
		
		// A new row is inflated on each call, and lyItem, its root, is returned.
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_simple_spinner, null);
		((TextView) v.findViewById(R.id.tvText1)).setText(si.getName());
		return v.findViewById(R.id.lyItem);
	}
	

	/**
	 * Drop-down rows come from getView, so they match the closed spinner.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}

/*
 * Lists materials in a spinner. The constructor loads the caller's materials into the
 * ArrayAdapter. getView inflates item_simple_spinner and puts the material's name into tvText1,
 * and the drop-down shows that same row. convertView is never reused, so each row shown means one
 * inflation.
 */
package ar.com.lanmerix.quic.ui.spinner_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.materials.MaterialBean;

import java.util.List;

public class MaterialSpinnerAdapter extends ArrayAdapter<MaterialBean> {

	/**
	 * Materials show in the order of the given list.
	 */
	public MaterialSpinnerAdapter(Context context, List<MaterialBean> origins) {
		super(context, R.layout.item_simple_spinner);
		addAll(origins);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaterialBean si = getItem(position);
		
		// A new row is inflated per call, and lyItem, its root, is returned.
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_simple_spinner, null);
		((TextView) v.findViewById(R.id.tvText1)).setText(si.getName());
		return v.findViewById(R.id.lyItem);
	}
	
	/**
	 * The drop-down uses getView, so its rows match the closed spinner.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}

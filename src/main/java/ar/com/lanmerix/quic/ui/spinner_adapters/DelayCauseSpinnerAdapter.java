/*
 * Lists delay causes in a spinner. The constructor loads the given causes into the ArrayAdapter.
 * getView inflates item_simple_spinner and puts the cause's name into tvText1, and the drop-down
 * uses the same row. convertView is never reused, so each shown row costs one inflation.
 */
package ar.com.lanmerix.quic.ui.spinner_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.shifts.DelayCauseBean;

import java.util.List;

public class DelayCauseSpinnerAdapter extends ArrayAdapter<DelayCauseBean> {

	/**
	 * Causes show in the spinner in the order of the given list.
	 */
	public DelayCauseSpinnerAdapter(Context context, List<DelayCauseBean> origins) {
		super(context, R.layout.item_simple_spinner);
		addAll(origins);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DelayCauseBean si = getItem(position);
		// A new row is inflated on every call. The view returned, lyItem, is the row's root, so it
		// has no parent.
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_simple_spinner, null);
		((TextView) v.findViewById(R.id.tvText1)).setText(si.getName());
		return v.findViewById(R.id.lyItem);
	}
	
	/**
	 * Drop-down rows have the same look as the closed spinner, since they come from getView.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}

/*
 * Shows the approved evaluations of a CheckerEvalsContainer, switching between a list layout and
 * an empty layout. newInstance stores the container, serialized, in the fragment arguments.
 * onCreateView reads it back, hides both layouts, and fills them 200 ms later. After that,
 * MaintenanceActivity pushes each newer container through update. Taps and long taps on an
 * approved evaluation reach openPolicyDetails, which takes no action.
 */
package ar.com.lanmerix.quic.ui.manteinance;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalsContainer;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.checker.CheckerEvalsRV;

public class MaintenanceApprovedFragment extends Fragment implements IRecyclerViewListener {

	private CheckerEvalsContainer container;

	//Views
	private RecyclerView rv;
	private RelativeLayout lyContent;
	private RelativeLayout lyEmpty;

	public MaintenanceApprovedFragment() {
	}

	public static MaintenanceApprovedFragment newInstance(CheckerEvalsContainer container) {
		MaintenanceApprovedFragment fragment = new MaintenanceApprovedFragment();
		Bundle args = new Bundle();
		args.putSerializable("container", container);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.approved_fragment, container, false);
		// The container is read from the arguments each time the view is created, so a recreated
		// view starts from the newInstance container until the next update.
		this.container = (CheckerEvalsContainer) getArguments().getSerializable("container");

		rv = view.findViewById(R.id.rv);
		lyContent = view.findViewById(R.id.lyContent);
		lyEmpty = view.findViewById(R.id.lyEmpty);

		// Both layouts stay hidden until the delayed createIncidents picks one of them.
		lyContent.setVisibility(View.GONE);
		lyEmpty.setVisibility(View.GONE);

		//Handler para que refresque adecuadamente
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				createIncidents();
			}
		}, 200);

		return view;
	}

	/**
	 * Needs the views that onCreateView binds, because createIncidents sets their visibility.
	 */
	public void update(CheckerEvalsContainer container){
		this.container = container;
		createIncidents();
	}

	private void createIncidents() {
		// An empty approved list shows lyEmpty; a list with any entries shows lyContent.
		if (container.getApproved().isEmpty()) {
			lyContent.setVisibility(View.GONE);
			lyEmpty.setVisibility(View.VISIBLE);
		} else {
			lyContent.setVisibility(View.VISIBLE);
			lyEmpty.setVisibility(View.GONE);
		}
		// A new CheckerEvalsRV is built on every refresh and is handed the RecyclerView and the
		// approved list.
		CheckerEvalsRV rvAd = new CheckerEvalsRV(getContext(), this);
		rvAd.setRecyclerView(rv);
		rvAd.setItems(container.getApproved());
	}

	@Override
	public void rvClickedItem(Object objeto, int pos, RecyclerView.ViewHolder holder, RecyclerView.Adapter adap) {
		if (objeto instanceof CheckerEvalBean){
			openPolicyDetails((CheckerEvalBean) objeto);
		}
	}

	@Override
	public void rvLongClickedItem(Object objeto, int pos, RecyclerView.ViewHolder holder, RecyclerView.Adapter adap) {
		if (objeto instanceof CheckerEvalBean){
			openPolicyDetails((CheckerEvalBean) objeto);
		}
	}

	private void openPolicyDetails(CheckerEvalBean evaluation) {
		//No action for approved evaluations
	}

}

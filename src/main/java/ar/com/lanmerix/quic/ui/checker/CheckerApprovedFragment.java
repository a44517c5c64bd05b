/*
 * Lists the approved evaluations of a `CheckerEvalsContainer`. The container travels in the
 * fragment's arguments from `newInstance` and is read again in `onCreateView`; the list is built
 * 200 ms after the view exists. `update` swaps in a fresh container from the activity's polling
 * and rebuilds the list. Clicks and long clicks both hand the evaluation to
 * `CheckerActivity.openDetails`.
 */
package ar.com.lanmerix.quic.ui.checker;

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

public class CheckerApprovedFragment extends Fragment implements IRecyclerViewListener {

    // ui
    private RelativeLayout lyContent;
    private RelativeLayout lyEmpty;
    private RecyclerView rv;
    // datos
    private CheckerEvalsContainer container;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.approved_fragment, container, false);
        // Read from the arguments each time the view is created, so a rebuilt view starts from the
        // construction-time container rather than the last `update`.
        this.container = (CheckerEvalsContainer) getArguments().getSerializable("container");
        // defino la ui
        lyContent = v.findViewById(R.id.lyContent);
        lyEmpty = v.findViewById(R.id.lyEmpty);
        // Both panels start hidden until `createIncidents` picks which one to show.
        lyContent.setVisibility(View.GONE);
        lyEmpty.setVisibility(View.GONE);
        rv = v.findViewById(R.id.rv);
        // demoro un poco la creacion de la lista de evaluaciones
        Handler handler = new Handler();
        // `createIncidents` uses the views found above, so it needs `onCreateView` to have run
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createIncidents();
            }
        }, 200);
        return v;
    }

    public static CheckerApprovedFragment newInstance(CheckerEvalsContainer container) {
        CheckerApprovedFragment fragment = new CheckerApprovedFragment();
        Bundle args = new Bundle();
        // The container is stored under "container", the key `onCreateView` reads; it must be
        // `Serializable` to go into the bundle.
        args.putSerializable("container", container);
        fragment.setArguments(args);
        return fragment;
    }

    public void update(CheckerEvalsContainer container) {
        this.container = container;
        createIncidents();
    }

    private void createIncidents() {
        // muestro el contenido
        if(container.getApproved().isEmpty()) {
            // An empty approved list shows the empty panel instead of the list.
            lyContent.setVisibility(View.GONE);
            lyEmpty.setVisibility(View.VISIBLE);
        } else {
            lyContent.setVisibility(View.VISIBLE);
            lyEmpty.setVisibility(View.GONE);
        }
        // añadimos las evaluaciones
        CheckerEvalsRV rv = new CheckerEvalsRV(getContext(), this);
        // A new adapter wrapper is made on each call and given the whole approved list, replacing
        // the previous items.
        rv.setRecyclerView(this.rv);
        rv.setItems(this.container.getApproved());
    }

    // implements

    @Override
    public void rvClickedItem(Object object, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
        // Items that aren't `CheckerEvalBean` are ignored.
        if(object instanceof CheckerEvalBean) {
            openPolicyDetails((CheckerEvalBean) object);
        }
    }

    @Override
    public void rvLongClickedItem(Object object, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
        if(object instanceof CheckerEvalBean) {
            openPolicyDetails((CheckerEvalBean) object);
        }
    }

    private void openPolicyDetails(CheckerEvalBean eval) {
        // When the fragment is detached `getActivity` is null, so the `instanceof` check fails and
        // nothing happens.
        if(getActivity() instanceof CheckerActivity) {
            ((CheckerActivity) getActivity()).openDetails(eval);
        }
    }
}

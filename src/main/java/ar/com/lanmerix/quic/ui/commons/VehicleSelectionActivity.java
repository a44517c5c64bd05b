/*
 * Landscape screen where the user picks a vehicle from a grid filled with the presenter's
 * available list and reserves it. The activity tracks the selection itself, in step with
 * TruckAdapter's own toggle, and shows the next button only while a vehicle is selected. Next
 * shows a progress dialog and asks the presenter to reserve; the success, failure and
 * service-error callbacks each close that dialog, and success lets the presenter move on. Leaving
 * by the close icon, the back button or the system back key asks to end the shift instead.
 */
package ar.com.lanmerix.quic.ui.commons;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.presenters.VehicleSelectionPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.adapters.TruckAdapter;

import java.util.List;

/**
 * Lists the available vehicles and reserves the chosen one.
 */
public class VehicleSelectionActivity extends BaseActivity implements
		VehicleSelectionPresenter.IView {

	private VehicleSelectionPresenter presenter;

	private ImageView ivClose;
	private GridView gvVehicles;
	private Button btnBack;
	private Button btnNext;

	private TruckAdapter adapter;
	/**
	 * The same list the adapter shows, so a grid position indexes it directly in the next button's
	 * handler.
	 */
	private List<VehicleBean> vehicles;

	/**
	 * Mirrors the adapter's selection, which it does not expose: null means none.
	 */
	private Integer selectedPosition = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_selection);

		// The presenter is built before initComponent because the grid is filled from its
		// available vehicles.
		presenter = new VehicleSelectionPresenter(this, getIntent().getExtras());

		initComponent();
	}

	private void initComponent() {

		this.getSupportActionBar().hide();
		// Requesting landscape while the device is in portrait makes Android recreate the
		// activity, which runs onCreate again with a new presenter.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		ivClose = findViewById(R.id.iv_close);
		gvVehicles = findViewById(R.id.gv_vehicles);
		btnBack = findViewById(R.id.btn_back);
		btnNext = findViewById(R.id.btn_next);
		// Next stays hidden until a vehicle is selected.
		btnNext.setVisibility(View.GONE);

		vehicles = presenter.getAvailableVehicles();
		adapter = new TruckAdapter(this, vehicles, btnNext);
		gvVehicles.setAdapter(adapter);
		// tv_empty is shown in place of the grid when the vehicle list is empty.
		gvVehicles.setEmptyView(findViewById(R.id.tv_empty));

		gvVehicles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter toggles the same way: a second tap on the selected vehicle clears it.
				if (selectedPosition != null && selectedPosition == position) {
					selectedPosition = null;
				} else {
					selectedPosition = position;
				}
				// Called on every tap, including the one that deselects, so the adapter's own
				// toggle stays in step with selectedPosition; for example, taps at 2 then 2 leave
				// nothing selected, and taps at 2 then 5 leave 5.
				adapter.selectPosition(position);

				// The adapter only hides next, so it is shown here.
				btnNext.setVisibility(selectedPosition == null ? View.GONE : View.VISIBLE);
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next is hidden without a selection, and this check also keeps a null index from
				// being unboxed below.
				if (selectedPosition == null) {
					return;
				}
				showProgressDialog();
				presenter.requestReserveVehicle(vehicles.get(selectedPosition));
			}
		});
	}

	@Override
	public void onReserveVehicleSuccess() {
		dismissProgressDialog();
		presenter.goNext();
	}

	@Override
	public void onReserveVehicleFailure(String errorMessage) {
		dismissProgressDialog();
		// The manager sends null for answers other than 423.
		if (errorMessage == null || errorMessage.trim().isEmpty()) {
			// A blank or missing message falls back to the generic reserve error string.
			errorMessage = getString(R.string.a_vehicle_selection_reserve_error);
		}
		showMessage("Error", errorMessage);
	}

	@Override
	public void onServiceRequestError(IFailureEvent e) {
		this.dismissProgressDialog();
		// Other failure types only close the progress dialog and show no message.
		if (e instanceof ConnectionFailureEvent) {
			this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceConnectionError));
		} else if (e instanceof ServerFailureEvent) {
			this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceError));
		}
	}

	@Override
	protected void onEventReceived(Object sender, Object event) {
	}

	/**
	 * The close icon and the back button both end up here, so every exit asks to confirm ending
	 * the shift.
	 */
	@Override
	public void onBackPressed() {

		showMessage("Turno", "¿Confirma que desea cerrar el turno?", getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// endShift runs only on OK; cancel does nothing and the screen stays
							// open.
							presenter.endShift();
						} catch (Exception e) {
							// Falls back to toString() because getMessage() may be null.
							showMessage("Error", e.getMessage() != null ? e.getMessage() : e.toString());
						}
					}
				}, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// NOTHING
					}
				});

	}

	@Override
	public APresenter getPresenter() {
		return presenter;
	}

	@Override
	public Context getContext() {
		return this;
	}

}

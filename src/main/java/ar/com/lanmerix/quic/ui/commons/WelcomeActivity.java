/*
 * Home screen for a signed-in user before a shift starts. It greets the stored user by name, and
 * the start button shows a progress dialog and asks WelcomePresenter to start the shift. The
 * presenter answers through onStartShiftSuccess, onStartShiftFailure or onServiceRequestError, and
 * each one dismisses that dialog first. On success the screen opens the activity for the stored
 * user's type and finishes itself.
 */
package ar.com.lanmerix.quic.ui.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.users.EUserType;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.WelcomePresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.checker.CheckerActivity;
import ar.com.lanmerix.quic.ui.crusher.shift.ShiftCrusherActivity;
import ar.com.lanmerix.quic.ui.manteinance.MaintenanceActivity;

/**
 * Home of a signed-in user without an active shift. Starting the shift leads to the screen of the
 * user's type.
 */
public class WelcomeActivity extends BaseActivity implements WelcomePresenter.IView {

	private WelcomePresenter presenter;

	private TextView tvWelcome;
	private Button btnStartShift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		initComponent();

		// The click listener reads this field only when tapped, and by then onCreate has returned,
		// so creating the presenter after initComponent still gives the listener a presenter.
		presenter = new WelcomePresenter(this);
	}

	private void initComponent() {

		this.getSupportActionBar().hide();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		tvWelcome = findViewById(R.id.tv_welcome);
		btnStartShift = findViewById(R.id.btn_start_shift);

		UserBean userBean = AppPreferences.getInstance().getUserBean();
		// With no stored user or no name, the greeting keeps whatever text the layout gives it.
		if (userBean != null && userBean.getName() != null) {
			tvWelcome.setText(getString(R.string.a_welcome_greeting, userBean.getName()));
		}

		btnStartShift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until one of the presenter callbacks below dismisses it.
				showProgressDialog();
				presenter.requestStartShift();
			}
		});
	}

	/**
	 * Routes as sign-in does for an active shift without evaluations.
	 */
	@Override
	public void onStartShiftSuccess(Long shiftId) {
		dismissProgressDialog();

		UserBean userBean = AppPreferences.getInstance().getUserBean();
		EUserType type = userBean.getType();

		Intent intent;
		// The type is compared as EUserType.X.equals(type), so a null type matches no branch and
		// goes to VehicleSelectionActivity, as does any type not named here.
		if (EUserType.CRUSHER.equals(type)) {
			intent = new Intent(this, ShiftCrusherActivity.class);
		} else if (EUserType.SUPERVISOR.equals(type)) {
			intent = new Intent(this, CheckerActivity.class);
		} else if (EUserType.MAINTEINER.equals(type)) {
			intent = new Intent(this, MaintenanceActivity.class);
		} else {
			intent = new Intent(this, VehicleSelectionActivity.class);
		}

		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back on the shift screen does not
		// return here.
		finish();
	}

	@Override
	public void onStartShiftFailure(String errorMessage) {
		dismissProgressDialog();
		// The manager may send an empty message, leaving the text to this screen.
		if (errorMessage == null || errorMessage.trim().isEmpty()) {
			errorMessage = getString(R.string.a_welcome_start_shift_error);
		}
		showMessage("Error", errorMessage);
	}

	@Override
	public void onServiceRequestError(IFailureEvent e) {
		this.dismissProgressDialog();
		// Other kinds of failure event only dismiss the progress dialog and show no message.
		if (e instanceof ConnectionFailureEvent) {
			this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceConnectionError));
		} else if (e instanceof ServerFailureEvent) {
			this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceError));
		}
	}

	@Override
	protected void onEventReceived(Object sender, Object event) {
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

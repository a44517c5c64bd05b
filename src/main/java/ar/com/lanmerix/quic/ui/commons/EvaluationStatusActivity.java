/*
 * Shows the state of one evaluation that the presenter fetches, and asks for it again every ten
 * seconds while it is pending or under maintenance. onCreate looks up the views, wires the three
 * buttons, then builds the presenter from the launching intent's extras and sends the first
 * request. Each successful response is stored on the saved user bean and fills the labels, and it
 * either re-posts or cancels the shared runnable on the handler. finish is overridden to drop any
 * queued poll, so each button calls finish before it starts the next screen.
 */
package ar.com.lanmerix.quic.ui.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.questions.EEvalStatus;
import ar.com.lanmerix.quic.beans.questions.EvaluationStatusBean;
import ar.com.lanmerix.quic.beans.users.EUserType;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.EvaluationStatusPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.anim_shifts.driller.ShiftDrillAnimActivity;
import ar.com.lanmerix.quic.ui.anim_shifts.shovel.ShiftShovelAnimActivity;
import ar.com.lanmerix.quic.ui.anim_shifts.truck.ShiftTruckAnimActivity;

public class EvaluationStatusActivity extends BaseActivity implements EvaluationStatusPresenter.IView {

	private Handler handler;

	private ImageView ivClose;
	private TextView tvEvaluationValue;
	private TextView tvApproverValue;
	private TextView tvStateValue;
	private TextView tvApproverCommentValue;
	private Button btnStartTurn;
	private Button btnGoTrack;
	private RelativeLayout rlApproverComment;

	private boolean areWaiting = false;
	private EEvalStatus status = null;
	
	private EvaluationStatusPresenter presenter;
	
	/**
	 * Posted only by reprogramarHandler, and each run sends exactly one request. Polling continues
	 * only because the success callback posts it again, so it is a chain of single requests rather
	 * than a repeating timer.
	 */
	final Runnable runnable = new Runnable() {
        public void run() {
        	presenter.requestEvaluationStatus();
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_status);

		// Handler() binds to the current thread's looper, so the posted runnable runs on the UI
		// thread.
		handler = new Handler();

		initComponent();

		// Labels stay blank until the first response arrives.
		tvEvaluationValue.setText("");
		tvApproverValue.setText("");
		tvStateValue.setText("");
		tvApproverCommentValue.setText("");

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Finishing first cancels polling, as the other two buttons do.
				finish();

				Intent intent = new Intent(getApplicationContext(),
						VehicleSelectionActivity.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the next
				// screen cannot return here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});

		btnStartTurn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

				UserBean userBean = AppPreferences.getInstance().getUserBean();

				// The user type picks the shift screen; a type other than these three finishes
				// this screen without starting another one.
				if (userBean.getType().equals(EUserType.TRUCK)) {

					Intent intent = new Intent(getApplicationContext(),
							ShiftTruckAnimActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

				} else if (userBean.getType().equals(EUserType.SHOVEL)) {

					Intent intent = new Intent(getApplicationContext(),
							ShiftShovelAnimActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

				} else if (userBean.getType().equals(EUserType.DRILLER)) {

					Intent intent = new Intent(getApplicationContext(),
							ShiftDrillAnimActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

				}

			}
		});

		btnGoTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

				Intent intent = new Intent(getApplicationContext(),
						VehicleSelectionActivity.class);
				// Only this button passes the evaluation id under "evaluation_id"; the close icon
				// opens the same screen without it.
				intent.putExtra("evaluation_id", presenter.getEvaluationId());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		
		// Created after the listeners are wired, which works because the listeners read presenter
		// only when clicked.
		presenter = new EvaluationStatusPresenter(this, this.getIntent().getExtras());
		presenter.requestEvaluationStatus();

	}

	@Override
	public void onGetEvaluationStatusSuccess(EvaluationStatusBean evalStatusBean) {
		EEvalStatus status = evalStatusBean.getStatus();

		// A null status shows a toast and returns before storing or rescheduling, so polling stops
		// here.
		if (status == null) {
			
			Toast.makeText(this, "¿status null?", Toast.LENGTH_SHORT).show();
			return;
		}

		// Read, modify and write back: the evaluation is added to the saved user bean and the bean
		// is handed to setUserBean so later reads see it.
		UserBean userBean = AppPreferences.getInstance().getUserBean();
		userBean.addCurrentEvaluation(evalStatusBean);
		AppPreferences.getInstance().setUserBean(userBean);

		tvEvaluationValue.setText("Control diario #" + evalStatusBean.getId());

		// PENDING and MAINTENANCE keep polling and offer the track button. REJECTED, APPROVED and
		// MAINTENANCE_DONE stop polling. Any value not listed only updates the id label and posts
		// nothing, which ends polling.
		switch (status) {
		
		case PENDING:

			// Re-posting on every pending response gives one request each ten seconds until the
			// status changes or the screen finishes.
			reprogramarHandler();
			rlApproverComment.setVisibility(View.GONE);
			btnStartTurn.setVisibility(View.GONE);
			btnGoTrack.setVisibility(View.VISIBLE);
			tvStateValue.setText(getResources().getString(
					R.string.a_evaluation_tv_state_value_pending));
			tvStateValue.setBackgroundResource(R.drawable.tv_background_gray);
			tvApproverCommentValue.setText("");
			tvApproverValue.setText("");
			break;

		case MAINTENANCE:

			reprogramarHandler();
			rlApproverComment.setVisibility(View.GONE);
			btnStartTurn.setVisibility(View.GONE);
			btnGoTrack.setVisibility(View.VISIBLE);
			tvStateValue.setText(getResources().getString(
					R.string.a_evaluation_tv_state_value_maintenance));
			tvStateValue.setBackgroundResource(R.drawable.tv_background_gray);
			tvApproverCommentValue.setText("");
			tvApproverValue.setText("");
			break;

		case REJECTED:

			cancelarHandler();
			btnStartTurn.setVisibility(View.GONE);
			btnGoTrack.setVisibility(View.VISIBLE);
			tvStateValue.setText(getResources().getString(
					R.string.a_evaluation_tv_state_value_rejact));
			tvStateValue.setBackgroundResource(R.drawable.tv_background_red);
			rlApproverComment.setVisibility(View.VISIBLE);
			tvApproverCommentValue
					.setText(evalStatusBean.getSupervisorComments());
			tvApproverValue.setText(evalStatusBean.getSupervisorName());
			break;

		case APPROVED:
		case MAINTENANCE_DONE:
		
			cancelarHandler();
			btnStartTurn.setVisibility(View.VISIBLE);
			btnGoTrack.setVisibility(View.GONE);
			tvStateValue.setText(getResources().getString(
					R.string.a_evaluation_tv_state_value_approve));
			tvStateValue.setBackgroundResource(R.drawable.tv_background_green);
			tvApproverCommentValue
					.setText(evalStatusBean.getSupervisorComments());
			rlApproverComment.setVisibility(View.VISIBLE);
			tvApproverValue.setText(evalStatusBean.getSupervisorName());
			break;
			
	}

	}

	/**
	 * Nothing is rescheduled here, so a single failed request ends polling.
	 */
	@Override
	public void onGetEvaluationStatusFailure(String error) {

		Toast.makeText(this, "Error: " + error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void finish() {
		// Removing the queued poll first keeps a request from being sent after the screen has
		// closed.
		cancelarHandler();
		super.finish();
	}

	private void cancelarHandler() {
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}
	
	private void reprogramarHandler() {

		if (handler == null) {
			handler = new Handler();
		}

		// Removing before posting keeps at most one poll queued. The delay is 10000 ms, or ten
		// seconds.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 10000);

	}

	@Override
	protected void onEventReceived(Object sender, Object event) {
	}

	@Override
	public void onServiceRequestError(IFailureEvent e) {
		// The progress dialog is dismissed for every failure, but a message is shown only for the
		// two known failure types.
		this.dismissProgressDialog();
        if (e instanceof ConnectionFailureEvent) {
            this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceConnectionError));
        } else if (e instanceof ServerFailureEvent) {
        	this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceError));
        }
	}

	private void initComponent() {
		
		this.getSupportActionBar().hide();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		ivClose = this.findViewById(R.id.iv_close);
		tvEvaluationValue = this.findViewById(R.id.tv_evaluation_value);
		tvApproverValue = this.findViewById(R.id.tv_approver_value);
		tvStateValue = this.findViewById(R.id.tv_state_value);
		tvApproverCommentValue = this.findViewById(R.id.tv_approver_comment_value);
		btnStartTurn = this.findViewById(R.id.btn_start_turn);
		// Both action buttons and the comment panel stay hidden until the first status decides
		// which to show.
		btnStartTurn.setVisibility(View.GONE);
		btnGoTrack = this.findViewById(R.id.btn_go_truck);
		btnGoTrack.setVisibility(View.GONE);
		rlApproverComment = this.findViewById(R.id.rl_approver_comment);
		rlApproverComment.setVisibility(View.GONE);
		
	}

	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public APresenter getPresenter() {
		return presenter;
	}

}

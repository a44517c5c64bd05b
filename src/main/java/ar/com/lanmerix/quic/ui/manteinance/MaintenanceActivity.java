/*
 * Runs the maintenance screen: the presenter fetches evaluations, and each of its answers
 * (success, failure or service error) dismisses the progress dialog and schedules the next request
 * 10 seconds later through programarRequest. The first successful answer builds ViewPagerAdapter
 * with a pending fragment and an approved fragment and wires the tabs to it. Later answers are
 * pushed into those same fragments through updateContainer. Polling starts in onResume, and the
 * queued request is removed in onPause. Back, the home arrow and the end-shift menu item all lead
 * to one confirmation dialog that calls presenter.endShift.
 */
package ar.com.lanmerix.quic.ui.manteinance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalsContainer;
import ar.com.lanmerix.quic.presenters.MaintenancePresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.manteinance.detail.MaintenanceEvaluationDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintenance screen with two tabs, pending and approved evaluations. While in the foreground it
 * polls the presenter, waiting 10 seconds after each answer.
 */
public class MaintenanceActivity extends BaseActivity implements MaintenancePresenter.IView {

	//Views
	private Toolbar toolbar;

	//Presenter
	private MaintenancePresenter presenter;

	//Request handler, loop
	private Handler handlerRequests = new Handler();
	/**
	 * Holds the one queued poll so that cancelarRequests can remove it; it is null until the first
	 * poll is scheduled.
	 */
	private Runnable runnableRequests = null;
	/**
	 * Null until the first successful answer, and that null state decides whether
	 * onRequestEvaluationsSuccess builds the tabs or only updates the fragments.
	 */
	private ViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checker);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar ab = getSupportActionBar();
		if(ab != null){
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayShowTitleEnabled(true);
		}

		viewPager = findViewById(R.id.viewpager);

		presenter = new MaintenancePresenter(this);
		// Stays up until the first presenter callback, because every callback dismisses it.
		showProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the polling loop; each callback below keeps it going by scheduling the next
		// request.
		presenter.requestEvaluations();
	}

	@Override
	protected void onPause() {
		// Removes the queued poll before the activity leaves the foreground.
		cancelarRequests();
		super.onPause();
	}

	@Override
	protected void onEventReceived(Object sender, Object event) {

	}

	private void programarRequest() {
		// Cancelling first keeps at most one request queued from here, since every callback calls
		// this method.
		cancelarRequests();
		runnableRequests = new Runnable() {
			@Override
			public void run() {
				presenter.requestEvaluations();
			}
		};
		// The 10000 ms delay counts from the previous answer, so the next request goes out 10
		// seconds after a reply rather than on a fixed clock.
		handlerRequests.postDelayed(runnableRequests, 10000);
	}

	private void cancelarRequests() {
		if (runnableRequests != null) handlerRequests.removeCallbacks(runnableRequests);
	}

	@Override
	public APresenter getPresenter() {
		return presenter;
	}

	@Override
	public void onBackPressed() {
		showEndShiftDialog();
	}

	private void showEndShiftDialog() {
		showMessage("Turno", "¿Confirma que desea cerrar el turno?", getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// An exception from ending the shift is shown in an error dialog
							// rather than escaping the click handler.
							presenter.endShift();
						} catch (Exception e) {
							showMessage("Error", e.toString());
						}
					}
				}, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_checker, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			// The up arrow and the end-shift item both go through the same confirmation as Back.
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_endshift:
				onBackPressed();
				break;
		}

		return true;
	}

	@Override
	public void onRequestEvaluationsSuccess(CheckerEvalsContainer container) {
		dismissProgressDialog();

		if (pagerAdapter == null){
			viewPager.setAdapter(null);
			// Both fragments receive this first container through their arguments.
			pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), container);
			viewPager.setAdapter(pagerAdapter);
			TabLayout tabs = findViewById(R.id.tabs);
			tabs.setupWithViewPager(viewPager);

			//Custom view for each tab
			for (int i=0; i<tabs.getTabCount(); i++){
				// Each tab takes its title from the custom view that getTabView builds for the
				// same adapter position.
				tabs.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
			}
		} else {
			// Later answers refresh the existing fragments instead of rebuilding the pager.
			pagerAdapter.updateContainer(container);
		}
		programarRequest();
	}

	@Override
	public void onRequestEvaluationsFailure(String message) {
		dismissProgressDialog();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		programarRequest();
	}

	@Override
	public void onServiceRequestError(IFailureEvent failure) {
		dismissProgressDialog();
		// Failures of any other type only dismiss the dialog and reschedule, with no message
		// shown.
		if (failure instanceof ConnectionFailureEvent){
			showMessage(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError));
		} else if (failure instanceof ServerFailureEvent){
			showMessage(getString(R.string.dialog_message), getString(R.string.ServiceError));
		}
		programarRequest();
	}

	public void openDetails(CheckerEvalBean evaluation){
		Intent i = new Intent(this, MaintenanceEvaluationDetailActivity.class);
		// The detail screen gets the evaluation bean as an intent extra under the key "eval".
		i.putExtra("eval", evaluation);
		startActivity(i);
	}

	@Override
	public Context getContext() {
		return this;
	}

	//VIEWPAGER...

	class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Position 0 holds the pending fragment and position 1 the approved one; getItem and
		 * getCount both read this list.
		 */
		private final List<Fragment> fragments = new ArrayList<>();
		private MaintenancePendingFragment pendingsFragment;
		private MaintenanceApprovedFragment approvedFragment;

		public ViewPagerAdapter(FragmentManager manager, CheckerEvalsContainer container) {
			super(manager);
			pendingsFragment = MaintenancePendingFragment.newInstance(container);
			approvedFragment = MaintenanceApprovedFragment.newInstance(container);
			fragments.add(pendingsFragment);
			fragments.add(approvedFragment);
		}

		public void updateContainer(CheckerEvalsContainer container) {
			// The two fields point at the fragments the pager attached, because instantiateItem
			// overwrites them.
			pendingsFragment.update(container);
			approvedFragment.update(container);
		}

		/**
		 * After a recreate the pager attaches the fragments the FragmentManager restored instead
		 * of asking getItem, so the fragment it hands back is the one kept for updates.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			Fragment fragment = (Fragment) super.instantiateItem(container, pos);
			// Replacing the list entry keeps getItem consistent with the fragment that is actually
			// attached.
			fragments.set(pos, fragment);
			if (pos == 0) {
				pendingsFragment = (MaintenancePendingFragment) fragment;
			} else if (pos == 1) {
				approvedFragment = (MaintenanceApprovedFragment) fragment;
			}
			return fragment;
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments.get(pos);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
		}

		public void removeFragment(int pos) {
			fragments.remove(pos);
		}

		public View getTabView(int position) {
			// Positions other than 0 and 1 get no view, and the method returns null for them.
			View v = null;
			if (position == 0) {
				v = LayoutInflater.from(MaintenanceActivity.this)
						.inflate(R.layout.customtab, null, false);
				AppCompatTextView tv = v.findViewById(R.id.tvTitle);
				tv.setText("PENDIENTES");
			} else if (position == 1) {
				v = LayoutInflater.from(MaintenanceActivity.this)
						.inflate(R.layout.customtab, null, false);
				AppCompatTextView tv = v.findViewById(R.id.tvTitle);
				tv.setText("APROBADOS");
			}
			return v;
		}
	}

}

/*
 * Shows checker evaluations in two tabs, pending and approved, and keeps them fresh by polling the
 * presenter. `onResume` asks for the list. Each list response (success, failure or service error)
 * schedules another request 10 seconds later on a main-thread `Handler`, and `onPause` and
 * `finish` remove that scheduled runnable. The first success builds the pager, the tab fragments
 * and the custom tab views; later successes push the new container into the existing fragments. A
 * tapped item comes back through `openDetails`, and a successful detail response opens
 * `CheckerEvaluationDetailActivity`. Back and both menu actions ask to confirm ending the shift.
 */
package ar.com.lanmerix.quic.ui.checker;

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
import ar.com.lanmerix.quic.presenters.CheckerPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.ui.checker.detail.CheckerEvaluationDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckerActivity extends BaseActivity implements CheckerPresenter.IView {

    private Toolbar toolbar;
    private CheckerPresenter presenter;
    private CheckerActivity.ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Created during construction on the main thread, so the posted poll runs on the UI thread.
     */
    private Handler handlerRequests = new Handler();
    /**
     * Holds the last scheduled poll so it can be removed; it stays null until the first response
     * schedules one.
     */
    private Runnable runnableRequests =  null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        viewPager = findViewById(R.id.viewpager);

        presenter = new CheckerPresenter(this);
        // Stays up until the first callback dismisses it.
        showProgressDialog();
    }




    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a request at once; the loop then continues from the response
        // callbacks.
        presenter.requestEvaluations();
    }

    @Override
    protected void onPause() {
        // Removed before `super.onPause` so no scheduled poll fires while paused.
        cancelarRequests();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it only opens the confirmation.
        showEndShiftDialog();
    }

    private void showEndShiftDialog() {
        showMessage("Turno", "¿Confirma que desea cerrar el turno?", getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Any exception is shown as its `toString` in a dialog instead of propagating
                    // out of the click.
                    presenter.endShift();
                } catch (Exception e) {
                    showMessage("Error", e.toString());
                }
            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_checker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and `action_endshift` both go through `onBackPressed`, so both lead to the same
        // confirmation.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            } break;
            case R.id.action_endshift: {
                onBackPressed();
            } break;
        }

        // Returns true for every item, including unhandled ones, so none is passed on.
        return true;
    }

    private void programarRequest() {
        // Removing the previous runnable first keeps at most one poll pending, so repeated calls
        // don't raise the polling rate.
        cancelarRequests();
        // vuelvo a pedir las evaluaciones en 10 segundos
        runnableRequests = new Runnable() {
            @Override
            public void run() {
                presenter.requestEvaluations();
            }
        };
        // 10000 ms gives one request every 10 seconds after each response.
        handlerRequests.postDelayed(runnableRequests, 10000L);
    }

    private void cancelarRequests() {
        // The null check covers calls made before the first schedule.
        if(runnableRequests != null) {
            handlerRequests.removeCallbacks(runnableRequests);
        }
    }

    // implementation

    @Override
    public void onRequestEvaluationsSuccess(CheckerEvalsContainer container) {
        dismissProgressDialog();
        
        // Only the first success builds the pager; after that the fragments are updated in place,
        // which keeps the selected tab.
        if(pagerAdapter == null) {
            viewPager.setAdapter(null);
            pagerAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), container);
            viewPager.setAdapter(pagerAdapter);

            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            // `setupWithViewPager` makes one tab per adapter page (two here), and each gets its
            // title view from `getTabView`.
            for(int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
            }
        } else {
            pagerAdapter.updateContainer(container);
        }

        // Reached after either branch, so every successful list keeps the loop going.
        programarRequest();
    }
    
    @Override
    public void onRequestEvaluationsFailure(String message) {
        
        dismissProgressDialog();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // A failed list still reschedules, so polling doesn't stop on one error.
        programarRequest();
    }

    @Override
    public void onRequestEvaluationSuccess(CheckerEvalBean eval) {
        dismissProgressDialog();
        // A null result only closes the progress dialog, without navigating.
        if (eval != null) {
            Intent intent = new Intent(this, CheckerEvaluationDetailActivity.class);
            intent.putExtra("eval", eval);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestEvaluationFailure(String message) {
        dismissProgressDialog();
        // Detail failures don't touch the polling schedule.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onServiceRequestError(IFailureEvent iFailureEvent) {
        dismissProgressDialog();
        
        // Failure types other than these two show no message but still reschedule.
        if(iFailureEvent instanceof ConnectionFailureEvent) {
            
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError));
        } else if(iFailureEvent instanceof ServerFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceError));
        }
        
        programarRequest();

    }


    /**
     * Called by both tab fragments on click or long click; the progress dialog stays until a
     * detail callback dismisses it.
     */
    public void openDetails(CheckerEvalBean eval) {

        showProgressDialog();
        presenter.requestEvaluationDetail(eval.getId());
    }




    /**
     * Position 0 is the pending tab and position 1 the approved tab; the typed fields mirror those
     * two list slots.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private CheckerPendingFragment pendingsFragment;
        private CheckerApprovedFragment approvedFragment;
        // constructors
        public ViewPagerAdapter(FragmentManager fm, CheckerEvalsContainer container) {
            super(fm);
            // Both fragments get the same container and each reads its own list from it.
            pendingsFragment = CheckerPendingFragment.newInstance(container);
            approvedFragment = CheckerApprovedFragment.newInstance(container);
            fragments.add(pendingsFragment);
            fragments.add(approvedFragment);
        }

        public void updateContainer(CheckerEvalsContainer container) {
            pendingsFragment.update(container);
            approvedFragment.update(container);
        }

        /**
         * After a recreate the pager attaches the fragments the FragmentManager restored instead
         * of asking getItem, so the fragment it hands back is the one kept for updates.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The casts below rely on the constructor order: pending at 0, approved at 1.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == 0) {
                pendingsFragment = (CheckerPendingFragment) fragment;
            } else if (position == 1) {
                approvedFragment = (CheckerApprovedFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(final int position) {
            // Only returns the prebuilt instances; `FragmentPagerAdapter` calls this when no
            // fragment for the position is already attached.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
        }

        public void removeFragment(int position) {
            fragments.remove(position);
        }

        /**
         * Positions other than 0 and 1 get null.
         */
        public View getTabView(int position) {
            View v = null;
            if (position == 0) {
                // Inflated with a null parent because the tab attaches the view as its custom
                // view.
                v = LayoutInflater.from(CheckerActivity.this).inflate(R.layout.customtab, null, false);
                AppCompatTextView tv = v.findViewById(R.id.tvTitle);
                tv.setText("PENDIENTES");
            } else if (position == 1) {
                v = LayoutInflater.from(CheckerActivity.this).inflate(R.layout.customtab, null, false);
                AppCompatTextView tv = v.findViewById(R.id.tvTitle);
                tv.setText("APROBADOS");
            }
            return v;
        }
    }



    /**
     * Also removes the scheduled poll when the activity is finished.
     */
    @Override
    public void finish() {
        // cancelo los requests programados
        cancelarRequests();
        // cierro la activity
        super.finish();
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its `Context` through the `IView` contract.
        return this;
    }
}

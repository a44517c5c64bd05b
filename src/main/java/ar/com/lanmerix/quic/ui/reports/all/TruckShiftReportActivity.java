/*
 * Shows the end-of-shift report, but first has to get past a shift that is still waiting to be
 * sent. onCreate builds the presenter from the intent extras and calls request(); each
 * PendingShiftSyncException schedules another try one second later, up to a fixed limit, after
 * which the screen returns to the welcome screen. Results come back through
 * onRequestShiftReportSuccess, which fills one block per report plus the delay list, or through
 * onServiceRequestError. The close icon leads to the welcome screen and the end-turn button to
 * sign-in.
 */
package ar.com.lanmerix.quic.ui.reports.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.beans.reports.GeneralReportBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.EndShiftPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.commons.SigninActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;

/**
 * End-of-shift report for every user but crushers. It shows one block per report with its fronts,
 * then the delay list and the total delay.
 */
public class TruckShiftReportActivity extends BaseActivity implements IRecyclerViewListener,
        EndShiftPresenter.IView {

    private EndShiftPresenter presenter;

    private TextView tvTitle, tvTotalDelay;
    private ImageView ivClose;
    private Button btnEndTurn;
    private LinearLayout lyItems;
    private DelaysAdapterRV rvDelaysAdapter;
    private RecyclerView rvParos;

    /**
     * Counts retries made after PendingShiftSyncException and is never reset, so the limit covers
     * the whole life of the screen: the first call plus ten retries makes eleven attempts, about
     * ten seconds, before giving up.
     */
    private int syncRetries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crusher_shift_report);

        tvTitle = findViewById(R.id.tv_title);
        ivClose = findViewById(R.id.iv_close);
        lyItems = findViewById(R.id.lyItems);
        rvParos = findViewById(R.id.rvParos);
        tvTotalDelay = findViewById(R.id.tvTotalDelay);
        btnEndTurn = findViewById(R.id.btn_end_turn);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWelcome();
            }
        });
        btnEndTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ending the turn opens sign-in and finishes this screen, so back does not return
                // to the report.
                Intent i = new Intent(getApplicationContext(), SigninActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Delay rows report taps to this activity, whose listener methods do nothing.
        rvDelaysAdapter = new DelaysAdapterRV(this, this);
        rvDelaysAdapter.setRecyclerView(rvParos);

        // The presenter reads what it needs from the intent extras, and initialize runs before the
        // first request.
        presenter = new EndShiftPresenter(this, getIntent().getExtras());
        presenter.initialize();

        request();
    }

    private void request() {
        try {
            // Throws PendingShiftSyncException while the ended shift has not been sent yet; the
            // answer arrives later through the callbacks.
            presenter.requestEndShiftDetail();
            // Dismissing first replaces a sync dialog left by an earlier retry with the plain
            // progress dialog.
            dismissProgressDialog();
            showProgressDialog();

        } catch (PendingShiftSyncException e) {
            // On the eleventh failed attempt, syncRetries has reached 10.
            if (syncRetries >= 10) {
                dismissProgressDialog();
                Toast.makeText(this, "No se pudo solicitar el reporte de fin de turno.",
                        Toast.LENGTH_LONG).show();
                gotoWelcome();
                return;
            }

            showProgressDialog("Sincronizaci\u00f3n", "Intentando sincronizar turno de trabajo...");
            syncRetries++;

            // The Handler is built on the main thread, so the retry also runs there, one second
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may have been left meanwhile.
                    if (!isFinishing()) {
                        request();
                    }
                }
            }, 1 * 1000);
        }
    }

    private void gotoWelcome() {
        Intent in = new Intent(getApplicationContext(), WelcomeActivity.class);
        // Clearing the task leaves the welcome screen as the only one, so back cannot reach this
        // report.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The welcome screen receives the signed-in user's type as a string.
        in.putExtra("type", String.valueOf(AppPreferences.getInstance().getUserBean().getType()));
        startActivity(in);
        finish();
    }


    /**************
     * CALLBACKS *
     ***************/

    @Override
    public void onServiceRequestError(IFailureEvent failureEvent) {
        // The progress dialog is closed for any failure, but only the two known failure types show
        // a message.
        dismissProgressDialog();
        if (failureEvent instanceof ConnectionFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceConnectionError));
        } else if (failureEvent instanceof ServerFailureEvent) {
            showMessage(getString(R.string.dialog_message), getString(R.string.ServiceError));
        }
    }

    @Override
    public void onRequestShiftReportSuccess(String message, AShiftReportBean shiftDetailBean) {
        dismissProgressDialog();

        if (message == null) {
            // Non-crusher users always get the general report.
            GeneralReportBean generalReportBean = (GeneralReportBean) shiftDetailBean;
            // Clearing first keeps a second success from adding a duplicate set of report blocks.
            lyItems.removeAllViews();
            for (GeneralReportBean.Report report : generalReportBean.getReports()) {
                // Each report gets its own inflated block with its own adapter.
                View itemContainer = LayoutInflater.from(this).inflate(R.layout.item_report, lyItems, false);
                TextView tvReportName = itemContainer.findViewById(R.id.tvReportName);
                RecyclerView rvItems = itemContainer.findViewById(R.id.rvFronts);

                tvReportName.setText(report.name);

                // Front rows are given no click listener.
                ReportFrontsAdapterRV rvAdapter = new ReportFrontsAdapterRV(this, null);
                rvAdapter.setRecyclerView(rvItems);
                rvAdapter.setItems(report.fronts);

                lyItems.addView(itemContainer);
            }

            // The delay list and its total come from the same report bean that filled the blocks
            // above.
            rvDelaysAdapter.setItems(generalReportBean.extractDelays());
            tvTotalDelay.setText(generalReportBean.calcularTotal());

        } else {
            // A non-null message is shown as an error, and the blocks already on screen are left
            // unchanged.
            showMessage("Error", message);
        }
    }


    @Override
    public APresenter getPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onEventReceived(Object sender, Object event) {
    }

    /**
     * Neither delay rows nor front rows trigger any action when tapped or long-pressed.
     */
    @Override
    public void rvClickedItem(Object value, int position, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.Adapter adapter) {
    }

    @Override
    public void rvLongClickedItem(Object value, int position, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.Adapter adapter) {
    }

}

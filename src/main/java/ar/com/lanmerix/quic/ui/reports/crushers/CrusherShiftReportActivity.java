/*
 * Shows the end-of-shift report for crusher operators. onCreate wires the views, builds the
 * presenter from the intent extras, initializes it and calls request. While the shift still waits
 * to sync, request retries once a second for up to ten retries. onRequestShiftReportSuccess then
 * adds one block per crusher, with its own material list, and fills the shared delay list and
 * total delay. Closing goes to the welcome screen, and ending the turn goes to sign-in.
 */
package ar.com.lanmerix.quic.ui.reports.crushers;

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
import ar.com.lanmerix.quic.beans.reports.CrusherReportBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.EndShiftPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.commons.SigninActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;
import ar.com.lanmerix.quic.ui.reports.all.DelaysAdapterRV;
import ar.com.lanmerix.quic.ui.reports.all.PendingShiftSyncException;

import com.google.gson.Gson;

public class CrusherShiftReportActivity extends BaseActivity implements IRecyclerViewListener,
        EndShiftPresenter.IView {

    private EndShiftPresenter presenter;

    private TextView tvTitle, tvTotalDelay;
    private ImageView ivClose;
    private Button btnEndTurn;
    private LinearLayout lyItems;
    private DelaysAdapterRV rvDelaysAdapter;
    private RecyclerView rvParos;

    /**
     * Is never reset, so the first call plus at most 10 retries make 11 attempts, about ten
     * seconds, before the screen gives up.
     */
    private int syncRetries = 0;

    /**
     * Created with the activity on the main thread, so the sync retries it posts run on the UI
     * thread.
     */
    private Handler retryHandler = new Handler();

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
        // Closing returns to the welcome screen through gotoWelcome, which clears the task.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWelcome();
            }
        });
        // Ending the turn opens sign-in and finishes this screen, so back does not return here.
        btnEndTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), SigninActivity.class);
                startActivity(i);
                finish();
            }
        });

        // This activity is the delay list's click listener, so delay row clicks reach the empty
        // rvClickedItem and rvLongClickedItem handlers below.
        rvDelaysAdapter = new DelaysAdapterRV(this, this);
        rvDelaysAdapter.setRecyclerView(rvParos);

        // The presenter must be built and initialized before request runs, because request calls
        // it directly.
        presenter = new EndShiftPresenter(this, getIntent().getExtras());
        presenter.initialize();

        request();
    }

    private void request() {
        try {
            // A PendingShiftSyncException from this call skips the dialog lines below and starts
            // the retry branch.
            presenter.requestEndShiftDetail();
            // Closes any sync dialog left by an earlier attempt before opening the plain progress
            // dialog for the pending request.
            dismissProgressDialog();
            showProgressDialog();

        } catch (PendingShiftSyncException e) {
            // Reached on the 11th failed call, when syncRetries is already 10.
            if (syncRetries >= 10) {
                dismissProgressDialog();
                Toast.makeText(this, "No se pudo solicitar el reporte de fin de turno.",
                        Toast.LENGTH_LONG).show();
                gotoWelcome();
                return;
            }

            showProgressDialog("Sincronizaci\u00f3n", "Intentando sincronizar turno de trabajo...");
            syncRetries++;

            // The retry runs after 1000 ms, unless the screen is destroyed first.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    request();
                }
            }, 1 * 1000);
        }
    }

    private void gotoWelcome() {
        Intent in = new Intent(getApplicationContext(), WelcomeActivity.class);
        // The two flags start the welcome screen in a new task and drop every screen stacked
        // before it.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Passes the user's type to the welcome screen as text.
        in.putExtra("type", String.valueOf(AppPreferences.getInstance().getUserBean().getType()));
        startActivity(in);
        finish();
    }


    /**************
     * CALLBACKS *
     ***************/

    @Override
    public void onServiceRequestError(IFailureEvent failureEvent) {
        super.onServiceRequestError(failureEvent);
    }

    @Override
    public void onRequestShiftReportSuccess(String message, AShiftReportBean shiftDetailBean) {
        // Closes the dialog opened in request, whichever branch follows.
        dismissProgressDialog();

        // A null message means success, and a non-null one is shown in an error dialog.
        if (message == null) {
            System.out.println("AShiftReportBean: " + new Gson().toJson(shiftDetailBean));

            CrusherReportBean crusherReportBean = (CrusherReportBean) shiftDetailBean;
            for (CrusherReportBean.Report report : crusherReportBean.getReports()) {
                // One container is added to lyItems for each report on every call, so a second
                // success callback would show each crusher twice.
                View itemContainer = LayoutInflater.from(this).inflate(R.layout.item_crusher, null, false);
                TextView tvCrusherName = itemContainer.findViewById(R.id.tvCrusherName);
                RecyclerView rvItems = itemContainer.findViewById(R.id.rvItems);

                tvCrusherName.setText(report.displayName);

                // The null listener means taps on material rows are not handled.
                CrusherReportAdapterRV rvAdapter = new CrusherReportAdapterRV(this, null);
                rvAdapter.setRecyclerView(rvItems);
                rvAdapter.setItems(report.materials);

                lyItems.addView(itemContainer);
            }

            // The delays and their total are not per crusher; one list and one total cover the
            // whole report.
            rvDelaysAdapter.setItems(crusherReportBean.extractDelays());
            tvTotalDelay.setText(crusherReportBean.calcularTotal());

        } else {
            showMessage("Error", message);
        }
    }


    /**
     * Cancels a queued sync retry, so none runs requests or dialogs for a closed screen.
     */
    @Override
    protected void onDestroy() {
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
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

    @Override
    public void rvClickedItem(Object value, int position, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.Adapter adapter) {
    }

    @Override
    public void rvLongClickedItem(Object value, int position, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.Adapter adapter) {
    }

}

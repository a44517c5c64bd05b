/*
 * Landscape shift screen that puts crusher panels 1 and 2 side by side, both using one
 * ShiftPresenter to record loads and stops. onResume refreshes each panel's VOSO button after a
 * return from the evaluation screen. The back key, the home arrow and the end-shift action all
 * open the same confirmation, and the shift ends through the presenter only when neither panel has
 * an open stop.
 */
package ar.com.lanmerix.quic.ui.crusher.shift;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.reports.AShiftReportBean;
import ar.com.lanmerix.quic.presenters.ShiftPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

public class ShiftCrusherActivity extends BaseActivity implements ShiftPresenter.IView {

    private ShiftPresenter presenter;
    private CrusherBehaviour crusher1;
    private CrusherBehaviour crusher2;
    private LinearLayout leftPanel;
    private LinearLayout rightPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_crusher);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.a_turn_truck_title);
            ab.setHomeButtonEnabled(true);
        }

        // The presenter is created and initialized before the panels because each panel keeps it
        // to record loads and delays.
        presenter = new ShiftPresenter(this);
        presenter.initialize();

        // Each panel is built detached and added to its half of the screen below.
        crusher1 = new CrusherBehaviour(this, 1, presenter, null);
        crusher2 = new CrusherBehaviour(this, 2, presenter, null);

        leftPanel = findViewById(R.id.lyLeft);
        leftPanel.addView(crusher1.getView());

        rightPanel = findViewById(R.id.lyRight);
        rightPanel.addView(crusher2.getView());
    }

    @Override
    protected void onEventReceived(Object sender, Object event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from the evaluation screen too, so each label shows whether that
        // crusher's VOSO can be continued.
        crusher1.reloadVosoButton();
        crusher2.reloadVosoButton();
    }

    @Override
    public APresenter getPresenter() {
        return this.presenter;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow goes through the same close confirmation as the back key; true is
        // returned for every item, handled or not.
        switch (id){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        tryToCloseShift();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_end_turn, menu);
        // The item uses a custom action view, so its click is handled here rather than in
        // onOptionsItemSelected.
        RelativeLayout btnEndShift = (RelativeLayout) menu.findItem(R.id.action_end_turn).getActionView();
        btnEndShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToCloseShift();
            }
        });
        return true;
    }

    private void tryToCloseShift() {
        showMessage(
                "Turno",
                "¿Confirma que desea cerrar el turno?",
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing requires both panels to have no open stop; otherwise the
                        // operator is told to end the stops first and the shift stays open.
                        if (crusher1.getCurrentDelay() == null && crusher2.getCurrentDelay() == null){
                            presenter.endShift();
                        }else{
                            showMessage("Finalizar turno", "Antes de cerrar el turno debe finalizar los paros abiertos.");
                        }
                    }
                },
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                }
        );
    }

    @Override public void onRequestShiftSuccess(AShiftReportBean report) {
    }

    @Override public void onRequestShiftFailure(String message) {
    }

    @Override public void onServiceRequestError(IFailureEvent event) {
    }

    @Override public Context getContext() {
        return this;
    }
}

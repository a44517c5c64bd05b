/*
 * Shows one checklist read from the launching intent's "Checklist" extra, sorting its checkpoints
 * by type into three lists that each feed a vertical RecyclerView through a ControlCheckerAdapter.
 * onCreate must call initComponent first, because that method loads the checklist and looks up
 * every view the later code uses. The header shows the truck, the worker's name, and the checklist
 * date split into day and hour. The two action buttons appear only while the status matches the
 * pending name; both open EndEvaluationActivity with the same checklist. A menu entry opens a
 * reference dialog, and Up acts as Back.
 */
package ar.com.lanmerix.quic.ui.supervisor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ChecklistBean;
import ar.com.lanmerix.quic.beans.CheckpointBean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckList;
import ar.com.lanmerix.quic.beans.users.UserBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.ui.checker.detail.EndEvaluationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChecklistActivity extends AppCompatActivity {

    /**
     * Read from preferences in onCreate; the shown code does not use it afterwards.
     */
    private UserBean user;
    private ChecklistBean checklist;
    /**
     * Filled only in initComponent, in the order the checkpoints appear in the checklist, and
     * handed to the matching adapter.
     */
    private ArrayList<CheckpointBean> checkPointHyS;
    private ArrayList<CheckpointBean> checkPointCritic;
    private ArrayList<CheckpointBean> checkPointGeneral;

    //Components
    private TextView tvChecklistTitle;
    private TextView tvChecklistWorker;
    private TextView tvChecklistDay;
    private TextView tvChecklistHour;
    private TextView tvHyS;
    private TextView tvCritic;
    private TextView tvGeneral;
    private RecyclerView rvHyS;
    private RecyclerView rvCritic;
    private RecyclerView rvGeneral;
    private ControlCheckerAdapter controlCheckerAdapterHyS;
    private ControlCheckerAdapter controlCheckerAdapterCritic;
    private ControlCheckerAdapter controlCheckerAdapterGeneral;
    private RelativeLayout rlBtnMaintenance;
    private RelativeLayout rlBtnApprove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist);
        // Must come before the click listeners and the action bar title, since it assigns the
        // checklist and both button layouts; without it those lines would dereference null.
        initComponent();
        user = AppPreferences.getInstance().getUserBean();

        // Sends the checklist on as the same "Checklist" extra, so the next screen receives the
        // whole object.
        rlBtnMaintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext(), EndEvaluationActivity.class);
                intent.putExtra("Checklist", checklist);
                startActivity(intent);
            }
        });

        // Does the same as the maintenance button; the two differ only in the view they are
        // attached to.
        rlBtnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getApplicationContext(), EndEvaluationActivity.class);
                intent.putExtra("Checklist", checklist);
                startActivity(intent);
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The id is appended after a fixed "#0000" prefix, so id 12 shows as "Checklist
            // #000012".
            actionBar.setTitle("Checklist #0000" + checklist.getId());
        }
    }

    /**
     * Returning true makes the inflated reference menu appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_reference, menu);
        return true;
    }

    /**
     * Handles the two items itself and returns true; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_reference:
                getModalShowReferences();
                return true;
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assumes the intent carries a Serializable "Checklist" extra.
     */
    private void initComponent() {
        //get extras
        checklist = (ChecklistBean) getIntent().getExtras().getSerializable("Checklist");
        //set data checkpoint
        checkPointHyS = new ArrayList<>();
        checkPointCritic = new ArrayList<>();
        checkPointGeneral = new ArrayList<>();
        // Compares each checkpoint type with three exact labels; a checkpoint whose type matches
        // none of them, for example "critic" in lower case, lands in no list and is not shown.
        for (CheckpointBean cp : checklist.getCheckPoints()) {
            switch (cp.getType()){
                case "Healt and Safety":
                    checkPointHyS.add(cp);
                    break;
                case "Critic":
                    checkPointCritic.add(cp);
                    break;
                case "General":
                    checkPointGeneral.add(cp);
                    break;
            }
        }

        //Title: Truck N° 000
        tvChecklistTitle = findViewById(R.id.tv_checklist_title);
        tvChecklistTitle.setText("Camión " + checklist.getTruckId());
        //SubTitle: Full name
        tvChecklistWorker = findViewById(R.id.tv_checklist_worker);
        tvChecklistWorker.setText(checklist.getUser().getName() + ", " + checklist.getUser().getSurname());
        //Day: dd/MM/yyyy
        String day = new SimpleDateFormat("dd/MM/yyyy").format(checklist.getDate());
        // The "dd/MM/yyyy" pattern pads day and month to two digits.
        tvChecklistDay = findViewById(R.id.tv_checklist_day);
        tvChecklistDay.setText(day);
        //Hour: HH:mm
        String hour = new SimpleDateFormat("HH:mm").format(checklist.getDate());
        // "HH" is the 24-hour clock, so a quarter past two in the afternoon shows as "14:15".
        tvChecklistHour = findViewById(R.id.tv_checklist_hour);
        tvChecklistHour.setText(hour);
        //Health and Safety

        tvHyS = findViewById(R.id.tv_h_y_s);
        rvHyS = findViewById(R.id.rv_h_y_s);
        // Each list keeps a fixed size, so adapter changes do not make the RecyclerView resize
        // itself.
        rvHyS.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvHyS.setLayoutManager(linearLayoutManager);
        controlCheckerAdapterHyS = new ControlCheckerAdapter(checkPointHyS, this);
        rvHyS.setAdapter(controlCheckerAdapterHyS);
        // The adapter already got this list in its constructor; this call sets the same list again
        // and asks for a full redraw.
        controlCheckerAdapterHyS.refreshChecklist(checkPointHyS);
        //Critic

        tvCritic = findViewById(R.id.tv_critic);
        rvCritic = findViewById(R.id.rv_critic);
        rvCritic.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        rvCritic.setLayoutManager(linearLayoutManager);
        controlCheckerAdapterCritic = new ControlCheckerAdapter(checkPointCritic, this);
        rvCritic.setAdapter(controlCheckerAdapterCritic);
        //General

        tvGeneral = findViewById(R.id.tv_general);
        rvGeneral = findViewById(R.id.rv_general);
        rvGeneral.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        rvGeneral.setLayoutManager(linearLayoutManager);
        controlCheckerAdapterGeneral = new ControlCheckerAdapter(checkPointGeneral, this);
        rvGeneral.setAdapter(controlCheckerAdapterGeneral);

        rlBtnMaintenance = findViewById(R.id.rl_btn_maintenance);
        rlBtnApprove = findViewById(R.id.rl_btn_approve);

        // Both buttons are made visible first and hidden just below for any non-pending status, so
        // the result does not depend on the layout's default visibility.
        rlBtnMaintenance.setVisibility(View.VISIBLE);
        rlBtnApprove.setVisibility(View.VISIBLE);
        if (!checklist.getStatus().equals(ECheckList.PENDING.getName())){
            rlBtnMaintenance.setVisibility(View.GONE);
            rlBtnApprove.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the reference dialog from its own layout; the only way to close it is that layout's
     * OK button.
     */
    private void getModalShowReferences(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ChecklistActivity.this);
        mBuilder.setTitle("");
        // With cancel turned off, neither Back nor a tap outside closes the dialog.
        mBuilder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.dialog_reference, null);
        Button btnOk = mView.findViewById(R.id.btn_modal_ok);
        mBuilder.setView(mView);

        // show() creates the dialog and returns it, so it is stored in a final local that the
        // button listener below can dismiss.
        final AlertDialog dialog = mBuilder.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}

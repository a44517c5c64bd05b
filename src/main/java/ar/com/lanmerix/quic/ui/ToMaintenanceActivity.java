/*
 * Screen that shows one checklist passed in the launching intent as the serializable extra
 * "Checklist" and lets the user send its truck to maintenance. onCreate loads that bean and binds
 * the header views through initComponent, then wires the maintenance button to
 * getModalMaintenance. The dialog's accept button marks the in-memory checklist with the
 * maintenance status and restarts CheckerActivity in a cleared task. The checklist field is shared
 * between the header binding and the dialog handler, so initComponent must run before the button
 * can be clicked.
 */
package ar.com.lanmerix.quic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ChecklistBean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckList;
import ar.com.lanmerix.quic.ui.checker.CheckerActivity;

import java.text.SimpleDateFormat;

public class ToMaintenanceActivity extends AppCompatActivity {

    private RelativeLayout rlBtnMaintenance;
    private TextView tvTruckName;
    private TextView tvNameOfWorkerPlusDate;
    private EditText etComment;

    private ChecklistBean checklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_maintenance);

        initComponent();

        // The listener is attached after initComponent because rlBtnMaintenance is only assigned
        // there; attaching earlier would dereference a null field.
        rlBtnMaintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getModalMaintenance();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.a_to_maintenance_appbar_title);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back button, so it returns to whatever screen
        // launched this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponent() {

        // The extra must be present and hold a ChecklistBean, because every view below reads from
        // this bean.
        checklist = (ChecklistBean) getIntent().getExtras().getSerializable("Checklist");

        tvTruckName = findViewById(R.id.tv_truck_name);
        tvTruckName.setText("Camion " + checklist.getTruckId());

        // The date is shown as day/month/four-digit year, and the user line reads "name, surname -
        // date".
        String date = new SimpleDateFormat("dd/MM/yyyy").format(checklist.getDate());
        tvNameOfWorkerPlusDate = findViewById(R.id.tv_name_of_worker_plus_date);
        tvNameOfWorkerPlusDate.setText(checklist.getUser().getName() + ", " + checklist.getUser().getSurname() + " - " + date);

        etComment = findViewById(R.id.et_comment);

        rlBtnMaintenance = findViewById(R.id.rl_btn_maintenance);
    }

    private void getModalMaintenance() {

        final AlertDialog.Builder builderModal = new AlertDialog.Builder(this);
        builderModal.setTitle("");
        // The dialog cannot be dismissed by tapping outside or pressing back, so the accept button
        // is the only way out.
        builderModal.setCancelable(false);

        final View mViewModal = getLayoutInflater().inflate(R.layout.dialog_maintenance, null);

        // This local view belongs to the dialog layout and hides the activity's etComment field of
        // the same name.
        final TextView etComment = mViewModal.findViewById(R.id.et_comment);
        etComment.setText("El camión " + checklist.getTruckId() + " ha sido enviado a mantenimiento");
        final View btnAceptModal = mViewModal.findViewById(R.id.btn_modal_accept);

        builderModal.setView(mViewModal);
        // show() returns the created dialog, which the accept handler needs in order to dismiss
        // it.
        final AlertDialog alertDialog = builderModal.show();

        btnAceptModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checklist.setStatus(ECheckList.MAINTENANCE.getName());

                alertDialog.dismiss();

                // Return to the checker screen as a fresh task
                Intent intent = new Intent(getApplicationContext(), CheckerActivity.class);
                // CLEAR_TASK together with NEW_TASK removes this activity and everything under it,
                // so back from the checker screen does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


}

/*
 * Shows a landscape screen with two entries, one for each stored voso slot, and opens
 * `CrusherEvaluationActivity` for the one tapped. Each label reads from `AppPreferences` whether a
 * `VosoBean` is already stored for slot 1 or slot 2. The result is a start text or a continue
 * text. `onResume` rebuilds the labels and click listeners each time the screen returns, so a slot
 * saved during an evaluation shows as continue on return.
 */
package ar.com.lanmerix.quic.ui.crusher.evaluation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.voso.VosoBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;

public class CompleteVosoActivity extends BaseActivity {


    private TextView tvTitle;
    private View vSeparator;
    private RelativeLayout lyVoso1;
    private TextView tvVoso1;
    private RelativeLayout lyVoso2;
    private TextView tvVoso2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_voso);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.voso);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // `findViews` must run here, because `onResume` comes after `onCreate` and writes to
        // `tvVoso1` and `tvVoso2` straight away.
        findViews();
    }

    @Override
    protected void onEventReceived(Object sender, Object event) {

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Read on every resume rather than once in `onCreate`, so returning from an evaluation
        // picks up a slot stored meanwhile.
        VosoBean voso1 = AppPreferences.getInstance().getVoso1();
        VosoBean voso2 = AppPreferences.getInstance().getVoso2();

        // A null slot gets the `iniciar_voso` text. For example, with slot 1 empty and slot 2
        // stored, the labels are `iniciar_voso` + " 1" and `continuar_voso` + " 2".
        if (voso1 == null) {
            tvVoso1.setText(getString(R.string.iniciar_voso) + " 1");
        } else {
            tvVoso1.setText(getString(R.string.continuar_voso) + " 1");
        }

        if (voso2 == null) {
            tvVoso2.setText(getString(R.string.iniciar_voso) + " 2");
        } else {
            tvVoso2.setText(getString(R.string.continuar_voso) + " 2");
        }


        // Setting a listener replaces the previous one, so re-registering on each resume does not
        // stack handlers.
        tvVoso1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CrusherEvaluationActivity.class);
                // The slot goes as the string "1", not an int. `CrusherEvaluationActivity` reads
                // it with `getString` and parses it with `Integer.parseInt`, so it must stay
                // numeric text.
                intent.putExtra("voso_number", "1");
                startActivity(intent);
            }
        });

        tvVoso2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CrusherEvaluationActivity.class);
                intent.putExtra("voso_number", "2");
                startActivity(intent);
            }
        });
    }

    private void findViews() {

        tvTitle = findViewById(R.id.tv_title);
        vSeparator = findViewById(R.id.v_separator);
        lyVoso1 = findViewById(R.id.lyVoso1);
        tvVoso1 = findViewById(R.id.tvVoso1);
        lyVoso2 = findViewById(R.id.lyVoso2);
        tvVoso2 = findViewById(R.id.tvVoso2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true for every item; only the home arrow acts, and it behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * No presenter backs this screen, so null is returned.
     */
    @Override
    public APresenter getPresenter() {
        return null;
    }
}

/*
 * Keypad screen for entering a decimal horometer reading. The digit and point buttons append to
 * etHour and delete removes the last character; every change calls etHourCheckEmpty, which shows
 * Next only while the field has text. Next parses the text, lets the presenter validate it, then
 * opens a modal whose button asks the presenter to save the value. The close icon and the back
 * button both lead to the end-of-shift confirmation. The presenter is created in initComponent,
 * before onResume uses it to resume and to supply the hint.
 */
package ar.com.lanmerix.quic.ui.commons;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.presenters.HorometerPresenter;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

public class HorometerActivity extends BaseActivity implements
		HorometerPresenter.IView {

	private HorometerPresenter presenter;

	private ImageView ivClose;
	private Button btn0;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btnPoint;
	private Button btnDelete;
	private Button btnBack;
	private Button btnNext;
	private EditText etHour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horometer);
		initComponent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.resume();
		// The initial value appears only as a hint, which is not text, so Next stays hidden until
		// the user types a reading.
		etHour.setHint(String.valueOf(presenter.getInitialHorometerValue()));
		etHourCheckEmpty();
	}

	private void initComponent() {

		this.getSupportActionBar().hide();
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Created here because onResume, which runs after onCreate, calls presenter.resume and
		// reads its initial value.
		presenter = new HorometerPresenter(this);

		ivClose = findViewById(R.id.iv_close);
		etHour = findViewById(R.id.et_hour);
		btn1 = findViewById(R.id.btn_1);
		btn2 = findViewById(R.id.btn_2);
		btn3 = findViewById(R.id.btn_3);
		btn4 = findViewById(R.id.btn_4);
		btn5 = findViewById(R.id.btn_5);
		btn6 = findViewById(R.id.btn_6);
		btn7 = findViewById(R.id.btn_7);
		btn8 = findViewById(R.id.btn_8);
		btn9 = findViewById(R.id.btn_9);
		btn0 = findViewById(R.id.btn_0);
		btnPoint = findViewById(R.id.btn_point);
		btnDelete = findViewById(R.id.btn_delete);
		btnBack = findViewById(R.id.btn_back);
		btnNext = findViewById(R.id.btn_next);
		// Hidden until the field holds input.
		btnNext.setVisibility(View.GONE);

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("1");
				etHourCheckEmpty();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("2");
				etHourCheckEmpty();
			}
		});

		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("3");
				etHourCheckEmpty();
			}
		});

		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("4");
				etHourCheckEmpty();
			}
		});

		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("5");
				etHourCheckEmpty();
			}
		});

		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("6");
				etHourCheckEmpty();
			}
		});

		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("7");
				etHourCheckEmpty();
			}
		});

		btn8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("8");
				etHourCheckEmpty();
			}
		});

		btn9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("9");
				etHourCheckEmpty();
			}
		});

		btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etHour.append("0");
				etHourCheckEmpty();
			}
		});

		btnPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number of points is not limited here; input such as "1.2.3" is rejected only
				// when Next parses it, and the format message is shown.
				etHour.append(".");
				etHourCheckEmpty();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Nothing is removed when the field is empty. Otherwise the last character goes,
				// so "12.5" becomes "12.".
				if (!String.valueOf(etHour.getText()).trim().isEmpty()) {
					etHour.setText(etHour.getText().toString().substring(0,
							etHour.getText().length() - 1));
				}

				etHourCheckEmpty();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Double.parseDouble accepts "12." as 12.0 and ".5" as 0.5, but a lone "."
					// throws and gets the format message.
					double value = Double.parseDouble(etHour
							.getText().toString().trim());
					presenter.validateHorometerValue(value);
					
					getModalPreCheckList();

				} catch (NumberFormatException e) {
					showMessage("Error","El valor ingresado no tiene un formato correcto.");
				} catch (Exception e) {
					// Any other exception, such as one thrown by validateHorometerValue, shows its
					// message, and the modal is never opened.
					showMessage("Error", e.getMessage());
				}
			}
		});

	}

	private void etHourCheckEmpty() {

		if (String.valueOf(etHour.getText()).trim().isEmpty()) {
			btnNext.setVisibility(View.GONE);
		} else {
			btnNext.setVisibility(View.VISIBLE);
		}

	}

	private void getModalPreCheckList() {

		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("");
		// With cancelable off, neither back nor a touch outside closes the modal; only its button
		// does.
		mBuilder.setCancelable(false);
		View v = getLayoutInflater().inflate(R.layout.dialog_to_check, null);
		Button btnToCheck = v.findViewById(R.id.btn_modal);
		mBuilder.setView(v);
		final AlertDialog dialog = mBuilder.show();

		btnToCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				try {
					// The text is parsed again rather than reusing the validated number. The modal
					// covers the keypad, so the text is still the one that was validated.
					presenter.requestSaveHorometerValue(Double.parseDouble(etHour
							.getText().toString().trim()));
				} catch (Exception e) {
					showMessage("Error", e.getMessage());
				}
			}
		});

	}

	@Override
	public void onServiceRequestError(IFailureEvent e) {
		this.dismissProgressDialog();
        if (e instanceof ConnectionFailureEvent) {
            // The progress dialog is dismissed for every failure; other failure types show no
            // message.
            this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceConnectionError));
        } else if (e instanceof ServerFailureEvent) {
        	this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceError));
        }
	}
	
	@Override
	protected void onEventReceived(Object sender, Object event) {
	}

	/**
	 * The close icon and the back button both end up here, so every exit asks to confirm ending
	 * the shift. An exception from endShift is shown in a dialog and the screen stays open.
	 */
	@Override
	public void onBackPressed() {

		showMessage("Turno", "¿Confirma que desea cerrar el turno?", getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							presenter.endShift();
						} catch (Exception e) {
							// toString shows the exception class as well as its message, unlike
							// the getMessage used by the other error dialogs.
							showMessage("Error", e.toString());
						}
					}
				}, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// NOTHING
					}
				});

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

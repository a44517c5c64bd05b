/*
 * Login screen. onCreate looks up the views, creates the presenter, runs a GPS check without using
 * its result, and fills in the email of the saved user. The login button is wired in onResume; it
 * checks GPS again and, only when GPS is ready, locks the input, shows progress and calls
 * presenter.requestLogin. Failure callbacks unlock the input and dismiss progress, while success
 * only dismisses progress. Permission results are routed to onPermissionsGranted and
 * onPermissionsDenied, and request code 1 triggers another GPS check.
 */
package ar.com.lanmerix.quic.ui.commons;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.presenters.SigninPresenter;
import ar.com.lanmerix.quic.support.AndroidApi;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;
import ar.com.lanmerix.quic.support.mvp.events.ConnectionFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.ServerFailureEvent;
import ar.com.lanmerix.quic.support.mvp.events.types.IFailureEvent;

import java.util.List;

public class SigninActivity extends BaseActivity implements SigninPresenter.IView {

	private SigninPresenter presenter;

	private ImageView ivIcon;
	private EditText etUser;
	private EditText etPassword;
	private Button btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		initComponent();
		
		presenter = new SigninPresenter(this);
		
		ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		AndroidApi.checkGps(this, false, new AndroidApi.Listener() {
			@Override
			public void isReady(boolean ok) {
			}
		});
		
		// Any exception while reading the saved email is printed, and the field is left unfilled.
		try {
			etUser.setText(AppPreferences.getInstance().getUserBean().getEmail());
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Listeners
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AndroidApi.checkGps(SigninActivity.this, false, new AndroidApi.Listener() {

					@Override
					public void isReady(boolean ok) {

						if (ok) {

							disableUI();
							showProgressDialog();
							
							// Llamar service para loguear
							try {
								// A synchronous exception undoes the lock and the progress dialog
								// at once. Failures that arrive later come through
								// onLoginRequestFailure or onServiceRequestError.
								presenter.requestLogin(etUser.getText().toString(), etPassword.getText().toString());
							} catch (Exception e) {
								dismissProgressDialog();
								enableUI();
								showMessage("Login", e.getMessage());
							}

						} else {
							Toast.makeText(SigninActivity.this, "El GPS no se encuentra disponible.", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		});
		
	}

	@Override
	public void onPermissionsGranted(int codigoRequester, List<String> listaFaltantes) {

		if (codigoRequester == 1) {
			AndroidApi.checkGps(this, false, new AndroidApi.Listener() {

				@Override
				public void isReady(boolean ok) {

				}
			});
		}

	}

	@Override
	public void onPermissionsDenied(int resultCode, List<String> listaRechazados) {

		// Only request codes 1 and 2 show the location toast; other denials are ignored.
		if (resultCode == 1 || resultCode == 2) {
			Toast.makeText(this, "No se pudieron obtener permisos para acceder a su ubicación.", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first result is read, and an empty array does nothing. The lists are passed as
		// null.
		if (grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onPermissionsGranted(requestCode, null);
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				onPermissionsDenied(requestCode, null);
			}
		}

	}

	@Override
	public void onLoginRequestSuccess() {
		// Input stays disabled on success; this class does nothing else after a successful login.
		dismissProgressDialog();
	}

	@Override
	public void onLoginRequestFailure(String error) {
		enableUI();
		dismissProgressDialog();
		// The error text passed in is ignored; the same credentials message is always shown.
		showMessage("Error", "Usuario o contraseña incorrectos.");
	}

	@Override
	public void onServiceRequestError(IFailureEvent e) {
		this.enableUI();
		this.dismissProgressDialog();
        if (e instanceof ConnectionFailureEvent) {
            this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceConnectionError));
        } else if (e instanceof ServerFailureEvent) {
        	this.showMessage(this.getString(R.string.dialog_message), this.getString(R.string.ServiceError));
        }
	}
	
	@Override
	protected void onEventReceived(Object sender, Object event) {
	}

	private void disableUI() {
		etUser.setEnabled(false);
		etPassword.setEnabled(false);
		btnLogin.setEnabled(false);
	}

	private void enableUI() {
		etUser.setEnabled(true);
		etPassword.setEnabled(true);
		btnLogin.setEnabled(true);
	}

	private void initComponent() {

		this.getSupportActionBar().hide();
		// The orientation comes from a resource boolean, so device configurations can choose
		// portrait or landscape.
		if (this.getResources().getBoolean(R.bool.portrait_only)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		ivIcon = this.findViewById(R.id.iv_icon);
		etUser = this.findViewById(R.id.et_user);
		etPassword = this.findViewById(R.id.et_hour);
		btnLogin = this.findViewById(R.id.btn_login);
		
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

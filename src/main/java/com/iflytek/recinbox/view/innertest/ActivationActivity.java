/*
 * Activation screen for an inner test: it shows a code derived from the device IMEI, sends the
 * entered code and the IMEI to InnerTestValidator, and shows the result in a dialog. On success
 * the code and time are stored in settings and broadcast, and the dialog's button or cancel then
 * closes the screen. After a failure the screen stays open and cancel clears the input. lastResult
 * ties the dialog listeners to the latest result.
 */
package com.iflytek.recinbox.view.innertest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import unnamed.DeviceInfo;
import unnamed.DeviceInfoManager;
import unnamed.InnerTestValidator;
import unnamed.Logger2;
import unnamed.PreTestManager;

public class ActivationActivity extends Activity implements View.OnClickListener {

	private LinearLayout serialLayout;
	private TextView imeiText;
	private Button activateButton;
	private Button cancelButton;
	private EditText codeInput;
	private AlertDialog resultDialog;
	private int lastResult;
	private DeviceInfo deviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.activity_innertest);
		setTitle(R.string.pretest_activation_title);
		codeInput = (EditText) findViewById(R.id.pretest_validation_code);
		activateButton = (Button) findViewById(R.id.activation);
		cancelButton = (Button) findViewById(R.id.activation_cancel);
		serialLayout = (LinearLayout) findViewById(R.id.validate_serial);
		imeiText = (TextView) serialLayout.findViewById(R.id.text_imei);
		
		activateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
		String imei = deviceInfo.getImei();
		// With no IMEI there is nothing to derive a code from, so the serial row is hidden.
		if (imei != null && imei.length() > 0) {
			String code = PreTestManager.computeCode(imei);
			imeiText.setText(code.toUpperCase());
			serialLayout.setVisibility(View.VISIBLE);
		} else {
			serialLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == activateButton) {
			// A missing text becomes an empty code rather than null.
			startValidate(codeInput.getText() != null ? codeInput.getText().toString() : "");
		} else if (v == cancelButton) {
			finish();
		}
	}

	@Override
	public void finish() {
		dismissDialog();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}	
	
	private void dismissDialog() {
		if (resultDialog != null) {
			if (resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
			// Clearing the reference makes a second call do nothing.
			resultDialog = null;
		}
	}

	private void startValidate(String code) {
		Logger2.debug("innertest_ActivationActivity", " startValidate ");
		InnerTestValidator.validate(code, deviceInfo.getImei(), validateCallback);
	}
	
	// Result codes: 0 success, -2 missing device id, anything else a failure
	private InnerTestValidator.ResultCallback validateCallback = new InnerTestValidator.ResultCallback() {
		
		@Override
		public void onResult(int code) {
			showResult(code);
		}
	};
	
	private void showResult(int code) {
		lastResult = code;
		// Only one result dialog exists at a time; a new result replaces the previous one.
		dismissDialog();
		String title = getString(R.string.pretest_activation_title);
		String message;
		switch (code) {
		case 0:
			// The code is taken from the input field and the time in milliseconds;
			// sendSettingsUpdate then reads the code back from settings.
			IflySetting.getInstance().setSetting("KEY_INNERTEST_CODE", codeInput.getText().toString());
			IflySetting.getInstance().setSetting("KEY_INNERTEST_TIME", System.currentTimeMillis());
			message = getString(R.string.pretest_activation_success_message);
			sendSettingsUpdate();
			break;
		case -2:
			message = getString(R.string.pretest_activation_faile_imei_null_message);
			break;
		case -1:
			message = getString(R.string.pretest_activation_faile_message);
			break;
		// Any code other than 0 and -2 shows the same failure text as -1.
		default:
			message = getString(R.string.pretest_activation_faile_message);
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(title);
		b.setMessage(message);
		resultDialog = b.create();
		resultDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.pretest_confirm), dialogClickListener);
		resultDialog.setOnCancelListener(dialogCancelListener);
		// A failure to show the dialog is logged instead of propagating out of the callback.
		try {
			resultDialog.show();
		} catch (Exception e) {
			Logger2.debug("innertest_ActivationActivity", "", e);
		}
	}
	
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (lastResult) {
			case 0:
				break;
			case -2:
				break;
			case -1:
				break;
			}
			// Only success closes the screen; after a failure the user can edit the code and try
			// again.
			if (lastResult == 0) {
				finish();
			}
		}
	};
	
	private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			// Backing out of a failure dialog clears the entered code; success closes the screen,
			// as the button does.
			if (lastResult == -2
					|| lastResult == -1) {
				codeInput.setText("");
			}
			if (lastResult == 0) {
				finish();
			}
		}
	};
	
	private void sendSettingsUpdate() {
		String code = IflySetting.getInstance().getString("KEY_INNERTEST_CODE");
		// Broadcasts the stored code so other components see the new value.
		Intent it = new Intent("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE");
		it.putExtra("EXT_INNER_CODE", code);
		sendBroadcast(it);
	}
}

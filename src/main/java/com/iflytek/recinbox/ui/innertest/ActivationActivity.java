/*
 * Lets a user submit a validation code together with the device IMEI and reports the outcome in a
 * dialog. The activation button passes the input text to ActivationValidator, whose callback hands
 * the return code to showResult. showResult stores that code in result so the dialog's button and
 * cancel listeners can later decide whether to close the activity. A code of 0 also saves the
 * entered code and the current time in settings and broadcasts the code. The one dialog field is
 * dismissed before each new dialog and again when the activity finishes or is destroyed.
 */
package com.iflytek.recinbox.ui.innertest;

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

import com.iflytek.base.settings.IflySetting;
import com.iflytek.recinbox.R;

import unnamed.ActivationValidator;
import unnamed.AppConfig;
import unnamed.AppEnvironment;
import unnamed.ErrorLogger;
import unnamed.SerialUtils;

/**
 * 产品测试激活
 */
public class ActivationActivity extends Activity implements View.OnClickListener {

    /**
     * Last return code from the validator; the dialog listeners read it after showResult sets it.
     */
    private int result;

    private EditText validationCodeInput;

    private TextView imeiText;

    private Button activationButton;

    private Button cancelButton;

    private LinearLayout serailLayout;

    /**
     * Holds at most one result dialog; dismissDialog nulls it out.
     */
    private AlertDialog dialog;

    private AppConfig deviceInfo;

    /** 序号验证回调监听 */
    private ActivationValidator.ValidateCallback validateListener = new ActivationValidator.ValidateCallback() {
        @Override
        public void onValidated(int retCode) {
            // Every return code, failures included, goes to showResult.
            showResult(retCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_innertest);
        setTitle(R.string.pretest_activation_title);
        validationCodeInput = (EditText) findViewById(R.id.pretest_validation_code);
        activationButton = (Button) findViewById(R.id.activation);
        cancelButton = (Button) findViewById(R.id.activation_cancel);
        serailLayout = (LinearLayout) findViewById(R.id.validate_serial);
        imeiText = (TextView) serailLayout.findViewById(R.id.text_imei);
        activationButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        deviceInfo = AppEnvironment.getInstance().getConfig();
        // 设置IMEI文本
        String imei = deviceInfo.getImei();
        // An absent or empty IMEI hides the whole serial row instead of showing a blank value.
        if (null == imei || imei.length() <= 0) {
            serailLayout.setVisibility(View.GONE);
        } else {
            // The IMEI is shown after SerialUtils.toSerial and upper-casing, not as raw digits.
            String serial = SerialUtils.toSerial(imei);
            imeiText.setText(serial.toUpperCase());
            serailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == activationButton) {
            // Falls back to an empty string when the field has no text, so an empty code is still
            // sent for validation.
            String text = "";
            if (validationCodeInput.getText() != null) {
                text = validationCodeInput.getText().toString();
            }
            startValidate(text);
        } else if (v == cancelButton) {
            finish();
        }

    }

    @Override
    public void finish() {
        // Dismissing first keeps the dialog from outliving the activity window.
        dismissDialog();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Nulling the field makes the second call, from finish and then onDestroy, do nothing.
            dialog = null;
        }
    }

    /**
     * 开始验证
     */
    private void startValidate(String txtCode) {
        ErrorLogger.log("innertest_ActivationActivity", " startValidate ");//$NON-NLS-1$
        // The IMEI is read again from deviceInfo here rather than taken from the displayed serial.
        ActivationValidator.validate(txtCode, deviceInfo.getImei(), validateListener);
    }

    /**
     * 显示激活结果
     */
    private void showResult(int response) {
        // Stored before the dialog is built because the listeners see the code only through this
        // field.
        result = response;
        // Removes any dialog from an earlier attempt, so repeated presses leave a single dialog.
        dismissDialog();

        final String title = getString(R.string.pretest_activation_title);
        String message = "";
        switch (response) {
        // The saved code is read from the input field at this moment, not taken from the text that
        // was submitted.
        case 0: // 成功
            IflySetting.getInstance().setSetting("KEY_INNERTEST_CODE",
                    validationCodeInput.getText().toString());
            // 保存激活的时间
            IflySetting.getInstance().setSetting("KEY_INNERTEST_TIME",
                    System.currentTimeMillis());
            message = getString(R.string.pretest_activation_success_message);
            // Sent after saving, because the broadcast reads the code back from settings.
            sendSettingsBroadcast();
            break;
        case -2:
            message = getString(R.string.pretest_activation_faile_imei_null_message);
            break;
        // Both -1 and any unlisted code, such as 5, get the generic failure message.
        case -1: // 激活失败；
        default:
            message = getString(R.string.pretest_activation_faile_message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        dialog = builder.create();
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.pretest_confirm), dialogClickListener);
        dialog.setOnCancelListener(dialogCancelListener);
        // If show throws, the exception is logged and the dialog stays held but unshown.
        try {
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.log("innertest_ActivationActivity", "", e); //$NON-NLS-1$
        }

    }

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The -2 and -1 branches do nothing, so on confirm only a success closes the activity.
            if (result == -2) {
                // do nothing
            } else if (result == -1) {
                // do nothing;
            }
            if (result == 0) {
                finish();
            }
        }
    };

    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling after a failure clears the input for a new attempt; after a success it
            // finishes the activity.
            if (result == -2 || result == -1) {
                validationCodeInput.setText(""); //$NON-NLS-1$
            }
            if (result == 0) {
                finish();
            }
        }
    };

    /**
     * 发送内部测试广播
     */
    private void sendSettingsBroadcast() {
        // Reads back the code that showResult saved and sends it as an extra in the
        // settings-update broadcast.
        String innerCode = IflySetting.getInstance().getString("KEY_INNERTEST_CODE");
        Intent intent = new Intent("com.iflytek.recinbox.ACTION_SETTINGS_UPDATE");
        intent.putExtra("EXT_INNER_CODE", innerCode);
        sendBroadcast(intent);
    }

}

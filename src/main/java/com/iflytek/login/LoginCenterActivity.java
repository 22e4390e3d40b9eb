/*
 * Shows a login chooser with three actions: one-key login, another login way, and close. One-key
 * login needs READ_PHONE_STATE and requests it with code 10010 when it is missing. Once the
 * permission is held, OneKeyLoginChecker runs, and its callbacks pass success or failure to
 * finishWithResult. finishWithResult hands this activity, its launch intent and the request code
 * from the "reqResultCode" extra to LoginHelper, and the screen then finishes. The other-way
 * button goes straight to the other-way LoginHelper call, and close goes through onBackPressed.
 */
package com.iflytek.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.record.NormalRecordActivity;
import com.iflytek.ui.activitys.BaseActivity;

import java.util.Arrays;

import androidx.core.app.ActivityCompat;

import unnamed.LoginHelper;
import unnamed.OneKeyLoginChecker;
import unnamed.PermissionChecker;
import unnamed.ResourceUtils2;
import unnamed.ToastHelper;

/**
 * 登录集合
 * 登录方式: 1.一键登录 2.其他登录方式 3.关闭
 */
public class LoginCenterActivity extends BaseActivity {

    /**
     * Stays -1 when the launch intent has no "reqResultCode" extra; it is passed unchanged to both
     * LoginHelper calls.
     */
    private int resultRequestCode = -1;
    private TextView oneKeyLoginView;
    private TextView otherLoginView;
    private LinearLayout closeView;

    LoginHelper loginHelper;

    @Override
    public void initViews() {
        oneKeyLoginView = findViewById(R.id.tv_one_key_login);
        otherLoginView = findViewById(R.id.tv_other_login);
        closeView = findViewById(R.id.login_close);

        if (getIntent().hasExtra("reqResultCode")) {
            resultRequestCode = getIntent().getIntExtra("reqResultCode", -1);
        }

        // loginHelper is created only inside setupListeners, so finishWithResult depends on this
        // call having run first.
        setupListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_center;
    }

    protected void setupListeners() {
        loginHelper = new LoginHelper();
        oneKeyLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The one-element array matches onRequestPermissionsResult, which checks only the
                // first grant result.
                String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                if (!PermissionChecker.hasPermissions(Arrays.asList(permissions))) {
                    // The result arrives later in onRequestPermissionsResult, matched by the 10010
                    // request code.
                    ActivityCompat.requestPermissions(LoginCenterActivity.this, permissions, 10010);
                } else {
                    // When the permission is already held, this path runs the same OneKeyLoginChecker
                    // step as a fresh grant.
                    startOneKeyLogin();
                }

            }
        });
        otherLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(false);
                finish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10010) {
            // A denial, or an empty result array from a cancelled request, leaves the screen open
            // with no message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startOneKeyLogin();
            }
        }
    }

    private void startOneKeyLogin() {
        // onCheck acts only on failure, so a passing check keeps the screen open until onVerify
        // reports; every failure shows the one_key_failed toast, routes to the other-way login and
        // finishes.
        new OneKeyLoginChecker().check(false, new OneKeyLoginChecker.OneKeyLoginCallback() {
            @Override
            public void onCheck(boolean success) {
                if (!success) {
                    ToastHelper.makeCustomToast(LoginCenterActivity.this, ResourceUtils2.getString2(R.string.one_key_failed), Toast.LENGTH_SHORT).show();
                    finishWithResult(false);
                    finish();
                }

            }

            @Override
            public void onVerify(boolean success) {
                if (success) {
                    finishWithResult(true);
                    finish();
                } else {
                    ToastHelper.makeCustomToast(LoginCenterActivity.this, ResourceUtils2.getString2(R.string.one_key_failed), Toast.LENGTH_SHORT).show();
                    finishWithResult(false);
                    finish();
                }
            }
        });
    }

    /**
     * Picks which LoginHelper entry receives this activity, its launch intent and the request
     * code; each caller calls finish itself afterwards.
     */
    private synchronized void finishWithResult(boolean success) {
        if (success) {
            loginHelper.loginByOneKey(this,getIntent(), resultRequestCode);
        } else {
            loginHelper.loginByOtherWay(this, getIntent(), resultRequestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // A "turnFrom" extra of 1 opens NormalRecordActivity before closing; any other value, or
        // no extra (-1), just closes, and the close button takes this same path.
        if (getIntent().getIntExtra("turnFrom", -1) == 1) {
            Intent intent = new Intent(this, NormalRecordActivity.class);
            startActivity(intent);
        }
        finish();
    }
}

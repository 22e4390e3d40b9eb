/*
 * Launch screen that either forwards certain intent actions straight to NormalRecordActivity or
 * runs the privacy and splash flow. initViews first tries handleIntentAction; on a match it
 * broadcasts an auto-save notice and finishes. Otherwise the privacy dialog is shown when
 * SHOW_PRIVACY_POLICY is true (the default), and after either button the SDK is initialised and
 * navigation continues. On the first pass in a process the static splashShown flag routes through
 * scheduleNavigation, which goes to the guide after a version change and to the message screen
 * otherwise; later passes go straight to the message screen.
 */
package com.iflytek.ui.activitys;

import android.content.Intent;
import android.os.Handler;
import android.view.Window;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.NormalRecordActivity;

import unnamed.AppIntroHelper;
import unnamed.PrivacyPolicyDialog;

/**
 * 隐私政策的dialog会第一时间出现
 * 弹框关闭后进入正常流程
 */
public class SplashActivity extends BaseActivity {
    /**
     * Static, so it lasts as long as the process rather than one activity instance.
     */
    private static boolean splashShown = false;

    private IflySetting settings;
    private PrivacyPolicyDialog privacyDialog;


    @Override
    protected void initViews() {
        super.initViews();
        // 隐私政策
        privacyDialog = new PrivacyPolicyDialog(SplashActivity.this, R.style.MyDialog);
        settings = IflySetting.getInstance();

        // shouldSkipSplash returns false, so this branch is not taken.
        if (shouldSkipSplash()) {
            return;
        } else if (handleIntentAction(getIntent())) {
            //已经处理了跳转，通知做自动保存
            sendAutoSaveBroadcast();
            finish();
            return;
        }

        //显示隐私政策
        checkPrivacyPolicy();
    }

    //隐私政策弹框关闭以后需要做的事情
    private void proceedAfterPrivacy() {
        RecinboxApp.getInstance().initSdk();

        if (!splashShown) {//如果No SplashShown 则显示一下
            splashShown = true;
            scheduleNavigation();
        } else {//可以直接进入正常界面
            navigateToMessage();
        }
    }


    /**
     * 检查是否需要显示隐私政策
     */
    private void checkPrivacyPolicy() {
        // Defaults to true when the key has never been written.
        boolean showPrivacyPolicy = IflySetting.getInstance().getBoolean("SHOW_PRIVACY_POLICY", true);
        if (showPrivacyPolicy) {
            showPrivacyDialog(showPrivacyPolicy);
        } else {//在不需要显示 隐私政策时 也需要做Shown
            if (!splashShown) {//如果No SplashShown 则显示一下
                splashShown = true;
                scheduleNavigation();
            } else {//可以直接进入正常界面
                navigateToMessage();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // getLayoutId runs first in BaseActivity.onCreate, so turning analytics off here takes
        // effect before the push step and the statistics calls, and requestWindowFeature comes
        // before setContentView.
        analyticsEnabled = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_splash;
    }


    /**
     * 显示隐私政策弹框
     */
    private void showPrivacyDialog(boolean isShowing) {
        if (isShowing) {
            privacyDialog.setListener(new PrivacyPolicyDialog.PolicyListener() {
                @Override
                public void onAgree() {
                    // Agree and disagree both dismiss the dialog and continue the same way.
                    privacyDialog.dismiss();
                    proceedAfterPrivacy();
                }

                @Override
                public void onDisagree() {
                    privacyDialog.dismiss();
                    proceedAfterPrivacy();
                }
            });
            privacyDialog.show();
        }
    }

    /**
     * 跳转到引导界面
     */
    private void navigateAfterDelay() {
        navigateToGuide();
    }

    /**
     * 跳转到公告界面
     */
    private void navigateToMessage() {
        startActivity(new Intent(this, SplashMessageActivity.class));
        //去掉转场动画
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        //去掉转场动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        //去掉转场动画
        overridePendingTransition(0, 0);
    }

    /**
     * 计划定一个延迟 跳转
     */
    private void scheduleNavigation() {
        // A delay of 0 still posts to the main looper, so navigation runs after onCreate has
        // returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A changed app version leads to the guide; otherwise the message screen opens.
                if (AppIntroHelper.isVersionChanged()) {
                    navigateAfterDelay();
                } else {
                    navigateToMessage();
                }
            }
        }, 0);
    }

    /**
     * 进入引导界面
     */
    private void navigateToGuide() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        super.onDestroy();

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the activity is reused, only recognised actions finish it, and unlike initViews no
        // auto-save broadcast is sent here.
        boolean handleResult = handleIntentAction(intent);
        if (handleResult) {
            finish();
            return;
        }
    }

    /**
     * 处理跳转
     *
     * @param intent
     * @return
     */
    private boolean handleIntentAction(Intent intent) {
        String action = intent.getAction();
        boolean result = false;
        // Four actions are recognised, all leading to NormalRecordActivity: list, start and
        // notification-play pass the action on, resume sends a plain intent, and notification-play
        // also copies the RecordInfo extra.
        if ("com.iflytek.recinbox.ACTION_SHOW_RECORD_LIST".equals(action)) {
            Intent actionIntent = new Intent(this, NormalRecordActivity.class);
            actionIntent.setAction(action);
            startActivity(actionIntent);
            result = true;
        } else if ("com.iflytek.recinbox.ACTION_RESUME_NORMAL_RECORD".equals(action)) {
            Intent actionIntent = new Intent(this, NormalRecordActivity.class);
            startActivity(actionIntent);
            result = true;
        } else if ("com.iflytek.recinbox.ACTION_START_NORMAL_RECORD".equals(action)) {

            Intent actionIntent = new Intent(this, NormalRecordActivity.class);
            actionIntent.setAction(action);
            startActivity(actionIntent);
            result = true;
        } else if ("com.iflytek.recinbox.ACTION_GOTO_PLAY_RECORD_FROM_NOTIFICATION".equals(action)) {
            Intent actionIntent = new Intent(this, NormalRecordActivity.class);
            // Copies the serialized RecordInfo under the same key; it is null when the extra is
            // absent.
            actionIntent.putExtra("IFLY_PLAYRECODACTIVITY", (RecordInfo) intent.getSerializableExtra("IFLY_PLAYRECODACTIVITY"));
            actionIntent.setAction(action);
            startActivity(actionIntent);
            result = true;
        }
        return result;
    }

    /**
     * 用于通知做自动保存
     */
    private void sendAutoSaveBroadcast() {
        // Sent as a global broadcast to receivers of EDIT_CONTEXT_AUTO_SAVE.
        Intent intent = new Intent("EDIT_CONTEXT_AUTO_SAVE");
        sendBroadcast(intent);
    }

    /**
     * 目前永远返回false
     *
     * @return
     */
    private boolean shouldSkipSplash() {
        return false;
    }
}

/*
 * Drives a permission request in stages. showExplainDialog shows an explanation dialog; agreeing
 * starts the runtime request through PermissionRequest, and the outcome reaches the ResultCallback
 * as onGranted or onDenied. A second path, reached through the Handler while needsPermission is
 * still true and the app is in the foreground, opens a dialog pointing to the app's system
 * settings page, with a message naming the denied permission groups. Callers set the permissions,
 * explain text, app name and listeners before showing the first dialog; needsPermission and
 * dialogShowing carry state between these paths.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.recinbox.R;

import java.util.List;

/**
 * 权限申请的实用类
 */
public class PermissionRequester {

    // 授权提示的对话框
    private GrantExplainDialog explainDialog;
    // 设置提示的对话框
    private GoSettingDialog settingDialog;
    private Activity activity;
    private SpannableStringBuilder explainText;
    private String appName;
    private GrantCallback grantListener;
    private ResultCallback resultListener;
    private ExplainCallback explainListener;
    private SettingCallback settingListener;
    /**
     * Should be set before showExplainDialog; agreeing requests exactly this array, and the
     * settings message filters it for the entries still denied.
     */
    private String[] permissions;

    // 控制是否要显示设置对话框
    private boolean settingDialogEnabled = true;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void setSettingDialogEnabled(boolean settingDialogEnabled) {
        this.settingDialogEnabled = settingDialogEnabled;
    }

    public void setExplainText(SpannableStringBuilder text) {
        this.explainText = text;
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void showExplainDialog() {
        // Each call builds a new dialog and replaces the field's reference to any earlier one.
        explainDialog = new GrantExplainDialog(activity, R.style.GrantMyDialog);
        explainDialog.setListener(new GrantExplainDialog.ExplainListener() {
            @Override
            public void onAgree() {
                if (null != grantListener) {
                    grantListener.onGrantConfirmed();
                }

                // The grant callback runs before the request starts, so it fires even if the user
                // then denies.
                requestPermissions(permissions);
            }

            @Override
            public void onCancel() {
                // Cancelling here reports a denial without the system ever being asked.
                dialogShowing = false;
                if (null != resultListener) {
                    resultListener.onDenied();
                }
            }
        });
        // Without an app name, the title from the layout stays.
        if (!TextUtils.isEmpty(appName)) {
            explainDialog.setTitleText("允许使用" + appName);
        }
        explainDialog.setContextText(explainText);
        explainDialog.show();
        // Set only after show(); the cancel path or a granted result clears it again.
        dialogShowing = true;
    }

    @SuppressLint("CheckResult")
    private void requestPermissions(String[] permissions) {
        // The grant listener clears needsPermission so the Handler stops offering the settings
        // dialog; the deny listener leaves it true, shows a toast pointing to settings and then
        // reports the denial.
        PermissionRequest.with(activity)
                .permission(permissions)
                .onGranted(new PermissionListener() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 用户同意权限
                        needsPermission = false;
                        dialogShowing = false;
                        if (null != resultListener) {
                            resultListener.onGranted();
                        }
                    }
                }).onDenied(new PermissionListener() {
            @Override
            public void onAction(List<String> permissions) {
                // 未授权，提示去设置
                ToastHelper.makeCustomToast(activity, ResourceUtils2.getString2(R.string.go_setting),
                        Toast.LENGTH_SHORT).show();
                if (null != resultListener) {
                    resultListener.onDenied();
                }
            }
        }).start();
    }

    // 应用是否处于前台
    public static boolean isAppForeground(Context context) {
        // Looks only at the single top task from getRunningTasks(1); on newer Android versions
        // that call lists only the caller's own tasks, and get(0) throws if the list is empty.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        String currentPackName = runningTaskInfo.topActivity.getPackageName();
        // Compares the top activity's package with this app's own; an empty package name counts as
        // background.
        return !TextUtils.isEmpty(currentPackName) && currentPackName.equals(context.getPackageName());
    }

    private void showSettingDialog() {
        // The explain callback fires on every call, even when the dialog is already up or is
        // disabled below.
        if (null != explainListener) {
            explainListener.onExplainConfirmed();
        }
        // Keeps a second settings dialog from opening while one is visible; the
        // settingDialogEnabled check that follows can turn the dialog off entirely.
        if (null != settingDialog && settingDialog.isShowing()) {
            return;
        }
        if (!settingDialogEnabled) {
            return;
        }
        settingDialog = new GoSettingDialog(activity, R.style.GrantMyDialog);
        settingDialog.setListener(new GoSettingDialog.SettingListener() {
            @Override
            public void onSetting() {
                dialogShowing = false;
                if (null != settingListener) {
                    settingListener.onSettingConfirmed();
                }

                try {
                    // If the helper throws, falls back to the standard app-details settings intent
                    // for this package; if that fails too, the error is only printed.
                    new AppSettingsOpener(activity).open();
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
                if (null != resultListener) {
                    resultListener.onDenied();
                }
            }
        });
        // The message is built when the dialog opens, from the permissions still denied at that
        // moment.
        settingDialog.setContextText(buildSettingMessage());
        settingDialog.show();
        dialogShowing = true;
    }

    /**
     * Builds the hint from the denied subset. No denied permissions, or more than three, give the
     * generic required-permissions wording. Otherwise each matched group is appended once, in the
     * fixed order audio, camera, storage, location, and joined with "and". For example, denied
     * {CAMERA, READ_EXTERNAL_STORAGE} gives the prefix followed by camera and storage.
     */
    private String buildSettingMessage() {
        String message = "";
        String[] deniedStrListPermissions = PermissionUtils.filterDeniedPermissions(permissions);
        if (deniedStrListPermissions == null || deniedStrListPermissions.length == 0) {
            return "请在【设置-应用程序-录音宝-权限】中开启" + "所需权限";
        }
        // Only the count is checked, so four denied permissions from just two groups still get the
        // generic text.
        if (deniedStrListPermissions.length > 3) {
            message = "请在【设置-应用程序-录音宝-权限】中开启" + "所需权限";
        } else {
            boolean isAudioReq = false;
            boolean isCamera = false;
            boolean isStoreage = false;
            boolean isLocation = false;
            // Permissions outside these four checks are ignored; if ACCESS_FINE_LOCATION alone is
            // denied, for example, the message is the prefix with nothing after it.
            for (String str : deniedStrListPermissions
            ) {
                if (str.equals(Manifest.permission.CAMERA)) {
                    isCamera = true;
                }
                // Either storage permission sets the same flag, so denying both still adds storage
                // only once.
                if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || str.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    isStoreage = true;
                }
                if (str.equals(Manifest.permission.RECORD_AUDIO)) {
                    isAudioReq = true;
                }
                if (str.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    isLocation = true;
                }
            }

            if (isAudioReq) {
                message = message + "录音权限";
            }
            if (isCamera) {
                if (TextUtils.isEmpty(message)) {
                    message = message + "相机权限";
                } else {
                    message = message + "和相机权限";
                }
            }
            if (isStoreage) {
                if (TextUtils.isEmpty(message)) {
                    message = message + "存储权限";
                } else {
                    message = message + "和存储权限";
                }
            }
            if (isLocation) {
                if (TextUtils.isEmpty(message)) {
                    message = message + "位置权限";
                } else {
                    message = message + "和位置权限";
                }
            }
            message = "请在【设置-应用程序-录音宝-权限】中开启" + message;
        }
        return message;
    }

    /**
     * Starts true and is set false only by a granted result; nothing in this class sets it back.
     */
    private boolean needsPermission = true;
    /**
     * True from a dialog's show() until that dialog's cancel or setting path, or a granted result,
     * clears it.
     */
    private boolean dialogShowing = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (needsPermission && isAppForeground(activity)) {
                showSettingDialog();
            } else {
                onForegroundIdle();
            }
        }
    };

    private void onForegroundIdle() {

    }

    public void setGrantListener(GrantCallback listener) {
        this.grantListener = listener;
    }

    public void setResultListener(ResultCallback listener) {
        this.resultListener = listener;
    }

    /**
     * onDenied is reached from three places: cancelling the explain dialog, a denied request, and
     * cancelling the settings dialog.
     */
    public interface ResultCallback {
        void onGranted();
        void onDenied();
    }

    public interface ExplainCallback {
        void onExplainConfirmed();
    }

    public interface SettingCallback {
        void onSettingConfirmed();
    }

    public interface GrantCallback {
        void onGrantConfirmed();
    }
}

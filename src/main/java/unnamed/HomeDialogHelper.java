/*
 * Keeps the main screen's dialogs in one place. checkAndShowDialogs runs a fixed chain: the
 * signature error, pre-test validation, the storage check or database migration, and then the
 * offline engine prompt; it stops early at the first two. The dialog fields are shared, so showing
 * a dialog usually dismisses the storage dialog first. A non-null field marks a dialog that is
 * open or, for the progress dialog, a migration in progress. The helper is its own migration
 * callback: showDatabaseUpdateDialog starts RecordMigrator, and onFinished closes the progress
 * dialog. onDestroy dismisses the dialogs and drops the activity, so no dialog method should run
 * after it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.record.dialog.RenameDialogActivity;

import java.io.File;

/**
 * 主界面的所有对话框显示和消失的逻辑集中在此处
 */

public class HomeDialogHelper implements RecordMigrator.MigrationCallback {

    private Activity activity;
    /**
     * Records whether the old database file was found at construction; onFinished clears it so
     * migration is not offered again.
     */
    private boolean hasLegacyDatabase;
    private PreTestManager authChecker;
    private IflySetting setting;
    private boolean paused;

    public HomeDialogHelper(Activity home) {

        this.activity = home;
        this.hasLegacyDatabase = checkLegacyDatabaseFile();
        this.authChecker = new PreTestManager(this.activity);
        this.setting = IflySetting.getInstance();
    }

    public void onPause() {
        paused = false;
    }

    public void onResume() {
        paused = true;
        if (offlineDownloader != null && offlineDownloader.isShowing()) {
            offlineDownloader.dismiss();
        }
    }

    /**
     * 检查弹窗的显示、初始化校验
     */
    public void checkAndShowDialogs() {

        showSignatureErrorIfNeeded();

        //签名异常
        if(signatureErrorDialog != null) {
            // Once created, the signature dialog is never reset, so each later call shows it again
            // and returns before the other checks.
            signatureErrorDialog.show(activity.getString(R.string.dialog_signature_error),
                    activity.getString(R.string.dialog_common_i_know));
            return;
        }

        // A failed pre-test validation stops the chain, so neither the storage check nor the
        // offline engine prompt runs.
        if (!authChecker.startPreTestValidate()){
            return;
        }
        // 没有挂载SDCard
        if (!SdCardHelper.isExternalStorageMounted()) {
            doNothing();
            showStorageDisabledDialog();
        } else {
            // Clears any storage dialog first, because showDatabaseUpdateDialog returns early
            // while one is showing.
            dismissMainDialog();
            if (hasLegacyDatabase) {
                showDatabaseUpdateDialog();
            }
        }

        maybeDownloadOfflineEngine();
    }

    /**
     * 数据库升级提示
     */
    public void showDatabaseUpdateDialog() {
        if (storageDialog != null && storageDialog.isShowing()) {
            return;
        }

        // A non-null progress dialog means a migration is already running, so repeated calls don't
        // start another.
        if (progressDialog == null) {
            String tips = activity.getString(R.string.dialog_progressbar_update_database_tips);
            progressDialog = DialogFactory.showProgressDialog(activity, tips);
            progressDialog.show();

            RecordMigrator.getInstance(activity).migrate(this);
        }
    }

    /**
     * 外部存储被取消
     */
    public void showStorageExtMoveDialog() {
        doNothing();
        dismissMainDialog();
        storageDialog = new BaseDialog(activity, noopListener);
        storageDialog.show(activity.getString(R.string.dialog_storage_ext_move),
                activity.getString(R.string.dialog_common_i_know));
    }

    /**
     * 显示重命名对话框
     * @param info 当前录音信息实体
     * @param home 点击图标位置
     */
    public void showRenameDialog(RecordInfo info, int[] home) {
        // home must hold exactly the x and y of the tapped icon.
        if (info == null || activity == null || home == null || home.length != 2) {
            Logger2.error("HomeDialogHelper", "info == null or home == null");
            return;
        }
        String tempDesc = info.getDesc();
        // An empty description falls back to the record title.
        if (TextUtils.isEmpty(tempDesc)) {
            tempDesc = info.getTitle();
        }
        final String desc = tempDesc;

        doNothing();
        dismissMainDialog();
        Intent intent = new Intent(activity, RenameDialogActivity.class);
        intent.putExtra("targetX", home[0]);
        intent.putExtra("targetY", home[1]);
        intent.putExtra("description", desc);
        intent.putExtra("fileid", info.getFileId());
        // The result comes back to the activity's onActivityResult with request code 1.
        activity.startActivityForResult(intent,1);
    }

    private void showStorageDisabledDialog() {
        dismissMainDialog();
        // Unlike the external-storage notice, either button here finishes the activity.
        storageDialog = new BaseDialog(activity, finishListener);
        storageDialog.show(activity.getString(R.string.dialog_storage_disable),
                activity.getString(R.string.dialog_common_i_know));
    }

    public void onIdle() {
    }

    public void onDestroy() {
        dismissMainDialog();
        doNothing();
        dismissProgressDialog();
        activity = null;
    }

    private void dismissMainDialog() {
        if (storageDialog != null) {
            storageDialog.dismiss();
            storageDialog = null;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void doNothing() {
    }

    private boolean checkLegacyDatabaseFile() {
        // The directory path is joined without a separator, so it must already end with one.
        String rec10dbPath = RecordStorage.getDbDirPath() + "recinbox1.0.db";
        File db1File = new File(rec10dbPath);
        // Returns false for a missing path or a directory, so only a real file triggers migration.
        return db1File.isFile();
    }

    @Override
    public void onFinished() {
        dismissProgressDialog();
        // Cleared so that a later checkAndShowDialogs does not start migration again.
        hasLegacyDatabase = false;
    }

    private BaseDialog storageDialog = null;
    private AlertDialog progressDialog = null;
    private BaseDialog signatureErrorDialog = null;
    private BaseDialog2 offlineDownloader = null;
    private boolean finishPending = false;

    private BaseDialog.ButtonListener noopListener = new BaseDialog.ButtonListener() {
        @Override public void onConfirm() { }
        @Override public void onCancel() { }
    };

    private BaseDialog.ButtonListener finishListener = new BaseDialog.ButtonListener() {
        @Override
        public void onConfirm() {
            //此处关闭主界面
            activity.finish();
        }

        @Override
        public void onCancel() {
            //此处关闭主界面
            activity.finish();
        }
    };

    private BaseDialog.ButtonListener finishOnHideListener = new BaseDialog.ButtonListener() {
        @Override public void onConfirm() { }

        @Override public void onCancel() { if(finishPending) {activity.finish();}}
    };

    private void showSignatureErrorIfNeeded() {
        // Only a signature result of 0 creates the dialog; checkAndShowDialogs then shows it.
        if (AppLoader.getSignatureResult() == 0 && signatureErrorDialog == null) {
            signatureErrorDialog = new BaseDialog(activity, finishListener);
        }
    }

    private void maybeDownloadOfflineEngine() {
        // Returns without any prompt while the paused flag is set.
        if (paused) {
            return;
        }
        boolean shouldDownload = setting.getBoolean("KEY_AUTO_DOWNLOAD_AITALK");
        boolean shownOnce = setting.getBoolean("KEY_OFFLINE_ENGINE_DIALOG");
        // The prompt appears at most once, because the flag is stored right after showing and
        // blocks every later call.
        if (shouldDownload && !shownOnce) {
            if (offlineDownloader == null) {
                offlineDownloader = new BaseDialog2(activity, null);
            }
            offlineDownloader.show();
            setting.setSetting("KEY_OFFLINE_ENGINE_DIALOG", true);
        }
    }
}

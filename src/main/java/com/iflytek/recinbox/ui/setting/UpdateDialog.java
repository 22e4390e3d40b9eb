/*
 * Takes the app through an update check, the choice to update, and the download and install of the
 * new version, all inside one confirm dialog. checkForUpdate checks the network and asks
 * UpdateChecker for the latest version. The VersionObserver callbacks post the result to the
 * dialog's handler, and onCheckFinish then reports an error, reports no update, or calls
 * showUpdate to offer the new version. Pressing OK in the CHECK_SUCCESS state runs startDownload,
 * which either installs an existing APK or starts a DownloadTask that writes to a .tmp file;
 * onDownloadFinished renames that file to .apk and installs it. The status field records the
 * current stage and decides what OK does, and dismiss cancels any running check or download.
 */
package com.iflytek.recinbox.ui.setting;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.iflytek.blc.version.ClientUpdateInfo;
import com.iflytek.blc.version.VersionObserver;
import com.iflytek.recinbox.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApkInstaller;
import unnamed.ShareUrlCodec;
import unnamed.NetworkChecker;
import unnamed.ErrorLogger;
import unnamed.ConfirmDialog;
import unnamed.PathUtils;
import unnamed.ToastUtil;
import unnamed.UpdateChecker;

/**
 * 更新对话框
 */
public class UpdateDialog extends ConfirmDialog implements VersionObserver {
    private final String TAG = "Blc_UpdateDialog";
    /**
     * Result code the version callbacks must report for onCheckFinish to treat the check as
     * successful; any other code shows the check-error message.
     */
    private final String successCode = "000000";

    private Activity activity;
    private UpdateChecker updateChecker;
    private ClientUpdateInfo updateInfo;
    private DownloadTask downloadTask;  //doDownload task
    /**
     * Read by onClick to decide what the OK button does at each stage.
     */
    private UpdateStatus status;

    enum UpdateStatus {
        UNCHECK,
        CHECKING,
        CHECK_SUCCESS,
        CHECK_NONE,
        DOWNLOADING,
        DOWNLOAD_ERROR
    }

    public UpdateDialog(Activity home, ConfirmDialog.ConfirmDialogListener listener) {
        super(home, listener);
        activity = home;
        status = UpdateStatus.UNCHECK;
    }

    /**
     * The title is reset and the progress and loading views are hidden before branching, so
     * leftovers from an earlier download are not shown. Status becomes CHECKING even when there is
     * no network, so OK then just closes the dialog. Otherwise an existing UpdateChecker is reused
     * or a new one is created, and the result arrives later through OnVersionSuccess or
     * OnVersionFailure.
     */
    public synchronized void checkForUpdate() {
        //先初始化界面资源
        status = UpdateStatus.CHECKING;
        String title = activity.getString(R.string.dialog_update_check_title);
        setTitle(title);
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        //再进行处理
        NetworkChecker cm = new NetworkChecker(activity);
        if (!cm.isNetworkAvailable()) {
            String content = activity.getString(R.string.dialog_update_net_error);
            showMessage(content, activity.getString(R.string.dialog_btn_ok));
        } else {
            String content = activity.getString(R.string.dialog_update_checking);
            loadingView.setVisibility(View.VISIBLE);
            if (updateChecker == null) {
                updateChecker = new UpdateChecker();
            }
            updateChecker.checkVersion(this, false);
            showMessage(content, activity.getString(R.string.dialog_btn_cancel));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) { //取消按钮
            dismiss();
        }
        // In CHECK_SUCCESS, OK starts the download; in CHECKING, CHECK_NONE, DOWNLOADING and
        // DOWNLOAD_ERROR it closes the dialog; in UNCHECK it does nothing.
        if (v == okButton) { //确定按钮
            if (status == UpdateStatus.CHECK_SUCCESS) {
                startDownload();
            } else if (status == UpdateStatus.DOWNLOAD_ERROR) {
                dismiss();
            } else if (status == UpdateStatus.CHECKING || status == UpdateStatus.CHECK_NONE) {
                dismiss();
            } else if (status == UpdateStatus.DOWNLOADING) {
                dismiss();
            }
        }
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (updateChecker != null) {
            updateChecker.cancel();
            updateChecker = null;
        }
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        listener.onDismiss();
    }

    /**
     * Needs updateInfo to be set, which holds here because only showUpdate sets CHECK_SUCCESS, and
     * it sets updateInfo at the same time. If the final .apk for this version already exists and
     * is readable, it is installed at once with no download. Otherwise the dialog switches to a
     * progress view and a DownloadTask fetches the URL into the .tmp path.
     */
    private void startDownload() {
        final String targetFile = getApkPath(updateInfo.getUpdateVersion(), false);
        String tmpFile = getApkPath(updateInfo.getUpdateVersion(), true);
        File targetFp = new File(targetFile);
        targetFp.getParentFile().mkdirs(); // ensure the download directory exists

        if (targetFp.exists() && targetFp.canRead()) {
            ApkInstaller.install(activity, targetFile);
            ErrorLogger.log(TAG, "onClickStartDownload down ok:" + targetFile);
            dismiss();
        } else {
            setTitle((String) null);
            showProgress(100);
            showMessage(activity.getString(R.string.dialog_downloading), activity.getString(R.string.dialog_btn_cancel));
            downloadTask = new DownloadTask();
            downloadTask.execute(new String[]{updateInfo.getDownloadUrl(), tmpFile});
            status = UpdateStatus.DOWNLOADING;
        }
    }

    /**
     * Only the first offer is kept. Once updateInfo is set, later calls are logged and ignored, so
     * the version shown is the one later downloaded. An empty update detail falls back to a
     * default text.
     */
    public void showUpdate(ClientUpdateInfo info) {
        if (updateInfo != null) {
            ErrorLogger.log(TAG, "showUpdate info not null.");
        } else {
            updateInfo = info;
            status = UpdateStatus.CHECK_SUCCESS;
            String content = info.getUpdateDetail();
            String title = activity.getString(R.string.dialog_update_title);
            setTitle(title);
            if (ShareUrlCodec.isEmpty(content)) {
                content = activity.getString(R.string.dialog_update_def_content);
            }
            showChoice(content, activity.getString(R.string.dialog_btn_update_no), activity.getString(R.string.dialog_btn_update_yes));
        }
    }

    private void setProgressMax(int max) {
        progressBar.setMax(max);
    }

    /**
     * Passes the bar's current maximum with the byte count, so progress is measured against the
     * content length that downloadFile set as the maximum.
     */
    private void setProgress(int progress) {
        super.updateProgress(progressBar.getMax(), progress);
    }

    /**
     * DownloadTask calls this with the temp path on success and with null on failure. On success
     * the .tmp file is renamed to the versioned .apk, installed, and the dialog closes. On failure
     * the error is shown only if the dialog is still open, and DOWNLOAD_ERROR makes OK close it.
     */
    private void onDownloadFinished(String downFile) {
        downloadTask = null;
        String targetFile = getApkPath(updateInfo.getUpdateVersion(), false);
        if (downFile != null) {
            File fp = new File(downFile);
            fp.renameTo(new File(targetFile));
            showToast(R.string.dialog_download_finish);
            ApkInstaller.install(activity, targetFile);
            dismiss();
        } else {
            if (isShowing()) {
                status = UpdateStatus.DOWNLOAD_ERROR;
                showMessage(activity.getString(R.string.dialog_download_error), activity.getString(R.string.dialog_btn_ok));
                setTitle(activity.getString(R.string.dialog_update_check_title));
            }
        }
    }

    private void showToast(int resId) {
        ToastUtil.makeText(activity, activity.getString(resId), 0).show();
    }

    @Override
    public void OnVersionFailure(String code, String message) {
        postCheckResult(code, message, null);
    }

    @Override
    public void OnVersionSuccess(String code, String message, ClientUpdateInfo info) {
        //检查结果
        postCheckResult(code, message, info);
    }

    /**
     * Both observer callbacks route through here, so onCheckFinish always runs on the thread of
     * the dialog's handler.
     */
    private void postCheckResult(final String code, final String message, final ClientUpdateInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onCheckFinish(code, message, info);
            }
        });
    }

    /**
     * A result that arrives after the dialog has closed is only logged. Status is set to
     * CHECK_NONE first and only becomes CHECK_SUCCESS inside showUpdate. So a failed code, a null
     * info or an update type of 0 all leave OK closing the dialog. For example, a success code
     * with getUpdateType() of 0 shows the no-update message, while any nonzero type shows the
     * offer.
     */
    private synchronized void onCheckFinish(String code, String message, ClientUpdateInfo info) {
        if (!isShowing()) {
            ErrorLogger.log(TAG, "onCheckFinish,not showing.");
        } else {
            loadingView.setVisibility(View.GONE);
            status = UpdateStatus.CHECK_NONE;
            if (!successCode.equals(code)) {
                String content = activity.getString(R.string.dialog_update_check_error);
                showMessage(content, activity.getString(R.string.dialog_btn_ok));
            } else {
                int updateType = 0;
                if (info != null) {
                    updateType = info.getUpdateType();
                }
                if (updateType == 0) {
                    String content = activity.getString(R.string.dialog_update_check_none);
                    showMessage(content, activity.getString(R.string.dialog_btn_ok));
                } else {
                    showUpdate(info);
                }
            }
        }
    }


    /**
     * The two paths differ only in their extension. For version 2.1, the download is written to
     * <appDir>recinbox_v2.1.tmp and renamed to <appDir>recinbox_v2.1.apk. The directory is joined
     * without a separator, so getAppDir's result must already end with one.
     */
    private String getApkPath(String updateVersion, boolean isTemp) {
        String exeDirPath = PathUtils.getAppDir();
        String ret = exeDirPath + "recinbox_v" + updateVersion;
        if (isTemp) {
            ret += ".tmp"; //创建并写入到临时文件中，下载完成后，然后改名为apk
        } else {
            ret += ".apk";
        }
        return ret;
    }

    /**
     * Takes the URL as params[0] and the temp path as params[1] and streams the response body into
     * the file on a background thread. Progress and the final result come back through
     * onProgressUpdate and onPostExecute. cancel() only sets a flag that the read loop checks.
     */
    class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private int downloadedBytes = 0;
        private String targetPath = null;
        private boolean cancelled = false;

        private DownloadTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Kept so the result handler can pass the finished temp file to onDownloadFinished.
            targetPath = params[1];

            FileOutputStream outFile = null;
            try {
                // The file is opened before any connection is made, so an unwritable path fails
                // the task without a network request.
                outFile = new FileOutputStream(targetPath);
            } catch (FileNotFoundException e) {
                ErrorLogger.log(TAG, "", e);
                return false;
            }
            boolean ret = false;
            try {
                URL url = new URL(params[0]); //下载URL
                ret = downloadFile(url, targetPath, outFile);
            } catch (Exception e) {
                ErrorLogger.log(TAG, "", e);
            }
            //afterFinished
            if (outFile != null) {
                // The file is closed on success and on failure alike; a failed close also turns
                // the result into false.
                try {
                    outFile.close();
                } catch (IOException e) {
                    ret = false;
                    ErrorLogger.log(TAG, "", e);
                }
            }
            return ret;
        }

        public void cancel() {
            cancelled = true;
        }

        //doDownload process
        private boolean downloadFile(URL url, String pathName, FileOutputStream outFile) throws IOException {
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            huc.setConnectTimeout(10000);
            huc.connect(); //conn
            // Any status other than 200 fails the download without reading the body.
            if (huc.getResponseCode() == 200) { //process
                setProgressMax(huc.getContentLength());
                File filePath = new File(pathName).getParentFile();
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                ErrorLogger.log(TAG, "doDownload pathName:" + pathName);

                InputStream is = huc.getInputStream();
                try {
                byte[] buf = new byte[1024];
                while (true) {
                    // Checked before every read, so a cancel from dismiss takes effect on the next
                    // pass and the partial file is reported as failed.
                    if (cancelled) {
                        break;
                    }
                    int readSize = is.read(buf);
                    if (readSize <= 0) {
                        break;
                    }
                    downloadedBytes += readSize;
                    // downloadedBytes arrives as progress[0] in handleProgress; for example, three
                    // full 1024-byte reads report 3072.
                    publishProgress(downloadedBytes, huc.getContentLength());
                    if (outFile != null) {
                        outFile.write(buf, 0, readSize);
                    }
                }
                } finally {
                    // The stream and connection are released on normal end, on cancel, and on an
                    // IOException, which then reaches the catch in doInBackground.
                    is.close();
                    huc.disconnect();
                }
                if (cancelled) {
                    ErrorLogger.log(TAG, "doDownload use cancel");
                    return false;
                } else {
                    return true;
                }
            } else {
                ErrorLogger.log(TAG, "getResponseCode " + huc.getResponseCode());
                return false;
            }
        }

        /**
         * Maps the Boolean result to the temp path or to null, the two cases onDownloadFinished
         * tells apart.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                onDownloadFinished(targetPath);
            } else {
                onDownloadFinished(null);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            setProgress(progress[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            handleProgress(progress);
        }
    }
}

/*
 * Drives the in-app upgrade dialog. A version check result arrives through VersionObserver and is
 * posted to the UI thread, where it reports an error, reports no update, or offers the new
 * version. Accepting installs an already downloaded APK at once, or starts DownloadTask, which
 * writes a .tmp file and reports progress; on success the file is renamed to the final .apk and
 * the installer launched. status records the dialog's stage and decides what the right button
 * does, and dismiss cancels any running check or download.
 */
package com.iflytek.recinbox.view.setting;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.iflytek.blc.observer.VersionObserver;
import com.iflytek.blc.param.VersionResParam;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApkInstaller;
import unnamed.AppLogger;
import unnamed.RecordStorage;
import unnamed.TextHelper;
import unnamed.ToastHelper;
import unnamed.VersionChecker;

/**
 * 版本升级对话框
 */
public class UpdateDialog extends BaseDialog implements VersionObserver {

    private VersionChecker versionChecker;
    private UpdateStatus status;
    private DownloadTask downloadTask;
    /**
     * Set once by showUpdate, and while non-null further offers are ignored. The download and
     * final file paths are built from its version.
     */
    private VersionResParam versionInfo;
    private Activity activity;

    protected UpdateDialog(Activity activity) {
        super(activity, null);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The left button always closes. The right button starts the download only after a
        // successful check; in the other handled states it closes, which during DOWNLOADING
        // cancels the task through dismiss.
        if (view == leftButton) {
            dismiss();
        }

        if (view == rightButton) {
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
        if (versionChecker != null) {
            versionChecker.cancel();
            versionChecker = null;
        }
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
        listener.onCancel();
    }

    private void startDownload() {
        String mPathName = buildApkPath(versionInfo.getUpdateVersion(), false);
        String tmpPathName = buildApkPath(versionInfo.getUpdateVersion(), true);
        // tmpFile points at the final .apk path; if that file already exists and is readable, the
        // download is skipped.
        File tmpFile = new File(mPathName);
        // Creates the data directory so both the final and the temporary file can be written.
        tmpFile.getParentFile().mkdirs();
        if (tmpFile.exists() && tmpFile.canRead()) {
            ApkInstaller.install(activity, mPathName);
            AppLogger.info("Blc_UpdateDialog", "onClickStartDownload down ok:" + mPathName);
            dismiss();
        } else {
            setTitleText((String) null);
            startProgress(100);
            show(activity.getString(R.string.dialog_downloading),
                    activity.getString(R.string.dialog_btn_cancel));
            downloadTask = new DownloadTask();
            // Downloads to the .tmp path; the rename to .apk happens only after success, so a
            // partial file never passes the existence check above.
            downloadTask.execute(new String[]{versionInfo.getDownloadUrl(), tmpPathName});
            // Set right after execute; the task's result is delivered later on the UI thread, so
            // this is in place before onDownloadFinished runs.
            status = UpdateStatus.DOWNLOADING;
        }
    }

    public void showUpdate(VersionResParam info) {
        // Returns at once if an offer was already made, even one from an earlier check.
        if (versionInfo != null) {
            AppLogger.info("Blc_UpdateDialog", "showUpdate info not null.");
            return;
        }
        versionInfo = info;
        status = UpdateStatus.CHECK_SUCCESS;
        String content = info.getUpdateDetail();
        setTitleText(activity.getString(R.string.dialog_update_title));
        show(TextHelper.isEmpty(content) ? activity.getString(R.string.dialog_update_def_content) : content,
                activity.getString(R.string.dialog_btn_update_no),
                activity.getString(R.string.dialog_btn_update_yes));
    }

    private void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    private void setProgressMax(int max) {
        progressLine.setMax(max);
    }

    private void updateProgress(int progress) {
        // Reports progress against the maximum set from the content length.
        super.updateProgress(progressLine.getMax(), progress);
    }

    private void onDownloadFinished(String fileName) {
        downloadTask = null;
        String pathName = buildApkPath(versionInfo.getUpdateVersion(), false);
        // A null name means the download failed or was cancelled.
        if (fileName != null) {
            new File(fileName).renameTo(new File(pathName));
            showToast(R.string.dialog_download_finish);
            ApkInstaller.install(activity, pathName);
            dismiss();
        } else {
            // On failure the error is shown only if the dialog is still up; after a cancel it has
            // already been dismissed, so nothing appears.
            if (isShowing()) {
                status = UpdateStatus.DOWNLOAD_ERROR;
                show(activity.getString(R.string.dialog_download_error),
                        activity.getString(R.string.dialog_btn_ok));
                setTitleText(activity.getString(R.string.dialog_update_check_title));
                dialog.show();
            }
        }
    }

    private void showToast(final int id) {
        ToastHelper.makeCustomToast(activity, activity.getString(id), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVersionFailure(String code, String message, String detail) {
        postCheckResult(code, message, (VersionResParam) null);
    }

    @Override
    public void onVersionSuccess(String code, String message, String detail, VersionResParam param) {
        postCheckResult(code, message, param);
    }

    private void postCheckResult(final String err, final String msg, final VersionResParam info) {
        // Posting to the content view makes the handling run on its UI thread, where the dialog
        // views can be changed.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                handleCheckResult(err, msg, info);
            }
        });
    }

    synchronized private void handleCheckResult(String err, String msg, VersionResParam info) {
        // Results arriving after the dialog has closed are dropped.
        if (!isShowing()) {
            AppLogger.info("Blc_UpdateDialog", "onCheckFinish,not showing.");
            return;
        }

        progressRound.setVisibility(View.GONE);
        status = UpdateStatus.CHECK_NONE;
        // Only the code "000000" is handled as success; any other code shows the check-error
        // message.
        if (!"000000".equals(err)) {
            show(activity.getString(R.string.dialog_update_check_error),
                    activity.getString(R.string.dialog_btn_ok));
            return;
        }
        // A missing param or a needUpdate of 0 means there is no newer version.
        if (info == null || info.getNeedUpdate() == 0) {
            show(activity.getString(R.string.dialog_update_check_none),
                    activity.getString(R.string.dialog_btn_ok));
        } else {
            showUpdate(info);
        }
    }

    /**
     * Builds the file path under the data root from the version string, and getName keeps only its
     * last path segment. Example: version "2.1" gives root/recinbox_v2.1.apk, or
     * root/recinbox_v2.1.tmp with tmp true.
     */
    private String buildApkPath(String time, boolean tmp) {
        String mPathName = RecordStorage.getDataRootPath() + "/" + "recinbox_v" + new File(String.valueOf(time)).getName();
        if (tmp) {
            mPathName += ".tmp";
        } else {
            mPathName += ".apk";
        }
        return mPathName;
    }

    class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private String savePath = null;
        private boolean cancelled = false;
        private int downloadedBytes = 0;

        /**
         * The output file is opened first, so an unwritable path fails before any network traffic.
         * The stream is closed after the download, and an error on close also turns the result
         * into failure.
         */
        protected Boolean downloadFile(String... params) {
            URL url = null;
            FileOutputStream fos = null;
            boolean ret = false;

            savePath = params[1];
            try {
                fos = new FileOutputStream(savePath);
            } catch (FileNotFoundException e) {
                AppLogger.error("Blc_UpdateDialog", "", e);
                return false;
            }

            try {
                url = new URL(params[0]);
                ret = doDownload(url, savePath, fos);
            } catch (Exception e) {
                ret = false;
                AppLogger.error("Blc_UpdateDialog", "", e);
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ret = false;
                    AppLogger.error("Blc_UpdateDialog", "", e);
                }
            }
            return ret;
        }

        /**
         * Only sets the flag; the read loop notices it before its next read.
         */
        public void cancel() {
            cancelled = true;
        }

        /**
         * Returns true only for an HTTP 200 response read to the end without a cancel. Other
         * response codes return false, and IO errors propagate to downloadFile, which logs them as
         * failure.
         */
        private boolean doDownload(URL url, String pathName, FileOutputStream fos) throws IOException {
            HttpURLConnection conn = null;
            InputStream is = null;
            int len = 0;
            boolean ret = true;

            conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The progress maximum is the Content-Length, which is -1 when the server does
                    // not send one.
                    setProgressMax(conn.getContentLength());
                    File tmpFile = new File(pathName);
                    File parent = tmpFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    AppLogger.info("Blc_UpdateDialog", "doDownload pathName:" + pathName);
                    is = conn.getInputStream();
                    byte buf[] = new byte[1024];
                    // Reads in 1 KB chunks and checks the cancel flag between reads; each chunk is
                    // counted and published before it is written.
                    while (!cancelled && (len = is.read(buf)) > 0) {
                        downloadedBytes = downloadedBytes + len;
                        publishProgress(new Integer[]{downloadedBytes, Integer.valueOf(conn.getContentLength())});
                        if (fos != null) {
                            fos.write(buf, 0, len);
                        }
                    }
                    is.close();
                    // A cancel leaves a partial .tmp file behind and reports failure.
                    if (cancelled) {
                        ret = false;
                        AppLogger.info("Blc_UpdateDialog", "doDownload use cancel");
                    }
                } else {
                    ret = false;
                    AppLogger.info("Blc_UpdateDialog", "getResponseCode " + conn.getResponseCode());
                }
            } finally {
                // Runs also when an exception escapes, so the connection is always disconnected.
                conn.disconnect();
                if (is != null) {
                    is.close();
                }
            }
            return ret;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success maps to the saved .tmp path and failure to null for onDownloadFinished.
            if (result) {
                onDownloadFinished(savePath);
            } else {
                onDownloadFinished(null);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
            // Only the downloaded byte count is used; the total published with it is ignored.
            updateProgress(progresses[0]);
        }
    }

    enum UpdateStatus {
        UNCHECK,
        CHECKING,
        CHECK_SUCCESS,
        CHECK_NONE,
        DOWNLOADING,
        DOWNLOAD_ERROR
    }
}

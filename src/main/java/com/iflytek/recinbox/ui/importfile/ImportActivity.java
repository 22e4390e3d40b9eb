/*
 * Imports the WAV file named by the launching intent's data URI as a new recording. onCreate opens
 * it, rejects anything other than 16 kHz mono, shows a progress dialog and hands runImport to a
 * shared executor. On that worker thread, runImport skips titles already stored, creates output
 * files through AudioWriter, and inserts a record row. It then copies the audio in 16000-byte
 * chunks while posting progress to uiHandler. Afterwards it either deletes the row and files if
 * the import was stopped, or saves the duration and JSON. userStopped is the only signal from the
 * UI thread to the worker.
 */
package com.iflytek.recinbox.ui.importfile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.File;
import java.util.ArrayList;

import unnamed.AudioParams;
import unnamed.AudioWriter;
import unnamed.ConfirmDialog;
import unnamed.ErrorLogger;
import unnamed.ExecutorHolder;
import unnamed.IntentUtil;
import unnamed.LocalDataManager;
import unnamed.PathUtils;
import unnamed.RecordDbManager;
import unnamed.RecordFileManager;
import unnamed.TimeFormatter;
import unnamed.WavReader;

public class ImportActivity extends Activity implements ConfirmDialog.ConfirmDialogListener {

    private RecordInfo importedRecord;
    private ConfirmDialog importDialog;
    /**
     * Volatile because the main thread writes it in onDestroy and the executor thread reads it on
     * every pass of the copy loop.
     */
    private volatile boolean userStopped;
    private WavReader wavReader;
    private AudioWriter audioWriter;
    /**
     * Whole seconds, used both as the dialog maximum and in each progress update.
     */
    private int totalDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        importDialog = new ConfirmDialog(this, this);
        try {
            // Any exception, such as a missing data URI making getPath fail, is logged and closes
            // the activity.
            importFromIntent(getIntent());
        } catch (Exception e) {
            ErrorLogger.log("Record_ImportActivity", "", e);
            finish();
        }
    }

    private void importFromIntent(Intent intent) {
        Uri uri = intent.getData();
        String filePath = uri.getPath();
        wavReader = new WavReader();
        try {
            wavReader.open(filePath);
            // If open fails, an error dialog is shown; importedRecord stays null, so confirming
            // only closes the activity.
            totalDuration = (int) wavReader.getDurationSeconds();
        } catch (Exception e) {
            ErrorLogger.log("Record_ImportActivity", "", e);
            showErrorDialog("打开文件异常");
            return;
        }

        // Bit depth is not checked. A 44100 Hz stereo file is rejected, while a 16000 Hz mono file
        // passes.
        if (wavReader.getChannels() != 1 || wavReader.getSampleRate() != 16000) {
            showErrorDialog("只支持16k采样单声道WAV格式文件导入");
            return;
        }

        importDialog.setMax(totalDuration);
        importDialog.showMessage("正在导入文件....", "取消");
        // Cleared before the worker starts so the copy loop runs.
        userStopped = false;

        ExecutorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                runImport();
            }
        });
    }

    protected void runImport() {
        AudioParams params = new AudioParams();
        String fileId = PathUtils.generateFileId();
        long time = System.currentTimeMillis();
        File fp = new File(wavReader.getPath());
        String name = fp.getName();
        // Only a lowercase or uppercase ".wav" suffix is stripped. For example, "meeting.wav"
        // becomes "meeting", while "meeting.Wav" is kept whole.
        String title = name.endsWith(".wav") || name.endsWith(".WAV") ? name.substring(0, name.length() - 4) : name;
        ArrayList<RecordInfo> recList = RecordDbManager.getInstance(this).queryByTitle(title);
        // An existing row with the same title stops the import. importedRecord then points at that
        // row, so confirming opens the earlier recording.
        if (recList.size() > 0) {
            ErrorLogger.log("Record_ImportActivity", " doImport exists title:" + title);
            Message msg = uiHandler.obtainMessage(0);
            msg.obj = "该文件已经导入";
            uiHandler.sendMessage(msg);
            importedRecord = recList.get(0);
            return;
        }
        // The category '0' also selects the output folder below.
        params.setCategory('0');
        params.setSampleRate(wavReader.getSampleRate());
        params.setFileId(fileId);
        ErrorLogger.log("Record_ImportActivity", " doImport id:" + fileId + " title:" + title);

        String folder = PathUtils.getRecordPath('0');
        File filePath = new File(folder);
        filePath.mkdirs();
        String foldefile = TimeFormatter.formatFileTime(time);
        // Both output names are folder plus formatted time plus file id, differing only in their
        // suffix.
        String audioFileFullName = folder + foldefile + params.getFileId()
                + PathUtils.audioSuffix;
        String wavFileFullName = folder + foldefile + params.getFileId()
                + PathUtils.wavSuffix;
        params.setFilePath(audioFileFullName);
        audioWriter = new AudioWriter(params, audioFileFullName, wavFileFullName);
        // No database row exists yet at this point, so a writer start failure leaves nothing to
        // clean up.
        if (!audioWriter.start()) {
            ErrorLogger.log("Record_ImportActivity", "doImport writer file error.");
            Message msg = uiHandler.obtainMessage(0);
            msg.obj = "无法保存文件，导入失败";
            uiHandler.sendMessage(msg);
            return;
        }
        //insert db
        RecordInfo mRecordInfo = new RecordInfo();
        mRecordInfo.setDate(time);
        mRecordInfo.setFileName(params.getFileName());
        mRecordInfo.setFileId(params.getFileId());
        mRecordInfo.setDesc("");
        mRecordInfo.setTitle(title);
        mRecordInfo.setType(params.getCategory());
        mRecordInfo.setStatus('0');

        // The insert result is only logged, and copying goes ahead even if the insert returned
        // false.
        boolean ret = RecordDbManager.getInstance(this).insert(mRecordInfo);
        ErrorLogger.log("Record_ImportActivity", "doImport insertdb ret:" + ret);
        int readLen;
        byte[] buffer = new byte[16000];
        int totalLen = 0;
        long lastMsg = 0;
        while (true) {
            if (userStopped) {
                ErrorLogger.log("Record_ImportActivity", "doImport user stop");
                break;
            }
            readLen = wavReader.read(buffer);
            if (readLen <= 0) {
                break;
            }
            // A short final read is copied into an array of exactly readLen bytes, because write
            // takes the whole array. For example, 7000 bytes read gives a 7000-byte array.
            if (readLen < buffer.length) {
                byte[] tmpBuff = new byte[readLen];
                System.arraycopy(buffer, 0, tmpBuff, 0, readLen);
                audioWriter.write(tmpBuff);
            } else {
                audioWriter.write(buffer);
            }
            totalLen += readLen;
            // check send update time
            if (SystemClock.elapsedRealtime() - lastMsg > 1000) {
                // arg1 carries the running byte count, not seconds.
                uiHandler.sendMessage(uiHandler.obtainMessage(1, totalLen, 0));
                lastMsg = SystemClock.elapsedRealtime();
            }
        }
        // When stopped, the writer is closed and both the row and its files are deleted.
        if (userStopped) {
            ErrorLogger.log("Record_ImportActivity", "doImport user stop will delete...");
            audioWriter.close();
            RecordDbManager.getInstance(this).delete(mRecordInfo);
            RecordFileManager.deleteFiles(mRecordInfo);
        } else {
            // The stored duration comes from the writer, not from the reader.
            int recordTime = audioWriter.getDuration();
            mRecordInfo.setDuration(recordTime);

            //update db
            RecordDbManager.getInstance(this).updateDuration(mRecordInfo.getFileId(), recordTime);
            String json = audioWriter.getJson();
            LocalDataManager.getInstance(this).saveRecordJson(mRecordInfo.getFileId(), json);
            audioWriter.close();

            Message msg = uiHandler.obtainMessage(0);
            msg.obj = "导入完成";
            importedRecord = mRecordInfo;
            uiHandler.sendMessage(msg);
        }
    }

    private void showErrorDialog(String message) {
        importDialog.showMessage(message, "确定");
    }

    @Override
    public void onConfirm() {
        finish();
        if (importedRecord != null) {
            Intent it = IntentUtil.createIntent("com.iflytek.recinbox.ACTION_SHOW_RECORD_LIST");
            it.putExtra("file_id", importedRecord.getFileId());
            startActivity(it);
        }
    }

    @Override
    public void onCancel() {
        finish();
    }

    /**
     * Created during field initialization on the main thread, so messages posted by the worker run
     * on the UI thread. A message with what 0 shows a final text with a confirm button, and what 1
     * updates progress.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                importDialog.reset();
                importDialog.showMessage((String) msg.obj, "确定");
            }
            if (msg.what == 1) {
                ErrorLogger.log("Record_ImportActivity", "mUiHandler " + totalDuration + "/" + msg.arg1);
                importDialog.updateProgress(totalDuration, msg.arg1);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag ends the copy loop and makes runImport delete its partial row and
        // files.
        userStopped = true;
        if (wavReader != null) {
            wavReader.close();
        }
        importDialog.dismiss();
    }
}

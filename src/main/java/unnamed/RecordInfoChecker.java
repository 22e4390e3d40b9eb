/*
 * Reconciles stored recording records with audio files on disk. checkRecords first walks the
 * pending records from RecordInfoAdapter: it drops those whose file cannot be read or holds no
 * more than a WAV header, and refreshes the durations of the rest. It then scans three storage
 * roots for audio files the database does not list and inserts them. Files in the external import
 * folder get their duration through AudioImportHelper; others get it from AudioFileReader's frame
 * count. All work runs synchronously on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.imported.ImportedData;
import com.iflytek.recinbox.sdk.setting.IflySetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class RecordInfoChecker {

    public static void checkRecords(Context context) {
        TimingLog.logElapsed("RecordInfoCheckUtil", "check begin");
        RecordInfoAdapter adapter = RecordInfoAdapter.getInstance(context);
        //查询记录列表并逐条检查
        List<RecordInfo> pending = adapter.listPending();
        // The first pending record is offered to checkAutoContinue, and it is dropped from the
        // per-item checks only when that call returns true.
        int size = pending.size();
        if (size > 0) {
            RecordInfo recordInfo = pending.get(0);
            if (checkAutoContinue(context, adapter, recordInfo)) {
                pending.remove(0);
            }
        }
        for (RecordInfo recordInfo : pending) {
            checkItem(adapter, recordInfo);
        }

        TimingLog.logElapsed("RecordInfoCheckUtil", "check db end");
        // File names already in the database. A null result is replaced by an empty list, so every
        // file found counts as new.
        List<String> names = adapter.listFileNames();
        if (names == null) {
            names = new ArrayList<String>();
        }
        TimingLog.logElapsed("RecordInfoCheckUtil", "check --2--");
        ArrayList<String> files = listAudioFiles();
        if (files == null) {
            return;
        }
        int importedCount = 0;
        for (String fileName : files) {
            // Matching uses the exact path string, so the same file reached through a different
            // root path counts as new.
            if (!names.contains(fileName)) {
                try {
                    checkFile(context, fileName);
                    // The count rises for every call that does not throw, including files that
                    // checkFile skips for a bad duration or an existing ID.
                    importedCount++;
                } catch (Exception e) {
                    Logger2.logError("RecordInfoCheckUtil","check audio file exception",e);
                }
            }
        }
        TimingLog.logElapsed("RecordInfoCheckUtil", "check --4-- end,inport size:" + importedCount);
    }

    private static void checkFile(Context context,String fileName){
        if (context == null || fileName == null) {
            return;
        }
        RecordInfoAdapter adapter = RecordInfoAdapter.getInstance(context);
        String type = "0";//0:正常录音 2：8K录音 3：导入的外部录音
        int duration = -1;

        // Paths containing the external folder name take the metadata route, which inserts type 3
        // records itself, so this method returns without its own insert.
        if (fileName.contains(RecordStorage.externalDirName)) {
            importAudioFromUri(context, fileName);
            return;
        }else {
            AudioFileReader reader = new AudioFileReader();
            try {
                reader.open(fileName);
                // An 8000 Hz sample rate marks the record as type 2.
                if (reader.getSampleRate() == 8000) {
                    type = "2";
                }
                int frameCount = reader.getFrameCount();
                // Duration is the frame count times 20; for example, 500 frames give 10000. A read
                // failure leaves -1, and the file is then skipped.
                duration = frameCount * 20;
            } catch (Exception e) {
                Logger2.logError("RecordInfoCheckUtil", "import audio file error", e);
            } finally {
                reader.release();
            }
            if (duration <= 0) {
                return;
            }
        }
        importAudioFile(adapter,fileName, duration, type);

    }

    private static void importAudioFromUri(final Context context, final String fileName) {
        if (context == null || fileName == null) {
            return;
        }
            // Subscribing to an Observable built with create and no scheduler runs the load on
            // this thread, so any insert finishes before this method returns.
            Observable<ImportedData> observable = AudioImportHelper.loadImportedData(context,
                    Uri.fromFile(new File(fileName)));

            observable.subscribe(new Consumer() {
                @Override
                public void accept(Object data) throws Exception {

                    handleData((ImportedData) data);
                }

                public void handleData(final ImportedData importedData) throws Exception {
                    long durationLong = importedData.getDuration();
                    // Only the duration is checked. An item marked invalid, for example for excess
                    // length or storage, is still imported if its duration is positive. The long
                    // is narrowed to int.
                    if (durationLong <= 0) {
                        return;
                    }
                    importAudioFile(RecordInfoAdapter.getInstance(context), fileName, (int)durationLong, "3");
                }
            }, new Consumer() {
                @Override
                public void accept(Object error) throws Exception {
                    // Exceptions inside loadImportedData's try become an item, so this path sees
                    // only errors raised outside it, such as one thrown by the data handler.
                    handleError((Throwable) error);
                }

                public void handleError(Throwable throwable) throws Exception {
                    Logger2.error("RecordInfoCheckUtil", "Get Duration error: " + throwable.getMessage());
                }
            });

    }

    private static void importAudioFile(RecordInfoAdapter adapter,String fileName, int duration,String s){
        // The freshly generated UUID serves as the default ID and as the length to compare
        // against.
        String uuid = RecordStorage.generateUuid();
        File file = new File(fileName);
        String modifyTime = file.getName();
        // Drops the last four characters, such as .wav, then takes the last underscore-separated
        // part. If its length equals a UUID's, it is reused as the file ID, so call_<id>.wav keeps
        // <id>.
        modifyTime = modifyTime.substring(0, modifyTime.length() - 4);
        // The file's modification time becomes both the record date and its formatted title.
        long now = file.lastModified();
        String[] split = modifyTime.split("_");
        if (split != null && split.length > 0) {
            if (split[split.length - 1].length() == uuid.length()) {
                uuid = split[split.length - 1];
            }
        }
        // A stored modify-time text for the ID means the record already exists, so the file is not
        // inserted twice.
        if (adapter.getModifyTimeText(uuid) != null) {
            //若文件已在数据库中存在
            Logger2.debug("RecordInfoCheckUtil", "importAudioFile exists "+uuid);
            return;
        }
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setDate(now);
        recordInfo.setFileName(fileName);
        recordInfo.setFileId(uuid);
        recordInfo.setDesc("");
        recordInfo.setTitle(TimeFormat.formatChineseDateTime(now));
        recordInfo.setType(s);
        recordInfo.setStatus("0");
        adapter.insert2(recordInfo);
        // The duration is written by a separate update after the insert, keyed by the same ID.
        adapter.updateDuration(uuid, duration);
        Logger2.debug("RecordInfoCheckUtil", "importAudioFile "+uuid+" "+duration);
    }

    private static ArrayList<String> listAudioFiles(){
        ArrayList<String> result = new ArrayList<String>();
        String externalStoragePath = SdCardHelper.getExternalStoragePath();
        // Each root gets the call, recorder and external subfolders. A folder reached from more
        // than one root is listed once per root.
        String root = externalStoragePath + "/" + "iFlyRecorder";
        String secondaryStoragePath = SdCardHelper.getSecondaryStoragePath();
        String secondRoot = secondaryStoragePath +"/" + "iFlyRecorder";
        String path = root + "/" + RecordStorage.callDirName;
        collectAudioFiles(result, path);
        path = root + "/" + RecordStorage.recorderDirName;
        collectAudioFiles(result, path);
        path = root + "/" + RecordStorage.externalDirName;
        collectAudioFiles(result, path);

        Logger2.infoWithThread("RecordInfoCheckUtil", "second root "+ secondRoot);

        if (secondRoot != null) {
            path = secondRoot + "/" + RecordStorage.callDirName;
            collectAudioFiles(result, path);
            path = secondRoot + "/" + RecordStorage.recorderDirName;
            collectAudioFiles(result, path);
            path = secondRoot + "/" + RecordStorage.externalDirName;
            collectAudioFiles(result, path);
        }

        // The third root is skipped when it is null or empty.
        String thirdRoot = RecordStorage.getExternalRecordPath();
        Logger2.infoWithThread("RecordInfoCheckUtil", "third root "+ thirdRoot);
        if (!TextUtils.isEmpty(thirdRoot)) {
            path = thirdRoot + "/" + RecordStorage.callDirName;
            collectAudioFiles(result, path);
            path = thirdRoot + "/" + RecordStorage.recorderDirName;
            collectAudioFiles(result, path);
            path = thirdRoot + "/" + RecordStorage.externalDirName;
            collectAudioFiles(result, path);
        }

        return result;
    }
    private static void collectAudioFiles(ArrayList<String> result, String dir) {
        TimingLog.logElapsed("RecordInfoCheckUtil", "check --3.1-- "+ dir);
        // Lists only direct children and never searches subfolders. A missing folder or a failed
        // listing adds nothing.
        File callDir = new File(dir);
        if (!callDir.exists()) {
            return;
        }
        File[] files = callDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        //遍历目录下的文件
        for (File file : files) {
            if (file == null) {
                continue;
            }
            String fileName = file.getAbsolutePath();

            if (fileName == null) {
                continue;
            }
            if (!isAudioFileName(fileName)) {
                continue;
            }

            result.add(fileName);
        }
    }
    private static boolean isAudioFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Files in the external import folder accept any extension in supportedExtensions,
        // compared in lower case, so .MP3 passes. Elsewhere only the lybExt, amrExt and wavExt
        // endings pass, and that match is case-sensitive.
        if (fileName.contains(RecordStorage.externalDirName)) {
            String fileExtension = FileUtils.getFileExtension(fileName);
            if(RecordStorage.supportedExtensions.contains("."+fileExtension.toLowerCase())){
                return true;
            }
        } else if (fileName.endsWith(RecordStorage.lybExt) || fileName.endsWith(RecordStorage.amrExt) || fileName.endsWith(RecordStorage.wavExt)) {
            return true;
        }

        return false;
    }

    private static void checkItem(RecordInfoAdapter adapter, RecordInfo recordInfo) {
        String fileName = recordInfo.getFileName();
        InputStream is = null;
        int len;
        boolean ifPathExist = false;
        try {
            File file = new File(fileName);
            // A missing parent folder is told apart from a missing file: a read failure deletes
            // the record only when the folder exists. A null parent throws and counts as a missing
            // folder.
            ifPathExist = file.getParentFile().exists();//判断当前目录是否存在
            is = new FileInputStream(fileName);
            // available() serves as the file size here. Any failure to open or read sets len to
            // -1.
            len = is.available();
        } catch (Exception e) {
            len = -1;
            Logger2.debug("RecordInfoCheckUtil", "Exception:" + e.getMessage());

        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Logger2.debug("RecordInfoCheckUtil", "IOException ");
            }
        }
        // When the folder is missing, a read failure only logs and keeps the record for a later
        // check.
        if (len < 0) {
            Logger2.debug("RecordInfoCheckUtil", "checkItem exception :" + recordInfo);
            if (ifPathExist) {
                Logger2.debug("RecordInfoCheckUtil", "checkItem have path,read error,delete :" + recordInfo);
                adapter.removeRecord(recordInfo.getFileId());
            }
            return;
        }
        // Files no larger than the WAV header hold no audio and are removed. An empty file (len 0)
        // is not removed here and goes on to the reader.
        if (len > 0 && len <= RecordStorage.wavHeaderSize) { //文件大小小于等于WAV文件头大小
            Logger2.debug("RecordInfoCheckUtil", "checkItem delete :" + recordInfo);
            adapter.removeRecord(recordInfo.getFileId());
            return;
        }

        //get file duration
        AudioFileReader reader = new AudioFileReader();
        try {
            reader.open(fileName);
            int frameCount = reader.getFrameCount();
            int duration = frameCount * 20;
            // The duration is again frame count times 20. A reader failure is logged and leaves
            // the stored value unchanged.
            adapter.updateDuration(recordInfo.getFileId(), duration);
            Logger2.debug("RecordInfoCheckUtil", "checkItem " + recordInfo + " duration to:" + duration);
        } catch (Exception e) {
            Logger2.logError("RecordInfoCheckUtil","check need update file error",e);
        } finally {
            reader.release();
        }
    }

    /**
     * 检查第一条记录是否需要自动继续，并记录本次检查时间。
     * 目前总是返回 false。
     * @param context
     * @param adapter
     * @param recordInfo
     * @return 为 true 时该记录不再逐条检查
     */
    private static boolean checkAutoContinue(Context context, RecordInfoAdapter adapter, RecordInfo recordInfo) {
        long lastTime = IflySetting.getInstance().getLong("KEY_LAST_AUTO_CONTINUE");
        long now = System.currentTimeMillis();
        long delta = now - lastTime;
        // Runs at most once a minute: if the last stored check was under 60000 ms ago, it returns
        // before updating the timestamp. A zero or negative gap, such as after the clock is set
        // back, goes ahead.
        if (delta > 0 && delta < 60000) {
            Logger2.debug("RecordInfoCheckUtil", " not continue: interval short.");
            return false;
        }
        //记录本次自动继续检查的时间
        IflySetting.getInstance().setSetting("KEY_LAST_AUTO_CONTINUE", now);
        // The type test and the file age are only logged; neither changes the result.
        if (recordInfo.getType() != null && !recordInfo.getType().equals("0")) {
            Logger2.debug("RecordInfoCheckUtil", " not TYPE_NORMAL_RECORD");
            return false;
        }
        File file = new File(recordInfo.getFileName());
        long diff = System.currentTimeMillis() - file.lastModified();
        Logger2.debug("RecordInfoCheckUtil", "timeLeft " + diff);

        return false;

    }


}

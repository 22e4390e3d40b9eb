/*
 * Exports one recording or several as m4a, wav or text on an AsyncTask and reports the output path
 * to a ShareProgressListener. startExport's task copies its arguments into the fields, and
 * collectData then picks a writer by type and by single or multi mode. Single exports write one
 * file into the single output directory. Multi exports write one file per recording into the
 * output directory and zip that directory into the zip output directory. cancel works on the same
 * fields: it stops the live encoder or zipper, reports failure and resets shareType to default,
 * which marks the helper idle and makes onResult skip its own report.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.view.history.share.ShareType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExportHelper {
    /**
     * Set from the UI by cancel and read by the background loops, so a cancel is seen between
     * files and after each encode.
     */
    private volatile boolean cancelled;
    private ExportData exportData;
    private ShareProgressListener callback;
    private volatile ShareType shareType = ShareType.SHARE_TYPE_DEFAULT;
    /**
     * Counts encoder progress callbacks for multi m4a exports; getProgress scales the count.
     */
    private long progress = 0;//每次进度增加20
    private Context context;
    private WavExporter wavExporter;
    private AacFileEncoder mp4Exporter;
    private ZipHelper zipper;
    private AsyncTask<Void, Void, String> exportTask;

    public ExportHelper(ExportData exportData) {
        this.exportData = exportData;
    }

    /**
     * Passing false only clears the flag. Passing true acts only while an export type is set: it
     * stops the exporter, reports a null path with false, sends -1 progress and resets to idle.
     * For multi exports it also clears the output directory, so partial files are not zipped by a
     * later run.
     */
    public void cancel(boolean cancelled) {
        this.cancelled = cancelled;
        if (cancelled && shareType != ShareType.SHARE_TYPE_DEFAULT) {
            cancelExporter(shareType);
            if (callback != null) {
                callback.onShareFinished(exportData, shareType, null, false);
                callback.onProgress(-1);
            }
            if (exportData != null && !exportData.isSingleExport()) {
                deleteFilesIn(StoragePaths.getOutputDir(context));
            }
            shareType = ShareType.SHARE_TYPE_DEFAULT;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void startExport(final Context context, final ExportData exportData, final ShareProgressListener callback,
            final ShareType shareType) {
        // Each call builds a new task and replaces the previous reference; the fields are set from
        // the background thread, not here.
        exportTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return runInBackground(voids);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                onResult(s);
            }

            protected String runInBackground(Void... params) {
                // The fields must be set before collectData, because cancel and cancelExporter
                // read shareType, exportData and the exporters. Resetting cancelled keeps an
                // earlier cancel from aborting this run.
                ExportHelper.this.shareType = shareType;
                ExportHelper.this.callback = callback;
                cancelled = false;
                ExportHelper.this.context = context;
                ExportHelper.this.exportData = exportData;
                return collectData(context, exportData, shareType, callback);
            }

            protected void onResult(String path) {
                super.onPostExecute(path);
                // A cancel has already reported this run and reset to idle.
                if (ExportHelper.this.shareType == ShareType.SHARE_TYPE_DEFAULT) return;
                // Success means the returned file exists. A null path from an error reports false.
                boolean exists = fileExists(path);
                if (callback != null) {
                    // Reports the stored exportData with the type captured by this task, then
                    // marks the helper idle.
                    callback.onShareFinished(ExportHelper.this.exportData, shareType, path, exists);
                    callback.onProgress(-1);
                }
                ExportHelper.this.shareType = ShareType.SHARE_TYPE_DEFAULT;
            }
        };
        exportTask.execute();
    }

    /**
     * For WAV or MP4 with a live encoder, that encoder is cancelled.
     * The zipper is also cancelled when the export is multi.
     */
    private void cancelExporter(ShareType shareType) {
        if (shareType == ShareType.SHARE_TYPE_WAV) {
            if (wavExporter != null) {
                wavExporter.cancel();
            }
        }

        if (shareType == ShareType.SHARE_TYPE_MP4) {
            if (mp4Exporter != null) {
                mp4Exporter.cancel();
            }
        }
        if (zipper != null && exportData != null && !exportData.isSingleExport()) {
            zipper.cancel();
        }


    }

    /**
     * Only m4a, text and wav are handled; any other type, a null input or any thrown exception
     * yields null, which onResult reports as failure.
     */
    private String collectData(Context context, ExportData exportData, ShareType type, ShareProgressListener callback) {
        if (exportData == null) return null;
        try {
            if (type == ShareType.SHARE_TYPE_MP4) {
                if (exportData.isSingleExport()) {
                    return exportMp4Single(context, exportData.getShareModel(), type, callback);
                } else {
                    return exportMp4Multi(context, exportData, type, callback);
                }
            } else if (type == ShareType.SHARE_TYPE_TEXT) {
                if (exportData.isSingleExport()) {
                    return exportTextSingle(context, exportData.getShareModel());
                } else {
                    return exportTextMulti(context, exportData, callback);
                }
            } else if (type == ShareType.SHARE_TYPE_WAV) {
                // A fresh WavExporter is made for every wav run, before the single or multi
                // branch, so cancelExporter can reach it. The multi branch passes 10.5 times the
                // recorded total size as sumCur, the same factor used per file in exportWavMulti.
                wavExporter = new WavExporter();
                if (exportData.isSingleExport()) {
                    return exportWavSingle(context, exportData.getShareModel(), type, callback);
                } else {
                    return exportWavMulti(context, exportData, type, callback,
                            (long) (10.5 * exportData.getExportFilesSize()));
                }
            }
        } catch (Exception e) {
            Logger2.error("ExportHelper", "collectData data");
        }
        return null;
    }

    /**
     * Encodes the recording to <single dir>/<safe name>.m4a. An empty source path returns null.
     */
    private String exportMp4Single(Context context, ShareModel shareModel, ShareType type, final ShareProgressListener callback) {
        String fileName = getSafeFileName(shareModel);
        String path = shareModel.getmFilePath();
        if (TextUtils.isEmpty(path)) return null;
        File dir = new File(StoragePaths.getSingleOutputDir(context));
        if (!dir.exists()) dir.mkdirs();
        String outPath = dir.getAbsolutePath() + "/" + fileName + ".m4a";
        mp4Exporter = new AacFileEncoder(path, outPath, new EncodeProgressListener() {
            @Override
            public void onProgress(int total, int current) {
                if (callback != null) {
                    // Integer percent, for example 30 of 120 gives 25.
                    callback.onProgress(current * 100 / total);
                }
            }
        });
        if (mp4Exporter != null) {
            try {
                mp4Exporter.encode();
            } catch (IOException e) {
                // An encode failure sends the error broadcast and reports no path.
                sendErrorBroadcast(context);
                return null;
            }
        }
        // Checked after encoding, so a cancelled run returns null even though the output file may
        // exist.
        if (cancelled) return null;
        return outPath;
    }

    /**
     * Encodes each recording into the output directory under a unique name, then zips that
     * directory. Null entries are skipped, but one entry with an empty source path aborts the
     * whole export with null.
     */
    private String exportMp4Multi(final Context context, ExportData exportData, ShareType type, final ShareProgressListener callback) {
        if (exportData == null) return null;
        List<ShareModel> shareModelList = exportData.getShareModelList();
        if (shareModelList == null || shareModelList.isEmpty()) return null;
        progress = 0;
        final long total = totalDuration(shareModelList);
        int errFileNum = 0;
        for (ShareModel model : shareModelList) {
            if (model == null) continue;
            String path = model.getmFilePath();
            if (TextUtils.isEmpty(path)) return null;
            File dir = new File(StoragePaths.getOutputDir(context));
            if (!dir.exists()) dir.mkdirs();
            String fileName = buildUniqueName(dir.getAbsolutePath(), model, ".m4a");
            String outPath = dir.getAbsolutePath() + "/" + fileName + ".m4a";
            mp4Exporter = new AacFileEncoder(path, outPath, new EncodeProgressListener() {
                @Override
                public void onProgress(int fileTotal, int current) {
                    increaseProgress(current);
                    if (callback != null) {
                        // For example, 3 callbacks give a progress of 60. With total 1001 that is
                        // 60*100/1001 = 5 in long division, times 0.9 is 4.5, cast to 4. The 0.9
                        // factor keeps the encoding phase at or below 90.
                        int percent = (int) (getProgress() * 100 / total * 0.9);
                        callback.onProgress(percent);
                        Logger2.debug("Before ZipUtils========>", "percent : " + percent);
                    }
                }
            });
            if (mp4Exporter != null) {
                try {
                    mp4Exporter.encode();
                } catch (IOException e) {
                    Logger2.debug("", "", e);
                    // One failed file does not stop the loop; only a failure of every file counts
                    // as an error below.
                    errFileNum++;
                }
            }
            if (cancelled) return null;
        }
        if (errFileNum == shareModelList.size()) {
            //如果全是坏文件，发送刷新和错误广播
            sendRefreshBroadcast(context);
            sendErrorBroadcast(context);
            return null;
        }
        // Zips only if the output directory has at least one entry; otherwise the result is null.
        if (hasExportFiles(context)) {
            String exportName = exportData.getExportName();

            zipper = new ZipHelper();
            String zipPath = StoragePaths.getZipOutputDir(context) + "/" + exportName;
            zipper.zipFile(StoragePaths.getOutputDir(context), zipPath, type, callback);
            return zipPath;
        }
        return null;
    }

    private void increaseProgress(long percent) {
        progress += 1;
    }

    private long getProgress() {
        // Each counted callback is worth 20 units, measured against the total from totalDuration.
        return progress * 20;
    }

    /**
     * Sums the durations of the non-null models, starting at 1 so the divisor in exportMp4Multi is
     * never zero. For example, durations of 400 and 600 give 1001.
     */
    private long totalDuration(List<ShareModel> shareModelList) {
        long sum = 1;
        if (shareModelList != null && !shareModelList.isEmpty()) {
            for (ShareModel model : shareModelList) {
                if (model == null) continue;
                sum += model.getmDuration();
            }
        }
        return sum;
    }

    /**
     * Writes <single dir>/<safe name>.wav through the WavExporter that collectData created. The
     * stream is closed in finally whether the export succeeds or fails.
     */
    private String exportWavSingle(Context context, ShareModel shareModel, ShareType type, ShareProgressListener callback) {
        String fileName = getSafeFileName(shareModel);
        String path = shareModel.getmFilePath();
        File wavDir = new File(StoragePaths.getSingleOutputDir(context));
        if (!wavDir.exists()) wavDir.mkdirs();
        String wavFileName = wavDir.getAbsolutePath() + "/" + fileName + ".wav";
        FileOutputStream wavOut = null;
        try {
            wavOut = new FileOutputStream(wavFileName);
            wavExporter.exportWav(wavOut, path, shareModel.getmStartTime(), shareModel.getmEndTime(), context, type, callback);
        } catch (IOException e) {
            sendErrorBroadcast(context);
            return null;
        } finally {
            if (wavOut != null) {
                try {
                    wavOut.close();
                } catch (IOException e) {
                    Logger2.debug("ExportHelper", "getWavFile close erro");
                }
            }
        }
        if (cancelled) return null;
        return wavFileName;
    }

    /**
     * For each recording, estimates a size fileLen as 10.5 times the sum of its "fileSize"
     * entries, so 1000 bytes give 10500. currentSize holds the estimates of the earlier files.
     * Both are passed with sumCur so the exporter can report overall progress.
     */
    private String exportWavMulti(final Context context, ExportData exportData, ShareType type,
                                  final ShareProgressListener callback, long sumCur) {
        if (exportData == null) return null;
        if (type == ShareType.SHARE_TYPE_WAV) {
            List<ShareModel> shareModelList = exportData.getShareModelList();
            if (shareModelList == null || shareModelList.isEmpty()) return null;
            long currentSize = 0;
            int errFileNum = 0;
            for (int i = 0; i < shareModelList.size(); i++) {
                ShareModel model = shareModelList.get(i);
                ArrayList<HashMap<String, Object>> fileList = model.getmShareFileMaps();
                long fileLen = 0;
                for (int index = 0; index < fileList.size(); index++) {
                    // ShareModel.collectUploadData stores "fileSize" as a Long.
                    long fileSize = (Long) (fileList.get(index).get("fileSize"));
                    fileLen = fileLen + (long) (10.5 * fileSize);
                }
                String path = model.getmFilePath();
                File wavDir = new File(StoragePaths.getOutputDir(context));
                if (!wavDir.exists()) wavDir.mkdirs();
                String fileName = buildUniqueName(wavDir.getAbsolutePath(), model, ".wav");
                String outPath = wavDir.getAbsolutePath() + "/" + fileName + ".wav";
                // Checked before opening each output file, so a cancel stops the loop before the
                // next file starts.
                if (cancelled) return null;
                FileOutputStream wavOut = null;
                try {
                    wavOut = new FileOutputStream(outPath);
                    wavExporter.exportWavWithProgress(wavOut, path, model.getmStartTime(), model.getmEndTime(), context, type, callback,
                            currentSize, fileLen, sumCur);
                } catch (IOException e) {
                    Logger2.debug("", "", e);
                    errFileNum++;
                } finally {
                    if (wavOut != null) {
                        try {
                            wavOut.close();
                        } catch (IOException e) {
                            Logger2.debug("ExportHelper", "getWavZip close erro");
                        }
                    }
                }
                // Added even when the file failed, so later files keep their offset in the overall
                // progress.
                currentSize += fileLen;
            }
            if (errFileNum == shareModelList.size()) {
                //如果全是坏文件，发送刷新和错误广播
                sendRefreshBroadcast(context);
                sendErrorBroadcast(context);
                return null;
            }
        }
        // Unlike the m4a path, the zip is built without first checking that the output directory
        // has files.
        if (cancelled) return null;
        String exportName = exportData.getExportName();
        String zipPath = StoragePaths.getZipOutputDir(context) + "/" + exportName;
        zipper = new ZipHelper();
        zipper.zipFile(StoragePaths.getOutputDir(context), zipPath, type, callback);
        return zipPath;
    }

    /**
     * Returns the path even when the summary is empty and nothing is written; onResult's existence
     * check then reports false.
     */
    private String exportTextSingle(Context context, ShareModel shareModel) {
        String fileName = getSafeFileName(shareModel);
        String filePath = StoragePaths.getSingleOutputDir(context) + "/" + fileName + ".txt";
        writeTextFile(context, shareModel.getmSummaryText(), shareModel, filePath);
        return filePath;
    }

    /**
     * Writes one UTF-8 text file per model that has a summary, then zips the whole output
     * directory. Models without text are skipped silently.
     */
    private String exportTextMulti(Context context, ExportData exportData, ShareProgressListener callback) {
        if (exportData == null) return null;
        List<ShareModel> shareModelList = exportData.getShareModelList();
        if (shareModelList == null || shareModelList.isEmpty()) return null;
        for (ShareModel model : shareModelList) {
            if (model == null) continue;
            if (TextUtils.isEmpty(model.getmSummaryText())) continue;
            String fileName = buildUniqueName(StoragePaths.getOutputDir(context), model, ".txt");
            String filePath = StoragePaths.getOutputDir(context) + "/" + fileName + ".txt";
            writeTextFile(context, model.getmSummaryText(), model, filePath);
        }
        String exportName = exportData.getExportName();
        zipper = new ZipHelper();
        String zipPath = StoragePaths.getZipOutputDir(context) + "/" + exportName;
        zipper.zipFile(StoragePaths.getOutputDir(context), zipPath, ShareType.SHARE_TYPE_TEXT, callback);
        return zipPath;
    }

    private boolean fileExists(String fileName) {
        if (fileName == null) return false;
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Overwrites the file, because append is false, and encodes the text as UTF-8. Only the direct
     * parent directory is created, with mkdir. Exceptions are logged and not rethrown, so callers
     * still return filePath.
     */
    private void writeTextFile(Context context, String text, ShareModel model, String filePath) {
        if (TextUtils.isEmpty(text)) return;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            String fileN = getSafeFileName(model);
            File path = new File(filePath).getParentFile();
            if (!path.exists()) {
                path.mkdir();
            }
            fos = new FileOutputStream(filePath, false);
            osw = new OutputStreamWriter(fos, "utf-8");
            osw.write(text);
            osw.flush();
            osw.close();
            fos.close();
        } catch (Exception e) {
            Logger2.infoWithThread("ExportHelper", "Exeute SQL ERROR + selectTransferTextFilePath()");
        } finally {
            try {
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Logger2.debug("", "", e);
            }
        }
    }


    /**
     * Turns the export name into a file name: "/" becomes "-" and ":" becomes a fixed character,
     * so neither can break the path. Names longer than 20 characters keep the first 20 and gain
     * "...". A null or empty name gives a fixed default.
     */
    private String getSafeFileName(ShareModel shareModel) {
        String ret = "未知";
        String exportName = shareModel.getmExportFileName();
        if (!TextUtils.isEmpty(exportName)) {
            ret = exportName.replace("/", "-").replace(":", "点");
            if (ret.length() > 20) {
                ret = ret.substring(0, 20) + "...";
            }
        }
        return ret;
    }

    /**
     * Counts existing files that match the safe name plus the suffix, ignoring case, or that
     * contain the name plus "(" with a digit right after it. That count is then appended. For
     * example, "Memo.m4a" and "Memo(1).m4a" give a count of 2, so the result is "Memo(2)". A
     * missing directory returns the fixed default name.
     */
    private String buildUniqueName(String outputDir, ShareModel shareModel, String subffix) {
        String ret = "未知";
        File dir = new File(outputDir);
        if (!dir.exists() || !dir.isDirectory()) return ret;
        ret = getSafeFileName(shareModel);
        File[] files = dir.listFiles();
        int sumFiles = files != null ? files.length : 0;
        int num = 0, bScrollLen = (ret + "(").length();
        for (int i = 0; i < sumFiles; i++) {
            String itemFileName = files[i].getName();
            if (itemFileName.equalsIgnoreCase(ret + subffix)) {
                num++;
                continue;
            }
            //判断是否 这种样式的文件名-> ***(0123456789).**
            if (itemFileName.length() > bScrollLen && itemFileName.contains(ret + "(") &&
                    Character.isDigit(itemFileName.charAt(bScrollLen))) {
                num++;
            }
        }
        ret = num == 0 ? ret : (ret + "(" + num + ")");
        return ret;
    }

    /**
     * Deletes only the regular files directly in the directory; subdirectories and their contents
     * stay.
     */
    private void deleteFilesIn(String outPutDir) {
        if (TextUtils.isEmpty(outPutDir)) return;
        File dir = new File(outPutDir);
        if (!dir.exists() || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File item = files[i];
            if (item == null) continue;
            if (!item.isFile()) continue;
            File rf = new File(item.getAbsolutePath());
            if (rf.isFile()) {
                boolean exists = rf.exists();
                if (exists) {
                    rf.delete();
                }
            }
        }
    }

    /**
     * True only if the output directory exists and lists at least one entry of any kind.
     */
    private boolean hasExportFiles(Context context) {
        File newDir = new File(StoragePaths.getOutputDir(context));
        if (newDir.exists() && newDir.isDirectory()) {
            File[] files = newDir.listFiles();
            if (files == null || files.length <= 0) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void sendRefreshBroadcast(Context context) {
        context.sendBroadcast(new Intent("REFRESH_TO_DEFAULT_LIST"));
    }

    private void sendErrorBroadcast(Context context) {
        // Sent as an ordered broadcast with no receiver permission, unlike the plain refresh
        // broadcast.
        context.sendOrderedBroadcast(new Intent(
                "POP_TIPS_ERROR_FILE"), null);
    }

}

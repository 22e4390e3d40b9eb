/*
 * Copies an audio file the user picked into the app's record directory and registers it as an
 * imported record, reporting progress and outcome. startImport builds one RxJava chain:
 * loadImportedData yields validated ImportedData, copyImportedFile streams the bytes as
 * ImportStatus progress, and the view's subscriber shows it on the main thread. Failures travel as
 * Throwables whose message is an ErrorCause name and are decoded back in doOnError. cancelImport
 * only sets the shared importing flag, which the copy loop polls between buffers, and the notify
 * methods hand the callback whatever importedData holds.
 */
package com.iflytek.recinbox.view.history.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.imported.ImportConstant;
import com.iflytek.recinbox.bl.imported.ImportConstant.ErrorCause;
import com.iflytek.recinbox.bl.imported.ImportedData;
import com.iflytek.recinbox.bl.imported.InnerAudioListActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AppLogger;
import unnamed.AudioImportHelper;
import unnamed.FileUtils;
import unnamed.ImportCallback;
import unnamed.ImportContract2.ImportListener;
import unnamed.ImportContract2.ImportPresenter2;
import unnamed.ImportContract2.ImportView;
import unnamed.ImportRequestManager;
import unnamed.RecordStorage;
import unnamed.StoragePaths;
import unnamed.StringUtils2;
import unnamed.TimeFormat;

/**
 * 导入录音文件
 */

public class ImportPresenter implements ImportPresenter2 {

    private static final String logTag = "ImportPresenter";
    /**
     * Set to true by cancelImport and cleared by startImport; the copy loop stops when it reads
     * true, and dismissDialog does nothing while it is true.
     */
    private AtomicBoolean importing = new AtomicBoolean(false);
    private ImportListener model;
    private ImportView view;
    private ImportCallback callback;
    private ImportRequestManager requestManager;
    /**
     * Latest ImportedData for this import: startImport stores the prefetched object, the reload
     * path replaces it, and the notify methods read it and change it in place for the callback.
     */
    private AtomicReference<ImportedData> importedData = new AtomicReference<>(null);

    public ImportPresenter(ImportListener model, ImportView importView, ImportCallback callback) {
        this.model = model;
        this.view = importView;
        this.callback = callback;
        requestManager = new ImportRequestManager();
    }

    /**
     * Tells the callback the current import has stopped, then opens the inner audio list with
     * request code 3, so the pick returns through the activity's onActivityResult. With a null
     * activity, only the stop notice is sent.
     */
    @Override
    public void attachActivity(Activity activity) {
        if (this.callback != null) {
            this.callback.onImportStopped();
        }
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, InnerAudioListActivity.class);
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * isRequired with a positive prefetched size means the prefetched data is used as is;
     * otherwise it is reloaded from its Uri.
     */
    @Override
    public void startImport(final Context context, ImportedData prefetchData, boolean isRequired) {
        if (this.view == null) {
            return;
        }
        // Stored before the null check, so notifyError below reports on prefetchData when only
        // context is null.
        this.importedData.set(prefetchData);
        if (context == null || prefetchData == null) {
            this.view.showError(ImportConstant.ErrorCause.ERROR_COPY);
            notifyError(ImportConstant.ErrorCause.ERROR_COPY);
            return;
        }

        // Clears any cancel left by an earlier import, because every run shares the same flag.
        setImporting(false);
        // Loading and copying run on the io scheduler. Only the last ImportStatus of each 50 ms
        // window passes on, so a fast copy does not flood the main thread. Progress then goes to
        // the subscriber the view builds for the file's display name.
        loadImportedData(context, prefetchData, isRequired)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ImportedData, Flowable<ImportStatus>>() {
                    @Override
                    public Flowable<ImportStatus> apply(ImportedData importedData) throws Exception {
                        return copyImportedFile(context.getContentResolver(), importedData);
                    }
                })
                .throttleLast(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // A message that names no ErrorCause is not reported to the callback, but
                        // the error still reaches the view's subscriber.
                        ErrorCause errorCause = ErrorCause.getErrorCause(error.getMessage());
                        if (errorCause != null) {
                            notifyError(errorCause);
                        }
                    }
                })
                .subscribe(this.view.importFile(
                        StringUtils2.nullToEmpty(FileUtils.getDisplayName(prefetchData.getFileName()))));
    }

    /**
     * Only requests the stop; the copy loop notices it at its next buffer, passes the target to
     * cleanImport and reports through notifySuccess.
     */
    @Override
    public void cancelImport() {
        setImporting(true);
    }

    @Override
    public void dismissDialog() {
        if (this.view != null && !isImporting()) {
            this.view.dismissProgress();
        }
    }

    /**
     * Emits the ImportedData to copy once, or fails with an ErrorCause name; since one item at
     * most is emitted, DROP backpressure never discards it.
     */
    private Flowable<ImportedData> loadImportedData(final Context context, final ImportedData data, final boolean isRequired) {
        return Flowable.create(new FlowableOnSubscribe<ImportedData>() {
            @Override
            public void subscribe(final FlowableEmitter<ImportedData> emitter) throws Exception {
                // Fast path: the prefetched data already has a size, so it is only checked for
                // validity; an invalid one without its own cause fails as ERROR_COPY.
                if (isRequired && data.getSize() > 0L) {
                    if (data.isValid()) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    } else {
                        ErrorCause obj = data.getErrorCause();
                        if (obj == null) {
                            obj = ErrorCause.ERROR_COPY;
                        }
                        emitter.onError(new Throwable(obj.name()));
                    }
                } else {
                    // Slow path: the result is stored in importedData before it is checked, so a
                    // later notifyError reports on the reloaded data. A missing cause defaults to
                    // ERROR_FILE_NOT_EXIST, and a loader failure becomes ERROR_COPY.
                    AudioImportHelper.loadImportedData(context, data.getFileUri())
                            .subscribe(new Consumer<ImportedData>() {
                                @Override
                                public void accept(ImportedData data) throws Exception {
                                    importedData.set(data);
                                    if (data.isValid()) {
                                        emitter.onNext(data);
                                        emitter.onComplete();
                                    } else {
                                        ErrorCause errCause = data.getErrorCause();
                                        if (errCause == null) {
                                            errCause = ErrorCause.ERROR_FILE_NOT_EXIST;
                                        }
                                        emitter.onError(new Throwable(errCause.name()));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable error) throws Exception {
                                    emitter.onError(new Throwable(ErrorCause.ERROR_COPY.name()));
                                }
                            });
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Copies the bytes behind data's Uri into a new target file in 8192-byte chunks, emitting
     * COPYING after each chunk and one END when reading stops. It completes on success or cancel
     * and otherwise errors with an ErrorCause name. The callback methods it calls run here,
     * upstream of observeOn, and LATEST backpressure keeps only the newest progress if the
     * consumer lags.
     */
    private Flowable<ImportStatus> copyImportedFile(final ContentResolver contentResolver, final ImportedData data) {
        return Flowable.create(new FlowableOnSubscribe<ImportStatus>() {
            @Override
            public void subscribe(final FlowableEmitter<ImportStatus> emitter) throws Exception {
                if (contentResolver == null || data == null) {
                    emitter.onError(new Throwable(ErrorCause.ERROR_COPY.name()));
                } else {
                    Uri uri = data.getFileUri();
                    if (uri == null) {
                        emitter.onError(new Throwable(ErrorCause.ERROR_COPY.name()));
                    } else {
                        // 打开原始文件
                        ParcelFileDescriptor pfd;
                        // An unopenable Uri and a null descriptor are both reported as
                        // ERROR_FILE_NOT_EXIST rather than as a copy failure.
                        try {
                            pfd = contentResolver.openFileDescriptor(uri, "r");
                        } catch (IOException e) {
                            AppLogger.error(logTag, "Open File error: " + e.getMessage());
                            emitter.onError(new Throwable(ErrorCause.ERROR_FILE_NOT_EXIST.name()));
                            return;
                        }
                        if (pfd == null) {
                            emitter.onError(new Throwable(ErrorCause.ERROR_FILE_NOT_EXIST.name()));
                            return;
                        }

                        FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                        if (fileDescriptor == null) {
                            emitter.onError(new Throwable(ErrorCause.ERROR_FILE_NOT_EXIST.name()));
                            return;
                        }
                        // 复制录音文件
                        BufferedInputStream bufferedIn;
                        BufferedOutputStream bufferedOut;
                        bufferedIn = new BufferedInputStream(new FileInputStream(fileDescriptor));
                        byte[] buffer = new byte[8192];

                        // 计算文件名
                        String fileName = data.getFileName();
                        // An empty name falls back to the current time, and a name without a dot
                        // gets the data's suffix appended before createTargetFile takes the
                        // extension from it.
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = TimeFormat.formatChineseDateTime(System.currentTimeMillis());
                        }
                        if (fileName.indexOf('.') < 0)
                            fileName += data.getSuffix();

                        // 目标文件
                        final long actualSize = data.getSize();
                        final File target;
                        // This failure closes the input and the descriptor itself, because the try
                        // whose finally closes them starts only after this point.
                        try {
                            target = createTargetFile(fileName);
                        } catch (IOException e) {
                            AppLogger.error(logTag, e.getMessage());
                            bufferedIn.close();
                            pfd.close();
                            emitter.onError(new Throwable(ErrorCause.ERROR_COPY.name()));
                            return;
                        }

                        // 读取文件
                        int readBytes;
                        // Progress is 0.95 × copied/expected: with 1000 expected bytes and 500
                        // copied it is 0.475, and a full copy reports 0.95. An expected size of 0
                        // yields NaN or Infinity from the double division, not an exception.
                        long totalBytes = 0L;
                        bufferedOut = null;
                        try {
                            // 流
                            bufferedOut = new BufferedOutputStream(new FileOutputStream(target));
                            while (true) {
                                // Reading stops at end of stream or when a cancel is seen; either
                                // way, one END status goes out before the outcome is decided.
                                if ((readBytes = bufferedIn.read(buffer)) <= 0 || isImporting()) {
                                    emitter.onNext(new ImportStatus(fileName,
                                            0.95D * ((double) totalBytes / (double) actualSize),
                                            ImportStatus.CopyStatus.END));
                                    // 结束复制
                                    if (totalBytes == actualSize) {
                                        // 复制完成，更新数据库
                                        updateDatabase(target, data);
                                        // The record is added before the cancel check, so a cancel
                                        // that comes after the last byte still adds it and then
                                        // passes the file to cleanImport.
                                        if (isImporting()) {
                                            // The callback learns of the cancel through
                                            // notifySuccess, which passes true with the data
                                            // marked invalid.
                                            interruptImport(target);
                                            notifySuccess();
                                            emitter.onComplete();
                                        } else {
                                            // On a normal finish the stream completes first, then
                                            // notifyCompleted reports onImportFinished(false,
                                            // data).
                                            emitter.onComplete();
                                            notifyCompleted();
                                        }
                                    } else {
                                        // Short copy: a cancel is cleaned up and reported as in
                                        // the full case but without a database entry; otherwise
                                        // failCopy passes the partial file to cleanImport and
                                        // fails the stream with ERROR_COPY.
                                        if (isImporting()) {
                                            interruptImport(target);
                                            notifySuccess();
                                            emitter.onComplete();
                                        } else {
                                            AppLogger.error(logTag, "Copy file error, actual size: "
                                                    + actualSize + ", copied: " + totalBytes);
                                            // 复制文件错误，需要清空一下资源
                                            failCopy(target, emitter);
                                        }
                                    }

                                    return;
                                }

                                bufferedOut.write(buffer, 0, readBytes);
                                totalBytes += readBytes;
                                emitter.onNext(new ImportStatus(fileName,
                                        0.95D * ((double) totalBytes / (double) actualSize),
                                        ImportStatus.CopyStatus.COPYING));
                            }
                        } catch (IOException e) {
                            // A read or write error is handled like a short copy without a cancel.
                            AppLogger.error(logTag, "Copy file error: " + e.getMessage());
                            // 复制文件错误，需要清空一下资源
                            failCopy(target, emitter);
                        } finally {
                            // Runs on every exit from the copy loop, including the returns inside
                            // it, so both streams and the descriptor are closed.
                            bufferedIn.close();
                            if (bufferedOut != null) {
                                bufferedOut.close();
                            }
                            if (pfd != null) {
                                pfd.close();
                            }
                        }
                    }
                }
            }
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Creates the target in the directory for record type "3", the same type updateDatabase
     * stores. The file is named by generateFileName, so the original name survives only as the
     * record's description. A file that already exists with that name is reused, since
     * createNewFile runs only when none exists.
     */
    private File createTargetFile(String fileName) throws IOException {
        // 建目录
        File targetDir = new File(RecordStorage.getRecordDirPath("3"));
        if (!targetDir.exists()) {
            if (!targetDir.mkdirs()) {
                throw new IOException("Create directory[" + targetDir.getCanonicalPath() + "] error");
            }
        }

        String mapName = generateFileName(fileName);
        // 建文件
        File targetFile = new File(targetDir, mapName);
        if (!targetFile.exists()) {
            if (!targetFile.createNewFile()) {
                throw new IOException("Create file[" + targetFile.getCanonicalPath() + "] error");
            }
        }
        return targetFile;
    }

    // 生成文件名
    private String generateFileName(String fileName) {
        // The original name contributes only its extension: for "song.mp3" the result is a
        // formatted timestamp, then a generated UUID, then ".mp3".
        return TimeFormat.formatFileTimestamp(System.currentTimeMillis()) + RecordStorage.generateUuid() + "." + FileUtils.getExtension(fileName);
    }

    /**
     * Registers the copied file with the model. With no model or a missing file it only logs, and
     * the caller goes on to report completion without knowing of the skip.
     */
    private void updateDatabase(File targetFile, ImportedData data) {
        if (this.model == null) {
            AppLogger.error(logTag, "updateDatabase(): null model");
            return;
        }

        // 更新数据库
        if (targetFile == null || !targetFile.exists()) {
            AppLogger.error(logTag, "updateDatabase: invalid record file: " + targetFile);
            return;
        }

        // The file's modification time serves as the record date and, once formatted, its title;
        // fileId is the generated file name without its extension.
        long dateTime = targetFile.lastModified(); // 修改时间
        String fileId = FileUtils.getNameWithoutExtension(targetFile.getName());
        RecordInfo info = new RecordInfo();
        info.setDate(dateTime);
        info.setFileName(targetFile.getAbsolutePath());
        info.setFileId(fileId);
        info.setDesc(FileUtils.getDisplayName(data.getFileName()));
        info.setTitle(TimeFormat.formatChineseDateTime(dateTime));
        info.setType("3");
        info.setStatus("0");

        this.model.addImportedRecord(info, data.getDuration());
    }

    /**
     * Passes the target file to the model's cleanImport; with no model it only logs.
     */
    private void interruptImport(File targetFile) {
        if (this.model == null) {
            AppLogger.error(logTag, "interruptImport(): null model");
            return;
        }

        // 清理导入动作
        this.model.cleanImport(targetFile);
    }

    private void failCopy(File targetFile, FlowableEmitter<ImportStatus> flowableEmitter) {
        interruptImport(targetFile);  // 清空数据
        if (flowableEmitter != null) {
            flowableEmitter.onError(new Throwable(ErrorCause.ERROR_COPY.name()));
        }
    }

    private void setImporting(boolean importing) {
        this.importing.set(importing);
    }

    private boolean isImporting() {
        return this.importing.get();
    }

    /**
     * Reports a cancelled import with first argument true, passing the stored data, or a new one,
     * marked invalid.
     */
    private void notifySuccess() {
        if (this.callback != null) {
            ImportedData status = this.importedData.get();
            if (status == null) {
                status = new ImportedData();
            }
            status.setValid(false);
            this.callback.onImportFinished(true, status);
        }
    }

    /**
     * Marks the stored data invalid with the cause and reports it with false. The object is
     * changed in place, so any holder of the same ImportedData sees the change.
     */
    private void notifyError(ErrorCause errorCause) {
        if (errorCause == null || this.callback == null) {
            return;
        }

        ImportedData importedData = this.importedData.get();
        if (importedData == null) {
            importedData = new ImportedData();
        }

        importedData.setValid(false);
        importedData.setErrorCause(errorCause);
        this.callback.onImportFinished(false, importedData);
    }

    /**
     * Reports completion with false and passes the stored data unchanged; only a newly created
     * ImportedData is marked valid here.
     */
    private void notifyCompleted() {
        if (this.callback == null) {
            return;
        }

        ImportedData importedData = this.importedData.get();
        if (importedData == null) {
            importedData = new ImportedData();
            importedData.setValid(true);
        }
        this.callback.onImportFinished(false, importedData);
    }

    /**
     * One progress report from the copy: progress runs from 0 to 0.95 for a full copy, and END
     * marks the last report of a copy.
     */
    public static class ImportStatus {
        public final String fileName; // 文件名
        public final double progress; // 复制进度
        public final CopyStatus status; // 复制状态

        ImportStatus(String fileName, double progress, CopyStatus copyStatus) {
            this.fileName = fileName;
            this.progress = progress;
            this.status = copyStatus;
        }

        public enum CopyStatus {
            COPYING, // 正在复制
            END // 复制结束
        }
    }
}

/*
 * Imports an audio file into the recordings store and reports progress and outcome. importFile
 * builds a Flowable that either accepts data already prepared by the in-app chooser or runs
 * FileCopier on the content URI. Its output is then fed into copyFile, which streams the file into
 * a newly named file, emits ImportStatus progress and saves a RecordInfo through the model. The
 * cancelled flag is shared between cancelImport on the caller's side and the copy loop, which
 * polls it for each chunk. currentData holds the latest ImportedData, which notifySuccess,
 * notifyError and notifyCompleted hand to the ImportListener.
 */
package com.iflytek.recinbox.ui.history.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.imported.ImportConstant;
import com.iflytek.recinbox.bl.imported.ImportedData;
import com.iflytek.recinbox.bl.imported.InnerAudioListActivity;

import io.reactivex.BackpressureStrategy;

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

import unnamed.AndroidSchedulers;
import unnamed.Consumer;
import unnamed.DateUtil;
import unnamed.FileCopier;
import unnamed.Flowable;
import unnamed.FlowableEmitter;
import unnamed.FlowableOnSubscribe;
import unnamed.Function;
import unnamed.ImportContract;
import unnamed.ImportListener;
import unnamed.Logger;
import unnamed.PathUtil;
import unnamed.ResultObserverFactory;
import unnamed.Schedulers;
import unnamed.StringUtil;

/**
 * 导入文件视图控制器
 */
public class ImportPresenter implements ImportContract.Presenter {

    // 日志标识
    private static final String TAG = ImportPresenter.class.getSimpleName();

    // 导入数据源
    private ImportContract.Model model;

    // 导入界面
    private ImportContract.View view;

    // 用于记录取消操作
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Latest ImportedData for the import in progress, set by importFile and replaced by
     * FileCopier's result; the notify methods read it and may change it in place.
     */
    private AtomicReference<ImportedData> currentData = new AtomicReference<>(null);

    // 回调
    private ImportListener logger;

    /**
     * Any of the three arguments may be null, because every later use of model, view and logger
     * checks for null first.
     */
    public ImportPresenter(ImportContract.Model model,
                           ImportContract.View view, ImportListener logger) {
        this.model = model;
        this.view = view;
        this.logger = logger;
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    @Override
    public void onStop() {
        // Do nothing
    }

    @Override
    public void openFileChooser(Activity activity) {
        if(logger != null) {
            logger.reset();
        }
        if (activity != null) {
            Intent intent = new Intent(activity, InnerAudioListActivity.class);
            // Request code 3 identifies this chooser's result in the activity's onActivityResult.
            activity.startActivityForResult(intent, 3);
        }
    }

    @Override
    public void importFile(final Context context, ImportedData data,
                           boolean isSelectInternally) {
        if (null != view) {
            // Runs before the null check, so a call with null data also sets currentData to null,
            // and a later notifyError then reports a fresh ImportedData.
            currentData.set(data);
            if (null != context && null != data) {
                // Clears any earlier cancellation so that a new import is not stopped at its first
                // chunk.
                setCancelled(false);
                createImportObservable(context, data, isSelectInternally)
                        .b(Schedulers.b())
                        .a(new Function<ImportedData,
                                Flowable<ImportStatus>>() {
                            @Override
                            public Flowable<ImportStatus> apply(
                                    ImportedData importedData)
                                    throws Exception {
                                // Feeds each ImportedData from the first stage into copyFile, so
                                // the byte copy only starts once the source is known to be usable.
                                return copyFile(context.getContentResolver(),
                                        importedData);
                            }
                        })
                        .a(50L, TimeUnit.MILLISECONDS)
                        .a(AndroidSchedulers.mainThread())
                        .a(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable)
                                    throws Exception {
                                // Every error in this class is a Throwable whose message is an
                                // ErrorCause name, so the message maps back to a cause; other
                                // messages may give null and are not reported.
                                String msg = throwable.getMessage();
                                ImportConstant.ErrorCause cause = ImportConstant
                                        .ErrorCause.getErrorCause(msg);
                                if(cause != null) {
                                    notifyError(cause);
                                }
                            }
                        })
                        .subscribe(view.setResultObserver(ResultObserverFactory.create(
                                StringUtil.normalize(data.getName()))));
            } else {
                // A null context or null data fails at once with ERROR_COPY on both the view and
                // the listener; with a null view, nothing is done at all.
                view.showError(ImportConstant.ErrorCause.ERROR_COPY);
                notifyError(ImportConstant.ErrorCause.ERROR_COPY);
            }
        }
    }

    @Override
    public void cancelImport() {
        // Only sets the flag; the copy loop sees it before writing the next chunk, so a chunk
        // already in progress still finishes.
        setCancelled(true);
    }

    @Override
    public void confirmCancel() {
        // Skipped once cancellation is already requested, so the dialog does not show twice.
        if (null != view && !isCancelled()) {
            view.showCancelDialog();
        }
    }

    private Flowable<ImportedData> createImportObservable(final Context context,
                                                          final ImportedData data,
                                                          final boolean isSelectedInternally) {
        return Flowable.create(new FlowableOnSubscribe<ImportedData>() {
            @Override
            public void subscribe(final FlowableEmitter<ImportedData> emitter)
                    throws Exception {
                // Data picked inside the app with a positive size is used as it is; otherwise, for
                // example with size 0, the URI is copied again through FileCopier.
                if (isSelectedInternally && data.getSize() > 0) {
                    if (data.isSuccess()) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    } else {
                        ImportConstant.ErrorCause cause = data.getErrorCause();
                        // A failure with no stated cause is reported as ERROR_COPY on this path.
                        if(cause == null) {
                            cause =
                                    ImportConstant.ErrorCause.ERROR_COPY;
                        }
                        emitter.onError(new Throwable(cause.name()));
                    }
                } else {
                    FileCopier.copy(context, data.getUri()).subscribe(
                            new Consumer<ImportedData>() {
                                @Override
                                public void accept(ImportedData data) throws
                                        Exception {
                                    onFileCopied(data);
                                }

                                public void onFileCopied(ImportedData data)
                                        throws Exception {
                                    // FileCopier's result replaces the data passed in, so later
                                    // notifications report the copied item.
                                    currentData.set(data);
                                    if (data.isSuccess()) {
                                        emitter.onNext(data);
                                        emitter.onComplete();
                                    } else {
                                        ImportConstant.ErrorCause cause = data
                                                .getErrorCause();
                                        if(cause == null) {
                                            // On the FileCopier path a missing cause becomes
                                            // ERROR_FILE_NOT_EXIST, not ERROR_COPY.
                                            cause = ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST;
                                        }
                                        emitter.onError(new Throwable(
                                                cause.name()));
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws
                                        Exception {
                                    handleError(throwable);
                                }

                                public void handleError(Throwable throwable)
                                        throws Exception {
                                    // The original throwable is dropped; any FileCopier failure
                                    // surfaces only as ERROR_COPY.
                                    emitter.onError(new Throwable(
                                            ImportConstant.ErrorCause.ERROR_COPY.name()));
                                }
                            });
                }
            }
        }, BackpressureStrategy.DROP);
    }

    @SuppressWarnings("all")
    private Flowable<ImportStatus> copyFile(final ContentResolver resolver,
                                            final ImportedData data) {
        return Flowable.create(new FlowableOnSubscribe<ImportStatus>() {
            @Override
            public void subscribe(
                    FlowableEmitter<ImportStatus> emitter)
                    throws Exception {
                // Each early return below emits an error and stops, so no stream is opened or left
                // open for invalid input.
                if (null == resolver || null == data) {
                    emitter.onError(new Throwable(
                            ImportConstant.ErrorCause.ERROR_COPY.name()));
                    return;
                }
                final Uri fileUri = data.getUri();
                if (fileUri == null) {
                    emitter.onError(new Throwable(
                            ImportConstant.ErrorCause.ERROR_COPY.name()));
                    return;
                }

                // Open file
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    // Opens the URI read-only; an IOException here and a null descriptor both
                    // count as a missing file.
                    parcelFileDescriptor = resolver.openFileDescriptor
                            (fileUri, "r");
                } catch (IOException ioe) {
                    Logger.error(TAG, "Open File error: " + ioe.getMessage());
                    emitter.onError(new Throwable(
                            ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST.name()));
                    return;
                }
                if (null == parcelFileDescriptor) {
                    emitter.onError(new Throwable(
                            ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST.name()));
                    return;
                }

                FileDescriptor fileDescriptor = parcelFileDescriptor
                        .getFileDescriptor();
                if (null == fileDescriptor) {
                    emitter.onError(new Throwable(
                            ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST.name()));
                    return;
                }
                BufferedInputStream inputStream = new BufferedInputStream(
                        new FileInputStream(fileDescriptor));
                byte[] buffer = new byte[8192];
                String orgFileName = data.getName();
                // With no name, a title formatted from the current time is used, so the
                // ImportStatus file name and the extension lookup never see an empty string.
                if (TextUtils.isEmpty(orgFileName)) {
                    orgFileName = DateUtil.formatTitle(
                            System.currentTimeMillis());
                }

                // A name without a dot gets the data's extension appended, because buildFileName
                // takes the output extension from this name.
                if (orgFileName.indexOf('.') < 0) {
                    orgFileName = orgFileName + data.getExtension();
                }

                // new record file instance
                long fileSize = data.getSize();
                File outputFile;
                try {
                    outputFile = createOutputFile(orgFileName);
                } catch (IOException ioe) {
                    Logger.error(TAG, ioe.getMessage());
                    // The input stream and descriptor are open at this point, so they are closed
                    // here; the finally block below is not reached from this return.
                    inputStream.close();
                    parcelFileDescriptor.close();
                    emitter.onError(new Throwable(
                            ImportConstant.ErrorCause.ERROR_COPY.name()));
                    return;
                }
                BufferedOutputStream outputStream = null;
                try {
                    outputStream =
                            new BufferedOutputStream(new FileOutputStream
                                    (outputFile));
                    int readCount = 0;
                    double progress;
                    long writeCount = 0;
                    // Reads 8192-byte chunks until read returns 0 or -1, emitting one COPYING
                    // status per chunk written.
                    while ((readCount = inputStream.read(buffer)) > 0) {
                        // Checked after the read, so on cancellation the chunk just read is not
                        // written.
                        if (isCancelled()) {
                            break;
                        }
                        outputStream.write(buffer, 0, readCount);
                        writeCount += readCount;
                        // Progress is the share of the size copied, scaled to at most 0.95 when
                        // the copy matches the size; for example, 4096 of 8192 bytes gives 0.5 ×
                        // 0.95 = 0.475.
                        progress = writeCount / (double) fileSize * 0.95D;
                        emitter.onNext(new ImportStatus(orgFileName, progress,
                                ImportStatus.CopyStatus.COPYING));
                    }
                    // One END status follows the loop whether it ended normally or was cancelled.
                    progress = writeCount / (double) fileSize * 0.95D;
                    emitter.onNext(new ImportStatus(orgFileName, progress,
                            ImportStatus.CopyStatus.END));
                    // Success is judged only by the byte count equalling the size recorded in
                    // ImportedData; a differing count goes to the else branch.
                    if (writeCount == fileSize) {
                        // update database
                        updateDatabase2(outputFile, data);
                        // The database record is written before this check, so a cancel that
                        // arrives after the full copy still removes the file and reports through
                        // notifySuccess.
                        if (isCancelled()) {
                            interruptImport2(outputFile);
                            notifySuccess();
                            emitter.onComplete();
                        } else {
                            // The stream completes before the listener is told, so the view's
                            // observer finishes first.
                            emitter.onComplete();
                            notifyCompleted();
                        }
                    } else {
                        // A short copy caused by cancellation removes the file and completes
                        // normally; a short copy without cancellation is an error.
                        if (isCancelled()) {
                            interruptImport2(outputFile);
                            notifySuccess();
                            emitter.onComplete();
                        } else {
                            Logger.error(TAG, "Copy file error, " +
                                    "actual size: " + fileSize + ", copied: " +
                                    writeCount);
                            handleCopyFailure(outputFile, emitter);
                        }
                    }
                } catch (IOException ioe) {
                    Logger.error(TAG, "Copy file error: " + ioe.getMessage());
                    handleCopyFailure(outputFile, emitter);
                } finally {
                    // Closes all three resources on every path that reaches the copy loop,
                    // including the error paths.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                }
            }
        }, BackpressureStrategy.LATEST);
    }

    /**
     * 创建录音文件存储路径
     *
     * @param fileName 文件名
     * @return 创建好的文件
     * @throws IOException 创建失败的异常
     */
    private File createOutputFile(String fileName) throws IOException {
        // The target directory is made on first use; if mkdirs fails, the IOException is turned
        // into ERROR_COPY by the caller.
        File dir = new File(PathUtil.getDirectory("3"));
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Create directory[" + dir
                    .getCanonicalPath() + "] error");
        }
        String name = buildFileName(fileName);
        File outputFile = new File(dir, name);
        // An existing file with the generated name is reused rather than treated as an error.
        if (!outputFile.exists() && !outputFile.createNewFile()) {
            throw new IOException("Create file[" + outputFile
                    .getCanonicalPath() +
                    "] error");
        }
        return outputFile;
    }

    /**
     * 根据格式创建文件名称
     *
     * @param fileName 文件名
     */
    private String buildFileName(String fileName) {
        // The stored name is a formatted timestamp plus a random suffix plus the original
        // extension; for "memo.m4a" only "m4a" from the original survives, while the original name
        // is kept as the record's description.
        return DateUtil.formatFileName(
                System.currentTimeMillis()) + PathUtil.randomSuffix()
                + "." + StringUtil.getExtension(fileName);
    }

    /**
     * 更新数据库
     */
    private void updateDatabase2(File newRecordFile, ImportedData data) {
        if (null == model) {
            Logger.error(TAG, "updateDatabase(): null model");
            return;
        }
        if (null == newRecordFile || !newRecordFile.exists()) {
            Logger.error(TAG, "updateDatabase: invalid record file: "
                    + newRecordFile);
            return;
        }

        // Both the date and the title come from the new file's last-modified time, not from the
        // source file.
        long lastModifiedTime = newRecordFile.lastModified();
        String fileId = StringUtil.toFileId(newRecordFile.getName());
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setDate(lastModifiedTime);
        recordInfo.setFileName(newRecordFile.getAbsolutePath());
        recordInfo.setFileId(fileId);
        recordInfo.setDesc(StringUtil.normalize(data.getName()));
        recordInfo.setTitle(DateUtil.formatTitle(lastModifiedTime));
        // Uses the same "3" key that createOutputFile passes to PathUtil.getDirectory.
        recordInfo.setType("3");
        recordInfo.setStatus("0");
        // The category from ImportedData is passed to the model alongside the record rather than
        // stored on it.
        model.saveRecord(recordInfo, data.getCategory());
    }

    private void interruptImport2(File outputFile) {
        if (null == model) {
            Logger.error(TAG, "interruptImport(): null model");
            return;
        }
        // File removal goes through the model, so nothing is deleted when the model is null.
        model.removeFile(outputFile);
    }

    private void handleCopyFailure(File outputFile,
                                   FlowableEmitter<ImportStatus> emitter) {
        // Removes the partial output first, then fails the stream with ERROR_COPY, which reaches
        // notifyError through the error consumer.
        interruptImport2(outputFile);
        if (null != emitter) {
            emitter.onError(new Throwable(ImportConstant.ErrorCause.ERROR_COPY.name()));
        }
    }


    private void setCancelled(boolean isCanceled) {
        cancelled.set(isCanceled);
    }

    private boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Used only on the cancelled paths: it calls onResult with true while marking the data
     * unsuccessful, and it changes the shared currentData object in place.
     */
    private void notifySuccess() {
        if(logger != null) {
            ImportedData data = currentData.get();
            if(data == null) {
                data = new ImportedData();
            }
            data.setSuccess(false);
            logger.onResult(true, data);
        }
    }

    /**
     * Marks the shared data unsuccessful and attaches the cause before calling onResult with
     * false.
     */
    private void notifyError(ImportConstant.ErrorCause cause) {
        if(cause == null) {
            return;
        }
        if(logger != null) {
            ImportedData data = currentData.get();
            if(data == null) {
                data = new ImportedData();
            }
            data.setSuccess(false);
            data.setErrorCause(cause);
            logger.onResult(false, data);
        }
    }

    /**
     * Leaves an existing data object unchanged; only a freshly built one is marked successful, and
     * onResult is called with false.
     */
    private void notifyCompleted() {
        if(logger != null) {
            ImportedData data = currentData.get();
            if(data == null) {
                data = new ImportedData();
                data.setSuccess(true);
            }
            logger.onResult(false, data);
        }
    }

    /**
     * One immutable progress snapshot from copyFile: COPYING for each chunk and END once the loop
     * stops.
     */
    public static class ImportStatus {

        // 导入状态
        public final CopyStatus status;

        // 导入文件名称
        public final String fileName;

        // 导入进度
        public final double progress;

        ImportStatus(String fileName, double progress, CopyStatus status) {
            this.fileName = fileName;
            this.progress = progress;
            this.status = status;
        }

        public enum CopyStatus {COPYING, END}
    }
}

/*
 * Loads and validates an audio file chosen for import, and supplies the formatting and message
 * helpers used to show it. loadImportedData reads duration and MIME type with
 * MediaMetadataRetriever, and name and size from the content resolver. It derives a suffix and
 * hands the filled ImportedData to validateImportedData, which runs the duration, format, size,
 * length and storage rules in a fixed order and records the first failing cause. The error-message
 * methods turn that cause into a localized string, and the display helpers format name, date and
 * size for list rows. Every member is static and no state is kept.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.imported.ImportConstant;
import com.iflytek.recinbox.bl.imported.ImportedData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AudioImportHelper {

    /**
     * Null arguments short-circuit to an already-invalid item with the not-exist cause, emitted
     * without touching any file. Otherwise all file access is deferred until subscription and runs
     * on the subscribing thread unless the caller adds a scheduler.
     */
    public static Observable<ImportedData> loadImportedData(final Context context, final Uri uri) {
        if (context == null || uri == null) {
            Logger2.error("helper", "context == null || uri == null");
            ImportedData importedData = new ImportedData();
            importedData.setValid(false);
            importedData.setErrorCause(ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST);
            return Observable.just(importedData);
        }
        return Observable.create(new ObservableOnSubscribe<ImportedData>() {
            @Override
            public void subscribe(ObservableEmitter<ImportedData> e) throws Exception {
                // The URI is stored and the item starts invalid, so any exception below still
                // leaves a result that names the file but fails validation.
                ImportedData result = new ImportedData();
                result.setFileUri(uri);
                result.setValid(false);
                MediaMetadataRetriever retriever = null;
                Cursor cursor = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, uri);
                    String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // When the source has no duration the retriever returns null and parseLong
                    // throws, which lands in the catch as a format error rather than a duration
                    // error.
                    long duration = Long.parseLong(timeStr);
                    String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    String fileName = "";
                    String suffix = "";
                    long size = 0;

                    // DISPLAY_NAME and SIZE are the generic media columns, so the Images constants
                    // work for audio URIs too.
                    String[] proj = { MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.SIZE };
                    cursor = context.getContentResolver().query(uri, proj, null, null, null);

                    if (cursor != null) {
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                        int column_size = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

                        // Only the first row is read. An extension taken from the display name
                        // wins over the MIME-derived one below.
                        cursor.moveToFirst();
                        fileName = cursor.getString(column_index);
                        String extension = FileUtils.getFileExtension(fileName);
                        if (!TextUtils.isEmpty(extension)) {
                            suffix = "." + extension;
                        }
                        size = cursor.getLong(column_size);
                    }

                    //查询不到大小时从文件描述符读取
                    if (size <= 0) {
                        ParcelFileDescriptor parcelFileDescriptor =
                                context.getContentResolver().openFileDescriptor(uri, "r");
                        if (parcelFileDescriptor != null) {
                            size = parcelFileDescriptor.getStatSize();
                            // The descriptor is opened only to read the stat size and is closed at
                            // once. If no size is found it stays 0, which passes
                            // validateImportedData's size rule but fails isValidImportedData.
                            parcelFileDescriptor.close();
                        }
                    }

                    // Falls back to the MIME type when the display name yields no extension; for
                    // example, MIME audio/mpeg then gives .mp3.
                    if (TextUtils.isEmpty(suffix)) {
                        suffix = AudioImportHelper.getExtensionFromMime(mime);
                    }

                    result.setFileName(fileName);
                    result.setDuration(duration);
                    result.setSize(size);
                    result.setSuffix(suffix);
                    // validateImportedData mutates and returns the same instance, so result still
                    // points at the filled item.
                    result = AudioImportHelper.validateImportedData(result);

                } catch (Exception exp) {
                    result.setValid(false);
                    result.setErrorCause(ImportConstant.ErrorCause.ERROR_FILE_FORMAT);
                } finally {
                    if (retriever != null) {
                        retriever.release();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Emitting in finally means an exception from the try block still yields
                    // exactly one item followed by completion. Subscribers read failures from the
                    // error cause.
                    e.onNext(result);
                    e.onComplete();
                }

            }
        });
    }

    /**
     * Matches lower-case endings only, so it accepts a full name or a bare suffix such as .mp3,
     * but rejects .MP3.
     */
    public static boolean isAudioFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && (fileName.endsWith(".wav") || fileName.endsWith(".mp3")
                || fileName.endsWith(".m4a") || fileName.endsWith(".ogg")
                || fileName.endsWith(".amr") || fileName.endsWith(".wma")
                || fileName.endsWith(".3gp") || fileName.endsWith(".flac") || fileName.endsWith(".aac"));
    }

    public static boolean isFileSizeValid(long size) {
        // Integer division floors to whole mebibytes: 419430399 bytes gives 399 and passes, while
        // 419430400 bytes gives 400 and fails.
        long sizeM = size / 1024 / 1024;  // 400M
        return sizeM < 400;
    }

    /**
     * The limit is inclusive and in milliseconds: 12600000 passes and 12600001 fails.
     */
    public static boolean isDurationValid(long duration) {
        return duration <= 12600000; //3h 30 min
    }

    public static boolean hasEnoughStorage(long size) {
        // Checks free space on the primary external storage path only. Because the test is strict,
        // free space exactly equal to the size fails.
        String path = SdCardHelper.getExternalStoragePath();
        return SdCardHelper.getAvailableSpace(path) > size;
    }

    /**
     * Matches by substring in a fixed order, so the first hit decides: audio/x-wav gives .wav,
     * audio/mpeg gives .mp3 and audio/mp4 gives .m4a. Null, empty or unmatched input gives an
     * empty string.
     */
    public static String getExtensionFromMime(String mineStr) {
        String ext = "";
        if (!TextUtils.isEmpty(mineStr)) {
            if (mineStr.contains("wav")) {
                ext = ".wav";
            } else if (mineStr.contains("mpeg")) {
                ext = ".mp3";
            } else if (mineStr.contains("mp4")) {
                ext = ".m4a";
            } else if (mineStr.contains("ogg")) {
                ext = ".ogg";
            } else if (mineStr.contains("wma")) {
                ext = ".wma";
            } else if (mineStr.contains("amr")) {
                ext = ".amr";
            } else if (mineStr.contains("3gp")) {
                ext = ".3gp";
            } else if (mineStr.contains("flac")) {
                ext = ".flac";
            } else if (mineStr.contains("aac")) {
                ext = ".aac";
            }
        }
        return ext;
    }


    /**
     * Checks an item that was already validated. It requires the valid flag, a URI or a name, a
     * suffix, and a positive size and duration, without rerunning the size, length or storage
     * limits.
     */
    public static boolean isValidImportedData(ImportedData importedData) {
        if (importedData == null || !importedData.isValid()
                || (importedData.getFileUri() == null && TextUtils.isEmpty(importedData.getFileName()))
                || TextUtils.isEmpty(importedData.getSuffix())
                || importedData.getSize() <= 0
                || importedData.getDuration() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Clears the flag first, then tests the rules in order and records only the first failure. For
     * example, duration 0 with suffix .txt reports the duration cause, not the format cause. The
     * storage query runs last, only for items that passed every other rule. Null input returns a
     * fresh invalid item.
     */
    public static ImportedData validateImportedData(ImportedData data) {
        if (data == null) {
            data = new ImportedData();
            data.setValid(false);
            data.setErrorCause(ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST);
            return data;
        }
        data.setValid(false);
        if ((TextUtils.isEmpty(data.getFileName()) && data.getFileUri() == null)) {
            data.setErrorCause(ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST);
        } else if (data.getDuration() <= 0) {
            data.setErrorCause(ImportConstant.ErrorCause.ERROR_CAN_NOT_GET_DURATION);
        } else if (!AudioImportHelper.isAudioFile(data.getSuffix())) {
            data.setErrorCause(ImportConstant.ErrorCause.ERROR_FILE_FORMAT);
        } else if (!AudioImportHelper.isFileSizeValid(data.getSize())) {
            data.setErrorCause(ImportConstant.ErrorCause.ERROR_FILE_SIZE);
        } else if (!AudioImportHelper.isDurationValid(data.getDuration())) {
            data.setErrorCause(ImportConstant.ErrorCause.ERROR_AUDIO_DURATION_TOO_LONG);
        } else if (!AudioImportHelper.hasEnoughStorage(data.getSize())) {
            data.setErrorCause(ImportConstant.ErrorCause.ERROR_OUT_OF_STORAGE);
        } else {
            data.setValid(true);
        }
        return data;
    }

    /**
     * 获取外部导入文件出错时的错误信息
     *
     * @param context
     * @param errorCause
     * @return
     */
    public static String getFileErrorMessage(Context context, ImportConstant.ErrorCause errorCause) {
        if (context == null || errorCause == null) {
            return "";
        }

        String errorMsg = "";
        // Any cause not listed here leaves the message empty.
        switch (errorCause) {
            case ERROR_FILE_NOT_EXIST:
                errorMsg = context.getString(R.string.import_file_not_exist_error);
                break;
            case ERROR_FILE_FORMAT:
                errorMsg = context.getString(R.string.import_file_format_error);
                break;
            case ERROR_FILE_SIZE:
                errorMsg = context.getString(R.string.import_file_size_error);
                break;
            case ERROR_AUDIO_DURATION_TOO_LONG:
                errorMsg = context.getString(R.string.import_audio_duration_too_long_error);
                break;
            case ERROR_OUT_OF_STORAGE:
                errorMsg = context.getString(R.string.import_out_of_storage_error);
                break;
            case ERROR_COPY:
                errorMsg = context.getString(R.string.import_copy_error);
                break;
            case ERROR_CAN_NOT_GET_DURATION:
                errorMsg = context.getString(R.string.import_can_not_get_duration_error);;
                break;
        }

        return errorMsg;
    }

    /**
     * 获取导入音频无效时的提示信息
     *
     * @param context
     * @param errorCause
     * @return
     */
    public static String getAudioErrorMessage(Context context, ImportConstant.ErrorCause errorCause) {
        if (context == null || errorCause == null) {
            return "";
        }

        String errorMsg = "";

        // Switches on enum position rather than constant names, so reordering
        // ImportConstant.ErrorCause changes which message each cause gets. Positions not listed
        // return an empty string.
        switch (errorCause.ordinal()) {
            case 0:
                errorMsg = context.getString(R.string.import_audio_too_large);
                break;
            case 6:
                errorMsg = context.getString(R.string.import_audio_can_not_get_duration);
                break;
            case 1:
                errorMsg = context.getString(R.string.import_audio_not_support);
                break;
            case 4:
                errorMsg = context.getString(R.string.import_audio_storage_error);
                break;
            case 2:
                errorMsg = context.getString(R.string.import_audio_duration_too_long_error);
                break;
        }

        return errorMsg;
    }

    public static String getDisplayFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        // Keeps the text after the last slash, then cuts it to 16 characters plus an ellipsis:
        // /x/abcdefghijklmnopqrst.mp3 becomes abcdefghijklmnop..., and a trailing slash leaves an
        // empty name.
        int index = fileName.lastIndexOf("/");
        if (index >= 0 && index <= fileName.length() - 1) {
            fileName = fileName.substring(index + 1, fileName.length());
        }

        if (fileName.length() > 16) {
            fileName = fileName.substring(0, 16) + "...";
        }

        return fileName;
    }

    public static String formatDate(long time) {
        // Building the formatter on each call means no SimpleDateFormat instance is shared across
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        // time is in seconds and is scaled to milliseconds here. "HH" is a 24-hour clock.
        return dateFormat.format(new Date(time * 1000));
    }

    public static String formatFileSize(long size) {
        // Bytes become K with one decimal, switching to M only above 1024 K: 1536 bytes gives
        // 1.5K, 2097152 bytes gives 2.0M, and exactly 1048576 bytes stays 1024.0K.
        DecimalFormat format = new DecimalFormat("#0.0");
        double sizeK = size / 1024.0;
        if (sizeK > 1024) {
            double sizeM = sizeK / 1024;
            return format.format(sizeM) + "M";
        }

        return format.format(sizeK) + "K";
    }
}

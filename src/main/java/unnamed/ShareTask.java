/*
 * Runs one export and then one send to a ShareTarget chosen beforehand. start() creates an
 * ExportHelper, which reports back through this object's ShareProgressListener callbacks.
 * onShareFinished then either copies the exported file into the local files folder or hands it to
 * the target through a FileProvider URI. Progress goes to the ShareTaskListener unchanged: a
 * failure gives -1 unless the task was cancelled, and success gives onSuccessExportPlatform.
 * start() must run before the export reports back, because it sets the context and listener that
 * onShareFinished uses.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.view.history.share.ShareType;

import java.io.File;

/**
 * The older platform screen's share of files to a target chosen before the export
 * (ui/history/share/SharePlatformActivity): ExportHelper writes the file(s), then the result goes
 * to the target as the main platform screen sends it (view/history/share/ShareChosePlatformActivity):
 * "save to phone" copies it to LocalFiles, any other target gets it through the share
 * FileProviders.
 */
public class ShareTask implements ShareProgressListener {
    private static final String TAG = "ShareTask";

    private final ShareTarget target;
    private Context context;
    private ExportHelper exportHelper;
    private ShareTaskListener listener;
    /**
     * Set by cancel(); once true, failed exports or copies no longer send -1 to the listener.
     */
    private boolean cancelled;

    public ShareTask(ShareTarget target) {
        this.target = target;
    }

    public void start(Context context, ExportData exportData, ShareTaskListener listener, ShareType shareType) {
        // onShareFinished later uses this application context for strings, the local files path
        // and the FileProvider URI.
        this.context = context.getApplicationContext();
        this.listener = listener;
        exportHelper = new ExportHelper(exportData);
        exportHelper.startExport(this.context, exportData, this, shareType);
    }

    /**
     * Stores the flag and passes it on to the running export; called before start(), it only sets
     * the flag.
     */
    public void cancel(boolean cancelled) {
        this.cancelled = cancelled;
        if (exportHelper != null) {
            exportHelper.cancel(cancelled);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onCancel() {
        cancel(true);
    }

    @Override
    public void onShareFinished(ExportData exportData, ShareType type, String path, boolean success) {
        // A batch (not single) export is handled as a zip: it selects the zip intent type, the zip
        // FileProvider authority and the isZip value given to the listener.
        boolean isZip = exportData != null && !exportData.isSingleExport();
        if (!success || TextUtils.isEmpty(path) || !FileUtils.exists(path)) {
            Logger2.debug(TAG, "export failed: " + path);
            // A cancel reports -1 itself; a failed export closes the progress the same way.
            if (!cancelled && listener != null) {
                listener.onProgress(-1);
            }
            return;
        }
        // The target counts as save to phone when its label equals the share_send_local string,
        // ignoring case.
        if (context.getString(R.string.share_send_local).equalsIgnoreCase(String.valueOf(target.getLabel()))) {
            String dest = StoragePaths.getLocalFilesDir(context) + "/" + new File(path).getName();
            if (!FileUtils.copyFile(path, dest)) {
                Logger2.debug(TAG, "copy failed: " + dest);
                if (!cancelled && listener != null) {
                    listener.onProgress(-1);
                }
                return;
            }
        } else {
            // If no intent is built for the type, nothing is sent, but the listener still gets
            // onSuccessExportPlatform below.
            Intent intent = ShareResolver.createShareIntent(isZip ? ShareType.SHARE_TYPE_ZIP : type);
            if (intent != null) {
                String authority = context.getPackageName()
                        + (isZip ? ".shareZipFileProvider" : ".shareAviFileProvider");
                Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
                // Without this read grant, the receiving app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                target.setIntent(intent);
                new ShareResolver(context).startSendActivity(target);
            }
        }
        if (listener != null) {
            listener.onSuccessExportPlatform(target, isZip);
        }
    }
}

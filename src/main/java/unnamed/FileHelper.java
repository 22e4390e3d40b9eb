/*
 * Copies one bundled asset into a file path through a single static method: it checks the
 * arguments, creates the destination's folder, streams the asset in 8 KB chunks and reports the
 * outcome as a boolean. Errors are logged through Logger2 and never thrown.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files shipped in the APK's assets to storage.
 */
public class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * Copies the asset assetPath to destPath, creating its folder. Returns false on any error.
     */
    public static boolean copyAssetFile(Context context, String destPath, String assetPath) {
        // A null argument fails at once, before any folder or file is touched.
        if (context == null || destPath == null || assetPath == null) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            // An existing file at dest is truncated. If the folder could not be made above, this
            // throws, and the catch returns false.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            // read gives -1 only at the end, and only len bytes are written because the last chunk
            // is usually short: a 10000-byte asset goes out as 8192 then 1808.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            // The finally block still runs after this return. A failure while closing is only
            // logged and leaves the result true.
            return true;
        } catch (IOException e) {
            Logger2.logError(TAG, "copyAssetFile " + assetPath, e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger2.logError(TAG, "close", e);
            }
        }
    }
}

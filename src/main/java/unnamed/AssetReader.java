/*
 * Reads a whole file from the app's assets into a String decoded as UTF-8, returning null for null
 * arguments or on any IOException, including a missing file.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的文本文件（UTF-8）
 */
public class AssetReader {

    /**
     * 返回文件全文；文件不存在或读取失败时返回 null
     */
    public static String readAssetText(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 and decodes only at the end, so a
            // multi-byte character split across two chunks still decodes correctly.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}

package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for paths given as strings. Text is read and written as UTF-8. Failures are logged
 * and reported through the return value, never thrown.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Same as {@link #exists(String)}, but only true for a regular file. */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** Size in bytes, 0 when the file does not exist. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        return getFileSize(new File(path));
    }

    public static long getFileSize(File file) {
        if (file == null || !file.isFile()) {
            return 0L;
        }
        return file.length();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /**
     * Deletes every regular file directly inside dir (sub directories stay). Used at start-up on
     * output folders whose files served only an earlier share.
     */
    public static void clearOldFiles(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                Logger2.error(TAG, "clearOldFiles: delete failed " + file);
            }
        }
    }

    /** Copies src to dest, creating dest's folder. Returns false when src is missing or on error. */
    public static boolean copyFile(String src, String dest) {
        if (!exists(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        File destFile = new File(dest);
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "copyFile error", e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static String readText(String path) {
        return readText(path, 0);
    }

    /**
     * Reads the file as UTF-8 text from byte position start to the end. Returns null when the file
     * is missing or cannot be read.
     */
    public static String readText(String path, int start) {
        if (!fileExists(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            if (start > 0) {
                long skipped = 0;
                while (skipped < start) {
                    long n = in.skip(start - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.error(TAG, "readText error", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readFileText(String path, int start) {
        return readText(path, start);
    }

    /**
     * Writes text as UTF-8, appended or replacing the file, creating its folder. Returns the
     * number of bytes written, 0 on failure.
     */
    public static int writeFile(String path, String text, boolean append) {
        if (TextUtils.isEmpty(path) || text == null) {
            return 0;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            out = new FileOutputStream(file, append);
            out.write(data);
            out.flush();
            return data.length;
        } catch (IOException e) {
            Logger2.error(TAG, "writeFile error", e);
            return 0;
        } finally {
            closeQuietly(out);
        }
    }

    public static int writeFileText(String path, String text, boolean append) {
        return writeFile(path, text, append);
    }

    /**
     * True when the path names no readable, non-empty regular file.
     */
    public static boolean isInvalidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        return !file.isFile() || !file.canRead() || file.length() <= 0;
    }

    /** Extension without the dot ("a/b.wav" gives "wav"); "" when there is none. */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getExtension(String fileName) {
        return getFileExtension(fileName);
    }

    /** The path with the extension of its last part cut ("a/b.wav" gives "a/b"). */
    public static String removeExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        int sep = path.lastIndexOf(File.separatorChar);
        return dot > sep ? path.substring(0, dot) : path;
    }

    /** The name without folder and extension ("a/b.wav" gives "b"). */
    public static String getNameWithoutExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        return removeExtension(new File(fileName).getName());
    }

    /** Display name of an imported file: its name without folder and extension. */
    public static String getDisplayName(String fileName) {
        return getNameWithoutExtension(fileName);
    }

    /** Record files are named by their file id plus an extension. */
    public static String getFileId(String fileName) {
        return getNameWithoutExtension(fileName);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

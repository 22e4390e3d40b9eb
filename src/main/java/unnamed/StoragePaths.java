/*
 * Holds the two PCM sample rates, a retry count and the app's folder layout under an iFlyRecorder
 * directory on external storage. Each directory getter creates the root and its own subfolder when
 * missing and returns the path as a string; the context argument is not used.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
	/**
	 * Public mutable statics; WavExporter computes byte rates from these two values.
	 */
	public static int narrowbandRate = 8000;
	public static int widebandRate = 16000;
	public static int maxAttempts = 5;
	/**
	 * Result code of the older share panel (ui/history/share/ShareAndExportActivity) once it has
	 * handed a record to export.
	 */
	public static final int RESULT_CHANGED = android.app.Activity.RESULT_FIRST_USER;
	/**
	 * Fixed once when the class loads, from the external storage root at that moment.
	 */
	private static final String defaultRootDir = Environment.getExternalStorageDirectory().getPath() + "/iFlyRecorder";
	private static String rootDir = defaultRootDir;
	
	public static String getRootDir() {
		return rootDir;
	}
	
	public static String ensureRootDir(Context context) {
		File dir = new File(getRootDir());
		// The result of mkdirs is ignored, so the returned path may not exist.
		if (!dir.exists())
			dir.mkdirs();
		return getRootDir();
	}
	
	public static String getOutputDir(Context context) {
		File outputDir = new File(ensureRootDir(context), "Output");
		if (!outputDir.exists())
			outputDir.mkdirs();
		// Calls ensureRootDir again only to build the returned string; the subfolder check above
		// uses the same root.
		return ensureRootDir(context) + "/Output";
	}
	
	public static String getLocalFilesDir(Context context) {
		File dir = new File(ensureRootDir(context), "LocalFiles");
		if (!dir.exists())
			dir.mkdirs();
		return ensureRootDir(context) + "/LocalFiles";
	}
	
	public static String getZipOutputDir(Context context) {
		File dir = new File(ensureRootDir(context), "ZipOutput");
		if (!dir.exists())
			dir.mkdirs();
		return ensureRootDir(context) + "/ZipOutput";
	}
	
	public static String getSingleOutputDir(Context context) {
		File dir = new File(ensureRootDir(context), "SingleOutput");
		if (!dir.exists())
			dir.mkdirs();
		return ensureRootDir(context) + "/SingleOutput";
	}
}

/*
 * Checks storage: the primary external state and path, a secondary volume path, free space and
 * writability. detectSecondStorage fills the static secondStoragePath by calling StorageManager
 * through reflection. getSecondaryStoragePath prefers the SECONDARY_STORAGE environment variable
 * and otherwise returns that cached value, which stays null until detection has found a mounted
 * volume other than the primary one. getAvailableSpace and canWriteToStorage then test a chosen
 * path.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdCardHelper {

	/**
	 * Written only by detectSecondStorage; null before it runs.
	 */
	private static String secondStoragePath;
	private static final String TAG = "Record_SDCardHelper";

	public static boolean isExternalStorageMounted() {
		String status = null;
		try {
			status = Environment.getExternalStorageState();
		} catch (Exception e) {
			AppLogger.debug(TAG, "", e);
		}
		
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		}
		
		return false;
	}

	public static String getExternalStoragePath() {
		File directory = Environment.getExternalStorageDirectory();
		return directory.getAbsolutePath();
	}

	/**
	 * 
	 * @return 获取第二块存储设备路径
	 */
	public static String getSecondaryStoragePath() {
		final String sztdsdcardroot = System.getenv("SECONDARY_STORAGE");

		if (sztdsdcardroot == null) {
			return secondStoragePath;
		}

		return sztdsdcardroot;
	}

	public static long getAvailableSpace(String path) {
		long block = 0;
		long availableBlocks = 0;
		try {
			StatFs stat = new StatFs(path);
			block = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			AppLogger.debug(TAG, path + " blockSize=" + block + " availableBlocks=" + availableBlocks);

		} catch (Exception e) {
			AppLogger.logError(TAG, "get availablespace zero", e);
		}

		// Holds four blocks in reserve, e.g. block size 4096 with 10 available gives 4096 * 6 =
		// 24576 bytes; fewer than four blocks goes negative and is clamped to 0, and a failed
		// StatFs leaves both values 0.
		long space = block * (availableBlocks - 4);
		return space >= 0 ? space : 0;

	}

	public static void detectSecondStorage(Context context)
			throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		String externalStoragePath = getExternalStoragePath();

		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		Class<?> storageVolumeClazz = mStorageManager.getClass();
		// Reflection errors here are not caught and reach the caller through the declared
		// exceptions.
		Method getVolumePaths = storageVolumeClazz.getMethod("getVolumePaths");
		String[] volumePaths = (String[]) getVolumePaths.invoke(mStorageManager);
		if (volumePaths != null) {

			// Takes the first mounted path that differs from the primary one; if none qualifies,
			// secondStoragePath keeps its earlier value.
			for (String path : volumePaths) {
				boolean isMounted = isVolumeMounted(mStorageManager, path);
				if (!isMounted) {
					continue;
				}
				// 过滤一下主目录
				if (path.equals(externalStoragePath)) {
					continue;
				}
				secondStoragePath = path;
				break;
			}
		}

		AppLogger.debug(TAG, "detectSecondStorage:" + secondStoragePath);
	}

	/**
	 * check sdcard mount status
	 */
	private static boolean isVolumeMounted(StorageManager storageManager,
			String volume) {
		if (volume == null) {
			return false;
		}

		// Any reflection failure counts as unmounted.
		boolean isMounted = true;
		try {
			Class<?> storageVolumeClazz = storageManager.getClass();
			Method getVolumeState = storageVolumeClazz.getMethod(
					"getVolumeState", String.class);
			String state = (String) getVolumeState.invoke(storageManager,
					volume);
			isMounted = Environment.MEDIA_MOUNTED.equals(state);
		} catch (Exception e) {
			isMounted = false;
			AppLogger.logError(TAG, "check sdcard status error", e);
		}
		return isMounted;
	}
	

	/**
	 * 检测存储路径是否可写
	 */
	public static boolean canWriteToStorage(String path) {
		boolean b = true;
		// Below API 19 no probe is made and true is returned.
		if (Build.VERSION.SDK_INT >= 19) {
			String my_dir = path + "/iFlyRecorder";
			File mydir = new File(my_dir);
			AppLogger.debug(TAG, "isSecondCanWrite mkdir " + mydir.mkdirs());
			// The result is canWrite on this probe file, which is false when it could not be
			// created; deleteOnExit only removes it when the VM exits.
			File tmp = new File(my_dir + "/tmp.txt");
			tmp.deleteOnExit();
			try {
				tmp.createNewFile();
				AppLogger.debug(TAG, "isSecondCanWrite createNewFile ok ");
			} catch (IOException e) {
				AppLogger.debug(TAG, "isSecondCanWrite createNewFile", e);
			}
			b = tmp.canWrite();
			AppLogger.debug(TAG, "isSecondCanWrite canWrite " + b);
		}
		return b;
	}
}

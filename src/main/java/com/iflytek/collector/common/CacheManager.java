/*
 * Manages numbered cache files for log records, one directory per log type under the app's files
 * directory, with integer file names. getCacheFileName returns the highest-numbered file as the
 * current one and deletes the lowest once their spread reaches CollectConfig.CACHE_FILE_COUNT,
 * while writeToNextCacheFile moves on to the next number. Cached content is stored as
 * comma-prefixed JSON fragments that readCache wraps into a JSONArray.
 */
package com.iflytek.collector.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 缓存管理.
 */
public class CacheManager {

	private static final String TAG = "Collector";

	/**
	 * 自由日志类型.
	 */
	public static final String TYPE_FREE_LOG = "freelog";

	/**
	 * 测试自由日志类型.
	 */
	public static final String TYPE_TEST_FREE_LOG = "testfreelog";

	/**
	 * salog日志类型.
	 */
	public static final String TYPE_SALOG = "salog";

	/**
	 * 测试salog日志类型.
	 */
	public static final String TYPE_TEST_SALOG = "testsalog";

	public static SharedPreferences getStateSp(Context context) {
		return context.getSharedPreferences("iflytek_collect_state",
				Context.MODE_PRIVATE);
	}

	/**
	 * 根据日志类型，获取缓存文件名.
	 */
	public static String getCacheFileName(Context ctx, String type) {
		// Scans for integer-named files, tracking the lowest name in length and the highest in
		// maxIndex, which starts at 1. Example: files 2, 5 and 7 give min 2 and max 7; if 7 - 2
		// reaches CACHE_FILE_COUNT, file 2 is deleted, and .../7 is returned either way. At most
		// one file is deleted per call.
		String cacheDir = null;
		int length = Integer.MAX_VALUE;
		int maxIndex = 1;
		File lastFile = null;
		cacheDir = ctx.getFilesDir() + "/" + type;
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
			// A newly created directory starts at file 1.
			return cacheDir + "/1";
		}

		File[] fs = dir.listFiles();
		if (null != fs && fs.length > 0) {
			for (File file : fs) {
				if (!file.isFile()) {
					continue;
				}
				try {
					// Non-numeric names throw NumberFormatException, which is caught, so those
					// files are ignored.
					int curIndex = Integer.valueOf(file.getName());
					if (curIndex > maxIndex) {
						maxIndex = curIndex;
					}
					if (length > curIndex) {
						lastFile = file;
						length = curIndex;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// With no numeric file, length stays Integer.MAX_VALUE and the difference is negative, so
		// nothing is deleted and file 1 is returned.
		if (needDeleteOldestCache(length, maxIndex)) {
			if (lastFile != null && lastFile.exists()) {
				Logger.i(TAG, "available size is too small, delete oldest cache file");
				lastFile.delete();
			}
		}
		return cacheDir + "/" + maxIndex;
	}

	private static boolean needDeleteOldestCache(int min, int max) {
		return (max - min) >= CollectConfig.CACHE_FILE_COUNT;
	}

	/**
	 * 读取缓存文件内容.
	 *
	 * @param fileName
	 * 缓存文件名
	 */
	public synchronized static JSONArray readCache(String fileName) {
		// Serialised with other readCache calls on the class lock; returns null for a missing,
		// empty or one-character file, an empty array, or any error other than JSONException.
		JSONArray jsonArray = null;
		String jsonStr = null;
		try {
			jsonStr = readFile(fileName);
			if (TextUtils.isEmpty(jsonStr) || jsonStr.length() <= 1) {
				return null;
			}

			// 因为存缓存有用逗号.做了修正，所以这里用中括号做了补充
			jsonStr = "[" + jsonStr.substring(1) + "]";
			jsonArray = new JSONArray(jsonStr);
			if (jsonArray.length() == 0) {
				jsonArray = null;
			}
		} catch (JSONException e) {
			// A file that cannot be parsed is deleted, so its records are dropped rather than read
			// again.
			deleteFile(fileName);
			Logger.e(TAG, "parse json string error, delete cache", e);
		} catch (Throwable e) {
		}

		return jsonArray;
	}

	/**
	 * 判断文件是否太大.
	 */
	public static boolean isFileOverFlow(String fileName) {
		return isFileOverFlow(new File(fileName));
	}

	/**
	 * 判断文件是否太大.
	 */
	public static boolean isFileOverFlow(File f) {
		// False for a missing file or a directory; a file of exactly CACHE_FILE_SIZE bytes already
		// counts as too big.
		return f.exists() && f.isFile() && (f.length() >= CollectConfig.CACHE_FILE_SIZE);
	}

	public static String readFile(String path) {
		return readFile(new File(path));
	}

	public static String readFile(File file) {
		String fileString = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		StringWriter sw = null;
		try {
			if (file.exists() && file.isFile()) {
				fis = new FileInputStream(file);
				// Decodes with the platform default charset.
				isr = new InputStreamReader(fis);
				char[] buf = new char[1024];
				sw = new StringWriter();
				int read = 0;
				while (-1 != (read = isr.read(buf))) {
					sw.write(buf, 0, read);
				}
				// Set only after the whole file is read, so a read error yields null, not partial
				// content.
				fileString = sw.toString();
			}

		} catch (FileNotFoundException e) {
			Logger.d(TAG, "no cache file");
		} catch (Throwable e) {
			Logger.e(TAG, "read from local file error. ", e);
		} finally {
			CollectUtil.close(fis);
			CollectUtil.close(isr);
			CollectUtil.close(sw);
		}
		return fileString;
	}

	/**
	 * 删除缓存文件.
	 */
	public static void deleteFile(String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			File f = new File(fileName);
			f.delete();
		}
	}

	public static void saveInSp(Context ctx, String key, Long value) {
		SharedPreferences.Editor editor = getStateSp(ctx).edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * 将缓存内容写入下一个缓存文件.
	 *
	 * @param fileName
	 * 当前缓存文件名
	 * @param content
	 * 缓存文件内容
	 * @return 新的缓存文件名
	 */
	public static String writeToNextCacheFile(String fileName, String content) {
		String[] nameArray = fileName.split("/");
		// The last path segment must be an integer, else NumberFormatException reaches the caller;
		// e.g. .../freelog/3 gives index 3 and writes .../freelog/4, replacing any existing
		// content.
		int index = Integer.valueOf(nameArray[nameArray.length - 1]);
		String newFile = fileName.substring(0, fileName.lastIndexOf("/") + 1) + (index + 1);
		writeFile(newFile, content, false);
		return newFile;
	}

	/**
	 * 写文件.
	 */
	public static void writeFile(String fileName, String content, boolean append) {
		File file = new File(fileName);
		File dirFile = file.getParentFile();
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		FileWriter fw = null;

		try {
			fw = new FileWriter(file, append);
			fw.write(content);
			fw.flush();
		} catch (IOException e) {
			// The IOException is printed and swallowed, so the caller is not told the write
			// failed.
			e.printStackTrace();
		} finally {
			CollectUtil.close(fw);
		}
	}

	/**
	 * 扫描目录下的文件.
	 *
	 * @param file
	 * 文件目录
	 * @return File[]文件列表
	 */
	public static File[] scanFiles(File file) {
		File[] files = null;
		if (file.exists() && file.isDirectory()) {
			files = file.listFiles();
		}

		return files;
	}

}

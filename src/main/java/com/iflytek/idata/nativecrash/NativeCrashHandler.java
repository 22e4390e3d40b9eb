/*
 * Collects native crashes. start loads the native collector with this object as its callback, and
 * onNativeCrash turns each reported crash into a text report. The report holds the build
 * fingerprint, the local time, the tombstone text and the Java stack of the thread the native side
 * names, found by getThreadStack. It is stored as a "crash_native" error only when
 * CollectorConfig.IS_CATCHNATIVE is set. In every case the app is then paused and the callback
 * sleeps 500 ms before it returns.
 */
package com.iflytek.idata.nativecrash;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.idata.DataProcessor;
import com.iflytek.idata.DataStorage;
import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.idata.util.Logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * native 错误信息收集
 */
public class NativeCrashHandler  implements NativeCrashCallback{
	private static final int MAX_STACK_SIZE = 20000;
	private static final String TAG = NativeCrashHandler.class.getSimpleName();
	private Context context;

	public NativeCrashHandler(Context context) {
		this.context = context;
	}

	public void start() {
		try {
			// A load failure is caught, reported to DataProcessor as a "system" error and logged,
			// so start never throws.
			NativeCrashCollect.loadLibrary(context, this);
			Logging.d(TAG, "start | loadLibrary finished");
		} catch (Throwable t) {
			DataProcessor.getDataProcessor().errorProcess("system", t.getMessage(), String.valueOf(t.getCause()));
			Logging.e(TAG, "start | NativeCrashCollect.loadLibrary error" + t);
		} 
	}

	@Override
	public void onNativeCrash(String sigName, String tombstone, String javaStackName) {
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		sb.append("Build fingerprint: ");
		sb.append(android.os.Build.FINGERPRINT);
		sb.append('\n');
		sb.append("time: ");
		sb.append(timeFormat.format(new Date()));
		sb.append('\n');
		// A null or empty tombstone or Java stack is left out, rather than added as the text
		// "null" or an empty section.
		if (!TextUtils.isEmpty(tombstone)) {
			sb.append(tombstone);
		}
		String javaStack = getThreadStack(javaStackName);
		if (!TextUtils.isEmpty(javaStack)) {
			sb.append("java stack:\n");
			sb.append(javaStack);
		}
		if(CollectorConfig.IS_CATCHNATIVE){
			ErrorEntity entity = new ErrorEntity();
			entity.errorType = "crash_native";
			entity.msg = sb.toString();
			DataStorage.addError(context, entity);
		}
		
		//native thread 异常 What ever it is . Pause App force!!
		new PauseTask(context).appPause();
		SystemClock.sleep(500);
	}
	
	private static String getThreadStack(String threadName) {
		if (TextUtils.isEmpty(threadName)) {
			return null;
		}
		Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
		for (Map.Entry<Thread, StackTraceElement[]> e : stacks.entrySet()) {
			// Returns the stack of the first thread found with that name. If no thread matches,
			// the method returns null.
			if (threadName.equals(e.getKey().getName())) {
				StackTraceElement[] elements = e.getValue();
				StringBuilder sb = new StringBuilder();
				if (elements != null) {
					for (StackTraceElement item : elements) {
						// The size check runs before each frame, so the text can pass
						// MAX_STACK_SIZE by one frame line before the cut-off note is added.
						if (sb.length() < MAX_STACK_SIZE) {
							sb.append(item.toString());
							sb.append('\n');
						} else {
							sb.append("\n[Stack over limit size :" + MAX_STACK_SIZE + " , has been cutted !]");
							break;
						}
					}
				}
				return sb.toString();
			}
		}
		return null;
	}
	
}

/*
 * Singleton that uploads collected log records and resends cached ones. init must run first: it
 * sets the context, starts the handler thread and registers a receiver for network broadcasts. A
 * connectivity change, or a wifi connection after a 3 s debounce, makes the handler check the
 * network and start at most one background scan that resends each file in every log-type directory
 * through RetransmissionTask, 200 ms apart, stopping if the network drops. Five seconds after
 * init, outside test mode, it passes the app id to a proxy class found by reflection.
 */
package com.iflytek.collector.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.net.RetransmissionTask;
import com.iflytek.collector.common.net.UploadTask;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;
import com.iflytek.collector.common.util.NetworkUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 数据采集实现类.
 */
public class CollectProc {

	private static final String TAG = "Collector";

	/**
	 * 日志文件分类.
	 */
	private static final String[] LOG_TYPE = new String[]{CacheManager.TYPE_FREE_LOG,
	                                                      CacheManager.TYPE_TEST_FREE_LOG, CacheManager.TYPE_SALOG, CacheManager.TYPE_TEST_SALOG};

	/**
	 * 初始化消息.
	 */
	private static final int MSG_INIT_SUCCESS = 1;

	/**
	 * 网络状态变化.
	 */
	private static final int MSG_NETWORK_STATE_CHANGE = 2;

	/**
	 * wifi已连接，需要发送缓存.
	 */
	private static final int MSG_WIFI_CONNECTED = 3;

	/**
	 * 是否注册了广播接收器.
	 */
	private volatile boolean mIsReceiverRegisted;

	/**
	 * 本地缓存是否正在做扫描操作.
	 */
	private volatile boolean mIsTaskScaning;

	/**
	 * 自定义线程池.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();

	/**
	 * 异步任务执行的handler.
	 */
	private Handler mHandler;

	/**
	 * app上下文.
	 */
	private Context mContext;

	/**
	 * 单例实现类.
	 */
	private volatile static CollectProc s_Instance = null;

	private CollectProc() {

	}

	/**
	 * Each call starts a new HandlerThread and replaces mHandler, while the receiver is registered
	 * only once.
	 */
	public void init(Context context) {
		this.mContext = context;
		HandlerThread ht = new HandlerThread("Iflytek_Collector");
		ht.start();
		mHandler = new Handler(ht.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg == null) {
					return;
				}

				// Runs on the Iflytek_Collector thread, so messages, and the scan flag check they
				// lead to, are handled one at a time.
				switch (msg.what) {
					case MSG_INIT_SUCCESS:
						execExtension();
						break;

					case MSG_WIFI_CONNECTED:
					case MSG_NETWORK_STATE_CHANGE:
						if (NetworkUtil.isNetworkAvailable(mContext)) {
							Logger.i(TAG, "network is available");
							scanHistoryTasks();
						}
						break;

					default:
						break;
				}

			}
		};
		registerReceiver(mContext);

		Message message = mHandler.obtainMessage(MSG_INIT_SUCCESS);
		mHandler.sendMessageDelayed(message, 5000L);
	}

	/**
	 * 在子线程中运行的代码，用于执行第三方的业务操作.
	 */
	private void execExtension() {
		// Skipped in test mode; the proxy class is looked up by name, so when it is absent the
		// ClassNotFoundException is swallowed along with any other failure.
		if (!CollectConfig.TEST_MODE) {
			try {

				// 通过反射获取代理对象
				Class<?> proxyClass = Class.forName("com.iflytek.collector.light.proxy.DeviceInfoProxy");
				Method method = proxyClass.getMethod("getProxy", Context.class);
				// getProxy is invoked as a static method, hence the null receiver; its result is
				// the target of setAppId.
				Object proxy = method.invoke(null, mContext);

				// 设置appid
				method = proxyClass.getMethod("setAppId", String.class);
				method.invoke(proxy, CollectUtil.getAppid(mContext));
			} catch (Throwable e) {

			}
		}
	}

	private void scanHistoryTasks() {
		if (mIsTaskScaning) {
			Logger.i(TAG, "is scanning now, return");
			return;
		}
		// Set on the handler thread before the worker starts, so a message arriving mid-scan
		// returns early; the worker clears it once its scan returns.
		mIsTaskScaning = true;
		new Thread() {

			@Override
			public void run() {
				scanHistoryTasks(mContext.getFilesDir().getPath());
				mIsTaskScaning = false;
			}
		}.start();
	}

	/**
	 * 获取单例对象.
	 */
	public static CollectProc getInstance() {
		if (s_Instance == null) {
			synchronized (CollectProc.class) {
				if (s_Instance == null) {
					s_Instance = new CollectProc();
				}
			}
		}

		return s_Instance;
	}

	/**
	 * 提交一个新的任务.
	 *
	 * @param params
	 * 服务端接口需要的公共数据
	 * @param body
	 * 要发送的具体数据
	 * @param logType
	 * 日志分类
	 */
	public void sendNewTask(final Map<String, String> params, final JSONObject body, final String logType) {
		// The single-thread pool runs uploads and queued resends one at a time in submission
		// order.
		pool.execute(new UploadTask(mContext, params, body, logType));
	}

	/**
	 * 注册网络监听的广播接收器.
	 */
	private void registerReceiver(Context ctx) {
		if (null == ctx || mIsReceiverRegisted) {
			return;
		}

		// 此处使用了广播接收器来处理网络变化，当网络有变化时，触发广播以实现自动发送历史数据.
		if (this.mContext == null) {
			this.mContext = ctx.getApplicationContext();
		}
		// These strings are ConnectivityManager.CONNECTIVITY_ACTION and
		// WifiManager.NETWORK_STATE_CHANGED_ACTION.
		IntentFilter mNetworkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		mNetworkFilter.addAction("android.net.wifi.STATE_CHANGE");
		// The receiver runs on the main thread and only posts messages, leaving the network check
		// and the scan to the handler thread.
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				doBroadcastMessage(intent);
			}
		}, mNetworkFilter);
		mIsReceiverRegisted = true;
		Logger.d(TAG, "receiver register success.");
	}

	/**
	 * 处理广播事件.
	 */
	private void doBroadcastMessage(Intent intent) {
		if (null == intent) {
			return;
		}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}

		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Logger.d(TAG, "network state change.");
			Message message = mHandler.obtainMessage(MSG_NETWORK_STATE_CHANGE);
			mHandler.sendMessage(message);
		} else if (action.equals("android.net.wifi.STATE_CHANGE")) {
			// Extra key under which the wifi broadcast carries its NetworkInfo; a missing or
			// other-typed extra is ignored.
			Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
			if (null != parcelableExtra && parcelableExtra instanceof NetworkInfo) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				if (networkInfo.isConnected()) {
					Logger.i(TAG, " wifi is connected");
					// Dropping the pending wifi message first debounces bursts: three connect
					// broadcasts 1 s apart give one scan, 3 s after the last.
					mHandler.removeMessages(MSG_WIFI_CONNECTED);
					Message message = mHandler.obtainMessage(MSG_WIFI_CONNECTED);
					mHandler.sendMessageDelayed(message, 3 * 1000);
				}
			}
		}
	}

	/**
	 * 扫描应用私有目录下的数据，发送本地缓存.
	 *
	 * @param path
	 * 应用私有目录地址
	 */
	private void scanHistoryTasks(String path) {
		// Walks the four per-type directories that CacheManager.getCacheFileName writes into.
		for (String type : LOG_TYPE) {
			File targetDir = new File(path + "/" + type);
			scanAndSend(type, targetDir);
		}
	}

	/**
	 * 进行本地缓存的重新发送.
	 */
	private void retransmission(File file, String type) {
		// Files over CACHE_FILE_SIZE are resent synchronously on the scan thread; smaller ones are
		// queued on the shared pool behind pending uploads.
		if (file.length() > CollectConfig.CACHE_FILE_SIZE) {//当前线程直接发送
			new RetransmissionTask(mContext, file, type).run();
		} else {//默认丢进线程池操作
			pool.execute(new RetransmissionTask(mContext, file, type));
		}
	}

	/**
	 * 扫描目录下面的日志信息并重发.
	 *
	 * @param folder
	 * 目录
	 * @param type
	 * 日志类型
	 */
	private void scanAndSend(String type, File folder) {
		if (!folder.exists()) {
			return;
		}

		File[] files = CacheManager.scanFiles(folder);
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.exists() && file.isFile()) {
					// Checked before each file, so a drop mid-scan leaves the remaining files, and
					// the folder, for a later scan.
					if (!NetworkUtil.isNetworkAvailable(mContext)) {// 如果发现中间网络又断开了，则取消后面的任务
						Logger.i(TAG, "network is invalid, stop send");
						return;
					}
					retransmission(file, type);
					SystemClock.sleep(200);
				}
			}
		}
		// File.delete removes only an empty directory, so the folder stays while any file remains
		// in it.
		folder.delete();
	}

}

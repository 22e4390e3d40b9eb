package com.iflytek.collector.common.config;

/**
 * 数据采集的全局配置.
 * The app sets VALUE_IMSI and VALUE_NET_MAC before IFlyCollector.init; the other values are set by
 * IFlyCollector.init from its Config.
 */
public class CollectConfig {

	/**
	 * 采集服务地址. Upload failures keep the data in the local cache.
	 */
	public static String SERVER_URL = "https://collector.example/v1/collect";

	/**
	 * 测试模式: logs go to the test log types and no extension is run.
	 */
	public static boolean TEST_MODE = false;

	/**
	 * 应用id, set from IFlyCollector.Config.
	 */
	public static String APP_ID = "";

	/**
	 * 渠道号.
	 */
	public static String CHANNEL = "";

	/**
	 * 上报时使用的imsi.
	 */
	public static String VALUE_IMSI = "";

	/**
	 * 上报时使用的mac地址.
	 */
	public static String VALUE_NET_MAC = "";

	/**
	 * 单个缓存文件最大字节数, 超过后写入下一个缓存文件.
	 */
	public static long CACHE_FILE_SIZE = 100 * 1024;

	/**
	 * 每种日志类型最多保留的缓存文件数.
	 */
	public static int CACHE_FILE_COUNT = 5;

	/**
	 * 连接与读取超时, 单位毫秒.
	 */
	public static int TIMEOUT = 10 * 1000;
}

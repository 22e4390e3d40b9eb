package com.iflytek.idata.config;

/**
 * IFlyCollector 运行时配置. Filled by IFlyCollector.init from its Config.
 */
public class CollectorConfig {

    /**
     * 应用id. Empty means "not set": FucUtil.getAppid then reads the manifest meta-data.
     */
    public static String APP_ID = "";

    /**
     * 应用版本名缓存.
     */
    public static String APP_VER_NAME = "";

    /**
     * 渠道号.
     */
    public static String CHANNEL = "";

    /**
     * 是否自动统计页面.
     */
    public static boolean AUTO_PAGE = false;

    /**
     * 是否记录Java异常.
     */
    public static boolean IS_CAPTURE = false;

    /**
     * 是否记录原生crash.
     */
    public static boolean IS_CATCHNATIVE = false;

    /**
     * 是否检测卡顿.
     */
    public static boolean IS_CATCH_BLOCK = false;

    /**
     * 卡顿阈值, 单位毫秒.
     */
    public static long BLOCK_THRESHOLD = 3000;

    /**
     * 内存中最多缓存的数据条数, 达到后发送.
     */
    public static int MAX_CACHE_SIZE = 10;

    /**
     * 当前已启动(可见)的Activity数.
     */
    public static int ACTIVITY_COUNT = 0;
}

/*
 * Extends BaseEnvironment into a process-wide singleton that also keeps an AppInfo. That AppInfo
 * holds the app id, the channel id read from config/channel_config.xml, and a resolution string
 * that every metrics refresh rewrites.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * SDK所需的参数
 */
public final class SdkEnvironment extends BaseEnvironment {

	/**
	 * SDK 的版本号
	 */
	private static final String SDK_VERSION = "1011";

	private static volatile SdkEnvironment instance = null;
	private AppInfo config;

	/**
	 * 初始化参数配置
	 * 
	 * @param ctx
	 * @param appId
	 */
	private SdkEnvironment(Context ctx, String appId) {
		super(ctx);

		// config must exist before the refreshMetrics call below, because the override writes the
		// resolution into it.
		this.config = new AppInfo(ctx);

		this.config.setAppId(appId);
		this.config.setChannelId(readChannelId(ctx)); // 读取配置信息

		AppLogger.debug("Record_Environment",
				"sdk init_env CHANNEL:" + config.getChannelId() + " SDK_VER:"
						+ getSdkVersion());

		refreshMetrics(ctx.getResources().getConfiguration(), ctx);
	}

	/**
	 * 
	 * @param ctx
	 * @param appId
	 * 
	 * @return
	 */
	public static SdkEnvironment getInstance(Context ctx, String appId) {
		// appId counts only on the first call; later calls return the existing instance unchanged.
		if (instance == null) {
			instance = new SdkEnvironment(ctx, appId);
		}

		return instance;
	}

	@Override
	public void refreshMetrics(Configuration config, Context ctx) {
		super.refreshMetrics(config, ctx.getApplicationContext());

		// Stored as the short side, then the long side, e.g. 1080*1920, whatever the orientation.
		this.config.setResolution(getShortSide() + "*" + getLongSide());
	}

	/**
	 * 读取渠道信息的方法，读取失败时返回 null
	 * 
	 * @return
	 */
	public String readChannelId(Context ctx) {
		return super.getChannelId(ctx.getApplicationContext(),
				"config/channel_config.xml");
	}

	public AppInfo getConfig() {
		return this.config;
	}

	/**
	 * 获取 sdk 的版本号
	 * 
	 * @return
	 */
	public static String getSdkVersion() {
		return SDK_VERSION;
	}

}

/*
 * Holds display and package facts for the running app. refreshMetrics reads the default display
 * and the package info and caches width, height, orientation, density and version, and
 * getShortSide and getLongSide read the cached sizes back. The stored Configuration keeps the
 * orientation from the previous refresh, so sizes are read again only when it changes. Channel
 * data comes from an XML file in assets, which getChannelId parses lazily into channelId and
 * channelName.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class BaseEnvironment {

	private int widthPixels; // 屏幕宽度

	private int width; // 应用宽度
	private int height; // 应用高度

	private boolean landscape; // 是否横屏
	private String versionName;
	private String channelId;
	private String channelName;
	private int versionCode;
	private float density;

	private String extra = null;

	private Configuration configuration;

	private Context context;

	/**
	 * Density is taken from the first refresh only, and later refreshes keep that value.
	 */
	private boolean densityReady = false;

	public BaseEnvironment(Context ctx) {
		this.context = ctx;
		configuration = new Configuration();
	}

	/**
	 * 获取到当前设备的屏幕信息，并更新相关的变量
	 * 
	 * @param config
	 * @param ctx
	 */
	public void refreshMetrics(Configuration config, Context ctx) {
		// Display metrics come from the context given to the constructor, while the version lookup
		// below uses the ctx argument.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		this.widthPixels = dm.widthPixels;
		// Compares against the orientation saved at the end of the previous call. Zero sizes also
		// force a read, so the first call always fills width and height.
		if (this.configuration.orientation != config.orientation
				|| this.width <= 0 || this.height <= 0) {
			this.width = d.getWidth();
			this.height = d.getHeight();
		}

		if (!this.densityReady) {
			this.density = dm.density;
			this.densityReady = true;
		}

		// A square display, with width equal to height, counts as landscape.
		if (this.height > this.width) {
			this.landscape = false;
		} else {
			this.landscape = true;
		}

		try {
			versionCode = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode;
			versionName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Only versionName gets a fallback; versionCode keeps whatever value it held before.
			versionName = "1.1.0"; // 默认版本号
		}
		// Must stay last so that the orientation comparison above sees the previous configuration,
		// not the current one.
		this.configuration.updateFrom(config);
	}

	/**
	 * 获取应用的短边；无论横屏竖屏，返回值都不比长边长
	 * 
	 * @return
	 */
	public int getShortSide() {
		// landscape is set exactly when height is not greater than width, so this returns the
		// smaller size: 1080 for 1920 by 1080 in either orientation.
		if (this.landscape) {
			return this.height;
		} else {
			return this.width;
		}
	}

	/**
	 * 获取应用的长边；无论横屏竖屏，返回值都不比短边短
	 * 
	 * @return
	 */
	public int getLongSide() {
		if (this.landscape) {
			return this.width;
		} else {
			return this.height;
		}
	}

	/**
	 * 获取渠道号。从 assets 中的渠道设置文件读取，只在首次需要时解析。读取失败时返回 null。
	 * 
	 * @param ctx
	 * @param chnlCfg
	 *            渠道设置文件名
	 * 
	 * @return
	 */
	public String getChannelId(Context ctx, String chnlCfg) {
		// Parsing repeats on every call while no id has been read, so a file without an id element
		// is read again each time.
		if (channelId == null) {
			parseChannelConfig(ctx, chnlCfg);
		}

		return channelId;
	}

	private void parseChannelConfig(Context ctx, String chnlCfg) {
		// State for the pull loop: 0 outside any field, 1 inside an id element, 2 inside a name
		// element.
		int tag = 0;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		InputStream is = null;
		// Errors opening the asset are logged, not thrown, and channelId stays unset unless the
		// loop below reads one.
		try {
			is = ctx.getAssets().open(chnlCfg);
			parser.setInput(is, "utf-8"); // 设置输入流 并指明编码方式
		} catch (Exception e1) {
			AppLogger.error("BaseEnvironment", "", e1);
		}
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName(); // 获取解析器当前指向的元素的名称
					// Matching ignores case, so ID and Id also count; any other start tag keeps
					// the current state.
					if (name.equalsIgnoreCase("id")) {
						tag = 1;
					} else if (name.equalsIgnoreCase("name")) {
						tag = 2;
					}
					break;
				case XmlPullParser.END_TAG:
					// Any end tag resets the state, so text that follows a nested child's end tag
					// inside id is ignored. For <channel><id>42</id></channel>, channelId becomes
					// 42.
					tag = 0;
					break;
				case XmlPullParser.TEXT:
					if (tag == 1) {
						// A later id element overwrites an earlier one, so the last one wins.
						channelId = parser.getText();
					} else if (tag == 2) {
						channelName = parser.getText();
					}
					break;
				}

				eventType = parser.next();// 获取下一个解析事件
			}
		} catch (Exception e) {
			AppLogger.error("BaseEnvironment", "", e);
		}

		// Closed in its own try after parsing, so a failure to close does not affect the values
		// already read.
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			AppLogger.debug("", "", e);
		}
	}
}

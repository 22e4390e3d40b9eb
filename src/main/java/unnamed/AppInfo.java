/*
 * Holds the app id, channel id and resolution as plain settable strings; the constructor takes a
 * Context but reads nothing from it, so every field stays null until its setter is called.
 */
package unnamed;

import android.content.Context;

/**
 * 应用配置信息：应用 id、渠道号、屏幕分辨率
 */
public class AppInfo {
    private String appId;
    private String channelId;
    private String resolution;

    public AppInfo(Context context) {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}

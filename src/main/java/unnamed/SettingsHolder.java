/*
 * Lazily creates one shared settings store backed by the "tjapp_setting" file on first access,
 * then returns that same instance.
 */
package unnamed;

import com.iflytek.recinbox.RecinboxApp;

public final class SettingsHolder {

    private static SettingStore settings;

    public static SettingStore getSettings() {
        if (settings == null) {
            settings = new SharedSettingStore(RecinboxApp.getAppContext(), "tjapp_setting");
        }

        return settings;
    }
}

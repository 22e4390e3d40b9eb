/*
 * Gives the app one shared settings object and the names of the keys it stores values under.
 * createInstance builds the singleton once and later calls return the same object; getInstance
 * only reads it, so it returns null until createInstance has run. Each SettingStore method
 * forwards to the store from SettingsHolder.getSettings(), and getBoolean(key) and getInt(key,
 * def) first check isSetted so a missing key yields false or the given default.
 */
package com.iflytek.recinbox.sdk.setting;

import android.content.Context;

import unnamed.SettingStore;
import unnamed.SettingsHolder;

/**
 * 配置
 */
public final class IflySetting implements SettingStore {
    private final static String SDK_SETTING_FILE = "ifly_recinbox_sdk";
    /**
     * Each key's string value, not the constant name, is what the store holds; changing a value
     * leaves data saved under the old string unreachable.
     */
    public static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";
    public static final String KEY_FORCE_UPDATE_VER = "KEY_FORCE_UPDATE_VER";
    public static final String KEY_IS_AGREEMENT_OK = "KEY_IS_AGREEMENT_OK";
    public static final String KEY_IS_CLICK_PRIVACY_BTN = "KEY_IS_CLICK_PRIVACY_BTN";
    public static final String KEY_IS_CLICK_ABOUT_BTN = "KEY_IS_CLICK_ABOUT_BTN";
    public static final String KEY_ACCOUNT_USER = "KEY_ACCOUNT_USER";
    public static final String KEY_ACCOUNT_SID = "KEY_ACCOUNT_SID";
    public static final String KEY_ACCOUNT_UID = "KEY_ACCOUNT_UID";
    public static final String KEY_ANON_UID = "KEY_ANON_UID";
    public static final String KEY_INNERTEST_TIME = "KEY_INNERTEST_TIME";
    public static final String KEY_INNERTEST_CODE = "KEY_INNERTEST_CODE";
    public static final String KEY_DONT_REMIND_EXTERNAL_TRANSFER = "KEY_DONT_REMIND_EXTERNAL_TRANSFER";
    public static final String KEY_IS_NEED_HINT_AUTO_TRANSFER = "KEY_IS_NEED_HINT_AUTO_TRANSFER";
    public static final String GRAY_PERM_DB_VERSION = "GRAY_PERM_DB_VERSION";

    /**
     * These CONFIG_ keys follow the same rule: rename the constant freely, but keep its string
     * value to keep stored data.
     */
    public static final String CONFIG_LAST_GET_TIME = "CONFIG_LAST_GET_TIME";
    public static final String CONFIG_LAST_GRAYINFO = "CONFIG_LAST_GRAYINFO";
    public static final String CONFIG_LAST_SID = "CONFIG_LAST_SID";
    public static final String CONFIG_LAST_UID = "CONFIG_LAST_UID";

    public static final String KEY_SETUP_VER = "KEY_SETUP_VER";
    public static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";

    public static final String KEY_ORDER_LOGIN_URL = "KEY_ORDER_LOGIN_URL";
    public static final String KEY_ORDER_LIST_URL = "KEY_ORDER_LIST_URL";
    public static final String KEY_ORDER_INFO_URL = "KEY_ORDER_INFO_URL";

    public static final String KEY_IS_NEED_POP_REC_RATE_DAILOG = "KEY_IS_NEED_POP_REC_RATE_DAILOG";
    public static final String KEY_IS_HIDE_ADDRESS_TIP = "KEY_IS_HIDE_ADDRESS_TIP";
    public static final String KEY_HAS_SHOWN_CLICK_TEXT_TOAST = "KEY_HAS_SHOWN_CLICK_TEXT_TOAST";
    public static final String KEY_HAS_SHOWN_CLICK_TEXT_GUIDE = "KEY_HAS_SHOWN_CLICK_TEXT_GUIDE";

    public static final String KEY_OFFLINE_ENGINE_DIALOG = "KEY_OFFLINE_ENGINE_DIALOG";
    /**
     * The background upload keys are separate entries, so each one is written, read and removed on
     * its own; nothing here keeps them consistent with each other.
     */
    public static final String KEY_BACKGROUND_UPLOAD_STATUS_ORDERID = "KEY_BACKGROUND_UPLOAD_STATUS_ORDERID";
    public static final String KEY_BACKGROUND_UPLOAD_STATUS_AUDIOID = "KEY_BACKGROUND_UPLOAD_STATUS_AUDIOID";
    public static final String KEY_BACKGROUND_UPLOAD_RECORDINFO = "KEY_BACKGROUND_UPLOAD_RECORDINFO";
    public static final String KEY_BACKGROUND_UPLOAD_STATUS = "KEY_BACKGROUND_UPLOAD_STATUS";

    public static final String KEY_SHOW_MENU_HOT = "KEY_SHOW_MENU_HOT";
    public static final String KEY_IS_SHOW_SETUP_TIP = "KEY_IS_SHOW_SETUP_TIP";
    public static final String KEY_IS_SHOW_SETUP_HOT_V2 = "KEY_IS_SHOW_SETUP_HOT_V2";
    public static final String IS_NOTIFICATION_BACKGROUND_WHITE = "IS_NOTIFICATION_BACKGROUND_WHITE";
    public static final String KEY_LAST_AUTO_CHECKVERSION = "KEY_LAST_AUTO_CHECKVERSION";
    public static final String KEY_LAST_AUTO_CONTINUE = "KEY_LAST_AUTO_CONTINUE";
    public static final String KEY_ACCESS_NET = "KEY_ACCESS_NET";
    public static final String KEY_IS_USE_AMR_TYPE = "KEY_IS_USE_AMR_TYPE";
    public static final String KEY_IS_USE_EXT_STORAGE = "KEY_IS_USE_EXT_STORAGE";
    public static final String KEY_IS_FIRST_IN_PLAY = "KEY_IS_FIRST_IN_PLAY";


    public static final String KEY_NOTICE_LAST_GET_ORDER = "KEY_NOTICE_LAST_GET_ORDER";
    public static final String KEY_NOTICE_LAST_GET_PUBLIC = "KEY_NOTICE_LAST_GET_PUBLIC";
    public static final String KEY_NOTICE_LAST_SYNC_LIST = "KEY_NOTICE_LAST_SYNC_LIST";
    public static final String KEY_IS_SHOW_STT_TIP = "KEY_IS_SHOW_STT_TIP";

    public static final String KEY_UNFINISH_ORDER_COUNT = "KEY_UNFINISH_ORDER_COUNT";
    public static final String KEY_AUTO_UPLOAD_IMPORT_FLAG = "KEY_AUTO_UPLOAD_IMPORT_FLAG";
    public static final String KEY_AUTO_UPLOAD_CFG_TIME = "KEY_AUTO_UPLOAD_CFG_TIME";
    public static final String KEY_AUTO_UPLOAD_TODAY_TRY = "KEY_AUTO_UPLOAD_TODAY_TRY";
    public static final String KEY_AUTO_UPLOAD_DAY_MAX = "KEY_AUTO_UPLOAD_DAY_MAX";

    /**
     * The stored string has no underscore between DAY and VALUE, unlike the constant name; any
     * code that reads this setting by literal string must use KEY_ACTIVE_DAYVALUE.
     */
    public static final String KEY_ACTIVE_DAY_VALUE = "KEY_ACTIVE_DAYVALUE";

    public static final String KEY_AUTO_DOWNLOAD_AITALK = "KEY_AUTO_DOWNLOAD_AITALK";
    /**
     * These values are stored exactly as written, in lower case, unlike the upper-case keys above;
     * use the constants rather than retyping the strings.
     */
    public static final String SHOW_RESULT_MODE = "show_result_mode";
    public static final String KEY_COPY_VAD_FLAG = "KEY_COPY_VAD_FLAG";
    public static final String TEXT_ARRANGE_STATUS = "text_arrange_status";
    public static final String KEY_SDK_APPID = "key_sdk_appid";
    public static final String KEY_ACCOUNT_AESKEY = "key_account_aeskey";
    public static final String KEY_NOTE_STATUS = "key_note_status";
    /**
     * 默认值
     */
    public static final boolean DEF_SAVE_STRANGER_CALL = true;
    /**
     * These defaults are not read anywhere in this class; a caller must pass one as def to
     * getBoolean(key, def) for it to take effect.
     */
    public static final boolean DEF_CALL_RECORD_NOTIFY = true;
    public static final boolean DEF_NOTIFY_START = true;
    public static final boolean DEF_AUTO_TRANSFER = false;
    public static final boolean DEF_BACKNONEHINT = true;
    public static final boolean DEF_AUTO_CALL_RECORD = false;

    public static final boolean DEF_PREVENT_DISTURB = false;

    /**
     * Set once by createInstance and returned to every caller of getInstance.
     */
    private static IflySetting mInstance;
    /**
     * Every read and write of this class goes through this store.
     */
    private SettingStore mSettings = null;


    /**
     * The store comes from SettingsHolder, not from the context argument.
     */
    private IflySetting(Context context) {
        mSettings = SettingsHolder.getSettings();
    }

    /**
     * Synchronized so two threads racing on the first call create just one instance; later calls
     * return it unchanged. A null context throws on getApplicationContext on the first call,
     * before anything is stored.
     */
    public static synchronized IflySetting createInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IflySetting(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Returns null until createInstance has run, so createInstance must be called first.
     */
    public static IflySetting getInstance() {
        return mInstance;
    }

    @Override
    public boolean isSetted(String key) {
        return mSettings.isSetted(key);
    }

    @Override
    public void setSetting(String key, boolean val) {
        mSettings.setSetting(key, val);
    }

    @Override
    public void setSetting(String key, int val) {
        mSettings.setSetting(key, val);
    }

    @Override
    public void setSetting(String key, float val) {
        mSettings.setSetting(key, val);

    }

    @Override
    public void setSetting(String key, long val) {
        mSettings.setSetting(key, val);

    }

    @Override
    public void setSetting(String key, String val) {
        mSettings.setSetting(key, val);

    }

    @Override
    public boolean getBoolean(String key) {
        // Checks isSetted first, so an absent key yields false without depending on what the store
        // returns for a missing boolean.
        if (isSetted(key)) {
            return mSettings.getBoolean(key);
        }
        return false;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        // Passes def straight through; unlike getBoolean(key), no isSetted check is made here.
        return mSettings.getBoolean(key, def);
    }

    @Override
    public int getInt(String key) {
        // No isSetted check, so for a missing key the result is whatever the store returns.
        return mSettings.getInt(key);
    }

    @Override
    public int getInt(String key, int def) {
        // Example: with the key unset, getInt(key, 5) returns 5 without a store read; when it is
        // set, the store's getInt(key, def) decides the result.
        if (isSetted(key)) {
            return mSettings.getInt(key, def);
        } else {
            return def;
        }
    }

    @Override
    public float getFloat(String key) {
        // The float, long and String getters, with or without def, forward directly, so
        // missing-key handling is the store's.
        return mSettings.getFloat(key);
    }

    @Override
    public float getFloat(String key, float def) {
        return mSettings.getFloat(key, def);
    }

    @Override
    public long getLong(String key) {
        return mSettings.getLong(key);
    }

    @Override
    public long getLong(String key, long def) {
        return mSettings.getLong(key, def);
    }

    @Override
    public String getString(String key) {
        return mSettings.getString(key);
    }

    @Override
    public String getString(String key, String def) {
        return mSettings.getString(key, def);
    }

    @Override
    public void saveObject(String key, Object object) {
        // Object storage is handled entirely by the store, including its format and what happens
        // with objects it cannot save.
        mSettings.saveObject(key, object);
    }

    @Override
    public Object readObject(String key) {
        return mSettings.readObject(key);
    }

    @Override
    public void clearObject(String key) {
        mSettings.clearObject(key);
    }

    @Override
    public void removeSetting(String key) {
        // Removal is forwarded; afterwards isSetted and the getters behave as the store does for a
        // missing key.
        mSettings.removeSetting(key);
    }
}

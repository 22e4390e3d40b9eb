/*
 * A contract for a key-value settings store. It has typed setters and getters for boolean, int,
 * float, long and String values, each getter with a variant that takes a default. It also saves,
 * reads and clears whole objects, removes keys, and isSetted reports whether a key holds a value.
 */
package unnamed;

/**
 * 键值设置存储接口
 */
public interface SettingStore {
    boolean isSetted(String key);

    void setSetting(String key, boolean val);

    void setSetting(String key, int val);

    void setSetting(String key, float val);

    void setSetting(String key, long val);

    void setSetting(String key, String val);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean def);

    int getInt(String key);

    int getInt(String key, int def);

    float getFloat(String key);

    float getFloat(String key, float def);

    long getLong(String key);

    long getLong(String key, long def);

    String getString(String key);

    String getString(String key, String def);

    void saveObject(String key, Object object);

    Object readObject(String key);

    void clearObject(String key);

    void removeSetting(String key);
}

/*
 * Implements SettingStore over one private SharedPreferences file named by the constructor. Each
 * setter writes one key and applies it in the background. Each getter returns the given default
 * (or false, 0, 0f, 0L, null) when the key is missing or holds a value of another type. Objects
 * are stored as Java-serialized bytes encoded as NO_WRAP Base64 text, so saveObject and readObject
 * must be used as a pair. clearObject and removeSetting both remove the key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 基于 SharedPreferences 的设置存储；对象以序列化后的 Base64 字符串保存
 */
public class SharedSettingStore implements SettingStore {
    private static final String TAG = "SharedSettingStore";
    private final SharedPreferences mPrefs;

    public SharedSettingStore(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isSetted(String key) {
        // True for a stored key of any type, so a typed getter can still return its default when
        // this is true.
        return mPrefs.contains(key);
    }

    @Override
    public void setSetting(String key, boolean val) {
        // apply() writes to disk in the background, but SharedPreferences updates its in-memory
        // values at once, so a read right after sees the new value.
        mPrefs.edit().putBoolean(key, val).apply();
    }

    @Override
    public void setSetting(String key, int val) {
        mPrefs.edit().putInt(key, val).apply();
    }

    @Override
    public void setSetting(String key, float val) {
        mPrefs.edit().putFloat(key, val).apply();
    }

    @Override
    public void setSetting(String key, long val) {
        mPrefs.edit().putLong(key, val).apply();
    }

    @Override
    public void setSetting(String key, String val) {
        mPrefs.edit().putString(key, val).apply();
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        try {
            return mPrefs.getBoolean(key, def);
        } catch (ClassCastException e) {
            Logger2.error(TAG, "getBoolean " + key, e);
            return def;
        }
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int def) {
        try {
            return mPrefs.getInt(key, def);
        } catch (ClassCastException e) {
            Logger2.error(TAG, "getInt " + key, e);
            return def;
        }
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float def) {
        try {
            return mPrefs.getFloat(key, def);
        } catch (ClassCastException e) {
            Logger2.error(TAG, "getFloat " + key, e);
            return def;
        }
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    @Override
    public long getLong(String key, long def) {
        try {
            return mPrefs.getLong(key, def);
        } catch (ClassCastException e) {
            Logger2.error(TAG, "getLong " + key, e);
            return def;
        }
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String def) {
        try {
            return mPrefs.getString(key, def);
        } catch (ClassCastException e) {
            Logger2.error(TAG, "getString " + key, e);
            return def;
        }
    }

    @Override
    public void saveObject(String key, Object object) {
        // Saving null removes the key, so a later readObject returns null.
        if (object == null) {
            clearObject(key);
            return;
        }
        // A non-Serializable object is logged and not written, and any earlier value under the key
        // stays.
        if (!(object instanceof Serializable)) {
            Logger2.error(TAG, "saveObject " + key + ": not serializable");
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the ObjectOutputStream, so all of its bytes are in bos before they
            // are encoded.
            oos.close();
            mPrefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            Logger2.error(TAG, "saveObject " + key, e);
        }
    }

    @Override
    public Object readObject(String key) {
        String value = getString(key, null);
        // A missing or empty string means no object is stored.
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            Logger2.error(TAG, "readObject " + key, e);
            return null;
        }
    }

    @Override
    public void clearObject(String key) {
        removeSetting(key);
    }

    @Override
    public void removeSetting(String key) {
        mPrefs.edit().remove(key).apply();
    }
}

// Stand-in for Tencent MMKV (com.tencent.mmkv), whose native library cannot load on the JVM:
// each id is a SharedPreferences file of that name, so values really persist.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context context;
    private static String rootDir;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    // Looked up on each call, in the context of the latest initialize.
    private SharedPreferences sp() {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // The stub never writes under this directory; its values live in the app's
        // SharedPreferences files.
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    /**
     * Unlike MMKV, which throws IllegalStateException when called before initialize, this stub
     * returns an instance whose first read or write fails in sp() on the null context.
     */
    public static MMKV mmkvWithID(String id) {
        return new MMKV(id);
    }

    public String decodeString(String key, String defaultValue) { return sp().getString(key, defaultValue); }
    public boolean decodeBool(String key) { return sp().getBoolean(key, false); }
    public boolean decodeBool(String key, boolean defaultValue) { return sp().getBoolean(key, defaultValue); }
    public int decodeInt(String key, int defaultValue) { return sp().getInt(key, defaultValue); }
    public long decodeLong(String key, long defaultValue) { return sp().getLong(key, defaultValue); }
    public float decodeFloat(String key, float defaultValue) { return sp().getFloat(key, defaultValue); }

    // Doubles are kept as their long bits.
    public double decodeDouble(String key, double defaultValue) {
        return sp().contains(key) ? Double.longBitsToDouble(sp().getLong(key, 0L)) : defaultValue;
    }

    public boolean encode(String key, String value) { return sp().edit().putString(key, value).commit(); }
    public boolean encode(String key, boolean value) { return sp().edit().putBoolean(key, value).commit(); }
    public boolean encode(String key, int value) { return sp().edit().putInt(key, value).commit(); }
    public boolean encode(String key, long value) { return sp().edit().putLong(key, value).commit(); }
    public boolean encode(String key, float value) { return sp().edit().putFloat(key, value).commit(); }
    public boolean encode(String key, double value) { return encode(key, Double.doubleToRawLongBits(value)); }

    public MMKV putBoolean(String key, boolean value) {
        encode(key, value);
        return this;
    }

    public void removeValueForKey(String key) { sp().edit().remove(key).commit(); }

    public void clearAll() { sp().edit().clear().commit(); }
}

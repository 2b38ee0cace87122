/*
 * Typed key-value store over one SharedPreferences file, reached through a single instance from
 * getInstance. get and set both choose a preference call from the runtime class of the value:
 * String, Integer, Float, Boolean and Long map to the matching preference type, and any other
 * object is stored as a Gson JSON string. set returns the same instance so calls chain.
 */
package com.solvivio.android.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivio.android.common.log.Logger;
import com.solvivio.android.common.utils.CommonAndroidUtils;
import com.solvivio.common.CommonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public final class Storage {
    /**
     * Every method opens this same file, so all keys share one namespace.
     */
    private static final String STORAGE_NAME = "EazeDriverSettings";
    private static final Gson sGson = CommonHelper.newGson();
    private static Storage sInstance;

    private final Context mContext;

    private Storage(Context context) {
        mContext = context;
    }

    public boolean contains(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(STORAGE_NAME, CommonAndroidUtils.getAccessMode());
        return prefs.contains(key);
    }

    /**
     * defaultValue must not be null, because its class picks both the preference type read and the
     * class Gson parses into. For example get("registrationPage", -1) boxes -1 as Integer, reads
     * with getInt and returns -1 when the key is absent.
     */
    public <T> T get(String key, T defaultValue) {
        SharedPreferences prefs = mContext.getSharedPreferences(STORAGE_NAME, CommonAndroidUtils.getAccessMode());

        T result;
        switch (defaultValue.getClass().getName()) {
            case "java.lang.String":
                result = (T) prefs.getString(key, (String) defaultValue);
                break;
            case "java.lang.Integer":
            case "int":
                result = (T) (Integer) prefs.getInt(key, (Integer) defaultValue);
                break;
            case "java.lang.Float":
            case "float":
                result = (T) (Float) prefs.getFloat(key, (Float) defaultValue);
                break;
            case "java.lang.Boolean":
            case "boolean":
                result = (T) (Boolean) prefs.getBoolean(key, (Boolean) defaultValue);
                break;
            case "java.lang.Long":
            case "long":
                result = (T) (Long) prefs.getLong(key, (Long) defaultValue);
                break;
            default:
                // other types are stored as JSON
                try {
                    result = (T) sGson.fromJson(prefs.getString(key, ""), defaultValue.getClass());
                    // A null parse result is replaced by the default, so the caller always gets a
                    // non-null object.
                    if (result == null) result = defaultValue;
                } catch (JsonSyntaxException e) {
                    // Stored text that is not valid JSON for that class is logged, and the default
                    // is returned instead of an exception.
                    Logger.log(e);
                    result = defaultValue;
                }
                break;
        }

        return result;
    }

    public <T> Storage set(String key, T value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(STORAGE_NAME, CommonAndroidUtils.getAccessMode()).edit();
        // A null value removes the key, so a later get returns its default.
        if (value == null)
            editor.remove(key);
        else
            switch (value.getClass().getName()) {
                case "java.lang.String":
                    editor.putString(key, (String) value);
                    break;
                case "java.lang.Integer":
                case "int":
                    editor.putInt(key, (Integer) value);
                    break;
                case "java.lang.Float":
                case "float":
                    editor.putFloat(key, (Float) value);
                    break;
                case "java.lang.Boolean":
                case "boolean":
                    editor.putBoolean(key, (Boolean) value);
                    break;
                case "java.lang.Long":
                case "long":
                    editor.putLong(key, (Long) value);
                    break;
                default:
                    String json = sGson.toJson(value, value.getClass());
                    editor.putString(key, json);
                    break;
            }

        // commit writes before returning, so a get right after set sees the new value.
        editor.commit();
        return this;
    }

    /**
     * Only the first call's context is kept; later calls return that instance and ignore their
     * argument.
     */
    public static final Storage getInstance(Context baseContext) {
        if (sInstance == null) {
            synchronized (Storage.class) {
                if (sInstance == null) {
                    sInstance = new Storage(baseContext);
                }
            }
        }
        return sInstance;
    }
}

/*
 * Wraps one private SharedPreferences file, opened by name from the App instance. Reads return the
 * default when the key is absent. Each write or removal goes through apply, which updates memory
 * at once and writes to disk in the background.
 */
package com.zallavio.chengjiao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallavio.chengjiao.App;

/**
 * One SharedPreferences file of the app, by name.
 */
public class SP {
    private final SharedPreferences sp;

    public SP(String name) {
        sp = App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}

/*
 * Keeps arbitrary objects in an in-memory HashMap owned by the App instance and reached through
 * Cache.get. Nothing is persisted, so entries are lost when the process ends.
 */
package com.zallavio.chengjiao;

import java.util.HashMap;

public class Cache {
    private HashMap<Object, Object> mCache;

    public Cache() {
        mCache = new HashMap<>();
    }

    public static Cache get() {
        return App.getInstance().getCache();
    }

    public void cache(String key, Object object) {
        mCache.put(key, object);
    }

    public void cache(Object key, Object object) {
        mCache.put(key, object);
    }

    public int getInt(String key, int defaultValue) {
        // The cast throws ClassCastException if the key holds a non-Integer; a missing key and a
        // stored null both yield defaultValue.
        Integer i = (Integer) mCache.get(key);
        if (i != null) {
            return i;
        } else {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean result = (Boolean) mCache.get(key);
        if (result != null) {
            return result;
        } else {
            return defaultValue;
        }
    }

    public String getString(String key) {
        return (String) mCache.get(key);
    }

    public Object getCache(String key) {
        return mCache.get(key);
    }

    /**
     * Returns the stored value and removes it in one step, or null if the key is absent.
     */
    public Object popCache(Object key) {
        return mCache.remove(key);
    }

    public void clear() {
        mCache.clear();
    }

}

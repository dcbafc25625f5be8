/*
 * Process-wide in-memory cache of task results, shared through one static instance.
 */
package com.syvovio.mscreensynergy.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class TaskCachePool {

    public static final TaskCachePool instance = new TaskCachePool();

    public static TaskCachePool getInstance() {
        return TaskCachePool.instance;
    }

    /**
     * Keys are held weakly, so an entry can vanish once its key string is no longer strongly
     * referenced elsewhere; callers must handle a miss.
     */
    private WeakHashMap<String, Object> cache = new WeakHashMap<>();

    public <T> T get(String key) {

        return (T) cache.get(key);
    }

    public void put(String key, Object value) {

        if (value == null) {
            cache.remove(key);
            return;
        }
        cache.put(key, value);
    }

    /**
     * Copies the keys first so entries can be removed while iterating. The logged count is the
     * number of entries removed.
     */
    public void removeByPrefix(String prefix) {
        List<String> keys = new ArrayList<>();
        keys.addAll(cache.keySet());
        int size = 0;
        for (String str : keys) {
            if (str.startsWith(prefix)) {
                size++;
                cache.remove(str);
            }
        }

        Log.d("TaskCachePool", "清除缓冲 " + prefix + size);
    }

}

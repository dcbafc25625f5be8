/*
 * Wraps another task with a result cache in the shared TaskCachePool, keyed by a fixed key plus
 * the input's text. With reading on, a cached value is returned without running the delegate, and
 * a miss runs it and stores a non-null result. With reading off, the delegate always runs and its
 * non-null result replaces the stored one. A null result is never stored.
 */
package com.syvovio.mscreensynergy.task;

import java.io.IOException;

import org.json.JSONException;

import com.syvovio.mscreensynergy.util.FileLogger;

/**
 * 带有缓存功能的Task包装
 *
 * 如果计算的结果是null，不会缓存
 *
 */
public class CacheTask<T, E> implements Task<T, E> {

    private String cacheKey;
    private Task<T, E> delegate;

    private boolean readCache = true;

    private E result;

    private CacheTask(Task<T, E> delegate) {
        this.delegate = delegate;
    }

    /**
     * Rejects a null key and any key containing the reserved marker. The constructor is private,
     * so this factory is the only way to set cacheKey.
     */
    public static <T, E> CacheTask<T, E> create(String cacheKey, Task<T, E> delegate, boolean readCache) {
        if (cacheKey == null) {
            throw new RuntimeException("Cache key == null");
        }
        if (cacheKey.contains("$%^^%$")) {
            throw new RuntimeException("请勿使用$%^^%$作为Key的一部分");
        }

        CacheTask<T, E> task = new CacheTask<>(delegate);
        task.cacheKey = cacheKey;
        task.readCache = readCache;
        return task;
    }

    /**
     * Example: key "user" with input 42 gives "user$$$42". A null input uses the bare key "user".
     */
    private String buildKey(T input) {
        if (input == null) {
            return cacheKey;
        }

        return cacheKey + "$$$" + input.toString();
    }

    public E getResult() {
        return result;
    }

    public void setReadCache(boolean readCache) {
        this.readCache = readCache;
    }

    @Override
    public E excute(T data) throws IOException, JSONException {

        // The local result here shadows the field, so on this path only a cache hit sets the field
        // that getResult returns.
        if (readCache) {

            String key = buildKey(data);

            FileLogger.verbose("CacheTask", "尝试读取缓冲: " + key);
            E result = TaskCachePool.getInstance().<E>get(key);
            if (result != null) {
                FileLogger.debug("CacheTask", "读取缓冲成功: " + key);
                FileLogger.debug("CacheTask", "读取缓冲成功 result:" + result.toString());
                this.result = result;
                return result;
            }

            FileLogger.debug("CacheTask", "读取缓冲失败");
            result = delegate.excute(data);

            if (result != null) {
                TaskCachePool.getInstance().put(key, result);
                FileLogger.debug("CacheTask", "缓冲s数据 " + key);
            }

            return result;
        } else {

            // Runs the delegate every time and stores the result under the input's key, where a read
            // with that input finds it; the old value read here feeds the log and getResult.
            String key = buildKey(data);
            result = TaskCachePool.getInstance().<E>get(key);
            FileLogger.debug("CacheTask", "优先直接运行Task, 获取老缓冲" + (result == null ? "失败" : "成功"));

            E newResult = delegate.excute(data);

            if (newResult != null) {
                TaskCachePool.getInstance().put(key, newResult);
                FileLogger.debug("CacheTask", "执行成功，缓冲s数据 " + key);
            }


            return newResult;
        }

    }
}

/*
 * Configures and runs a Task with its input and notifies listeners on the main thread. The builder
 * methods set the input source, listeners, a minimum duration and an optional dispatcher. submit
 * runs the task on the dispatcher, a new thread or the calling thread, while execute runs it
 * synchronously and then returns the result or rethrows the error. Each run posts a start
 * callback, then success or failure, to the main handler, after waiting out any minimum duration.
 */
package com.syvovio.mscreensynergy.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.syvovio.mscreensynergy.task.dispatch.IppThread;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.BaseFragment;
import com.syvovio.mscreensynergy.util.FileLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Worker<T, E> {

    private String tag;

    private Task<T, E> task;

    private List<TaskListener<T, E>> listeners;
    private T fixedResult;
    private CachedResultSource<T> cachedSource;
    private IppThread dispatcher;
    private long minDuration = 0;

    /**
     * Set at the start of each run; waitMinDuration measures from it.
     */
    private long startTime;

    private boolean useCache = true;

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private Worker() {
        listeners = new ArrayList<>();
    }

    public static <T, E> Worker<T, E> of(Task<T, E> task) {

        Worker<T, E> worker = new Worker<>();
        worker.task = task;
        return worker;
    }

    /**
     * Blocks the running thread until minDuration has passed since startTime, sleeping for the
     * remainder and retrying after an interrupt. Example: with minDuration 1000 and a task that
     * took 300 ms, it sleeps about 700 ms.
     */
    private void waitMinDuration() {
        if (minDuration > 0) {
            while (SystemClock.uptimeMillis() - startTime < minDuration) {
                try {
                    Log.v("Worker", "wait minDuration");
                    Thread.sleep(minDuration - SystemClock.uptimeMillis() + startTime);
                } catch (Exception e) {
                }
            }
        }
    }

    private String getTag() {
        if (tag == null) {
            return "Worker";
        }
        return tag;
    }


    public Worker<T, E> setMinDuration(long minDuration) {
        this.minDuration = minDuration;
        return this;
    }
    public synchronized Worker<T, E> addListener(TaskListener<T, E> listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Also sets a minimum duration of 1000 ms, replacing any value set earlier.
     */
    public synchronized Worker<T, E> addActivityListener(Activity activity, TaskListener<T, E> listener) {
        setMinDuration(1000);
        listeners.add(new ActivityTaskListener<>(activity, listener));
        return this;
    }

    public Worker<T, E> setDispatcher(IppThread dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    public Worker<T, E> setCachedSource(CachedResultSource<T> cachedSource) {
        this.cachedSource = cachedSource;
        return this;
    }

    public synchronized Worker<T, E> bindActivity(BaseActivity activity) {
        listeners.add(new ObjectTaskListener<T, E>(activity));
        return this;
    }

    public synchronized Worker<T, E> bindFragment(BaseFragment fragment) {
        listeners.add(new ObjectTaskListener<T, E>(fragment));
        return this;
    }

    public Worker<T, E> setFixedResult(T fixedResult) {
        this.fixedResult = fixedResult;
        return this;
    }

    /**
     * Returns a new Worker whose task is this task wrapped in a CacheTask, with cache reading
     * taken from the current useCache. Only the input source is carried over, not listeners,
     * dispatcher or minimum duration, so call this before adding those.
     */
    public Worker<T, E> withCacheKey(String cacheKey) {
        CacheTask<T, E> cacheTask = CacheTask.create(cacheKey, task, useCache);
        if (fixedResult != null || cachedSource == null) {
            return Worker.of(cacheTask).setFixedResult(fixedResult);
        } else {
            return Worker.of(cacheTask).setCachedSource(cachedSource);
        }

    }

    /**
     * Updates the flag that later withCacheKey calls use. If the task is already a CacheTask, it
     * also updates that task's read setting.
     */
    public Worker<T, E> setUseCache(boolean useCache) {
        this.useCache = useCache;
        if (task instanceof CacheTask) {
            ((CacheTask) task).setReadCache(useCache);
        }
        return this;
    }

    /**
     * fixedResult takes precedence over cachedSource. With neither set, the task receives null.
     */
    protected T resolveInput() throws JSONException {
        if (fixedResult != null) {
            return fixedResult;
        } else if (cachedSource != null) {
            return cachedSource.load();
        }
        return null;
    }

    /**
     * Chains next after this task in a new Worker. As with withCacheKey, only the input source is
     * carried over, so listeners and other settings must be added to the returned Worker.
     */
    public <G> Worker<T, G> then(Task<E, G> next) {

        Task<T, G> task = ChainedTask.of(this.task, next);
        if (this.fixedResult != null || cachedSource == null) {
            return Worker.of(task).setFixedResult(this.fixedResult);
        } else {
            return Worker.of(task).setCachedSource(cachedSource);
        }

    }

    /**
     * Without a dispatcher, a call from the main thread starts a new thread so the task does not
     * block the UI. A call from any other thread runs the task right there and blocks the caller.
     */
    public void submit() {

        // 在主线程提交时, 另起线程执行
        if (dispatcher == null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        executeAsync();
                    }
                }).start();

            } else {
                executeAsync();
            }
        } else {
            dispatcher.submit(this);
        }
    }

    public E execute() throws IOException, JSONException {

        startTime = SystemClock.uptimeMillis();
        try {

            // Start callbacks are only posted, so they may run on the main thread after the task
            // has already begun. An exception from one listener is logged so the others still run.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener<T, E> listener : listeners) {
                        try {
                            listener.onTaskStart(task);
                        } catch (Throwable throwable) {
                            FileLogger.errorWithThrowable("Worker", "onTaskStart异常", throwable);
                        }
                    }
                }
            });

            final E result = task.excute(this.resolveInput());

            // Success is posted only after minDuration has passed since the start.
            waitMinDuration();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener<T, E> listener : listeners) {
                            try {
                            listener.onTaskSuccess(task, result);
                        } catch (Throwable throwable) {
                            FileLogger.errorWithThrowable("Worker", "onTaskSucess异常", throwable);
                        }
                    }
                }
            });

            return result;
        } catch (final Throwable throwable) {
            FileLogger.warnWithThrowable(getTag(), "执行出错， 继续抛出 " + throwable.getMessage(), throwable);

            waitMinDuration();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener<T, E> listener : listeners) {
                        try {
                            listener.onTaskFail(task, throwable);
                        } catch (Throwable throwable) {
                            FileLogger.errorWithThrowable("Worker", "onTaskFail异常", throwable);
                        }
                    }
                }
            });

            throw throwable;
        }

    }

    /**
     * Same flow as execute, but it returns nothing and does not rethrow: a failure reaches only
     * the listeners and the log.
     */
    public void executeAsync() {

        startTime = SystemClock.uptimeMillis();
        try {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener<T, E> listener : listeners) {
                        try {
                            listener.onTaskStart(task);
                        } catch (Throwable throwable) {
                            FileLogger.errorWithThrowable("Worker", "onTaskStart异常", throwable);
                        }
                    }
                }
            });

            final E result = task.excute(this.resolveInput());

            waitMinDuration();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener<T, E> listener : listeners) {
                        try {
                            listener.onTaskSuccess(task, result);
                        } catch (Throwable throwable) {
                            FileLogger.errorWithThrowable("Worker", "onTaskSucess异常", throwable);
                        }
                    }
                }
            });

        } catch (final Throwable throwable) {

            waitMinDuration();

            FileLogger.warnWithThrowable(getTag(), throwable.getMessage(), throwable);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener<T, E> listener : listeners) {
                        try {
                            listener.onTaskFail(task, throwable);
                        } catch (Throwable throwable) {
                            FileLogger.errorWithThrowable("Worker", "onTaskFail异常", throwable);
                        }
                    }
                }
            });

        }
    }

    /**
     * Supplies the task input at run time when no fixed input is set.
     */
    public interface CachedResultSource<T> {
        T load() throws JSONException;
    }
}

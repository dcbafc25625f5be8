package com.syvovio.mscreensynergy.task;

import android.app.Activity;

/**
 * Runs an HttpRequest on a Worker and hands the Worker's TaskListener calls to an HttpCallback.
 * When attached to an activity, the callback is skipped once the activity is gone.
 */
public class TaskRunner<T, E> {

    private HttpRequest<T, E> request;
    private HttpCallback<T, E> callback;
    private Activity activity;

    public static <T, E> TaskRunner<T, E> create(HttpRequest<T, E> request) {
        TaskRunner<T, E> runner = new TaskRunner<>();
        runner.request = request;
        return runner;
    }

    public TaskRunner<T, E> attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public TaskRunner<T, E> setCallback(HttpCallback<T, E> callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        TaskListener<T, E> listener = new TaskListener<T, E>() {
            @Override
            public void onTaskStart(Task<T, E> task) {
                if (callback != null) callback.onStart(request);
            }

            @Override
            public void onTaskSuccess(Task<T, E> task, E data) {
                if (callback != null) callback.onSuccess(request, data);
            }

            @Override
            public void onTaskFail(Task<T, E> task, Throwable e) {
                if (callback != null) callback.onFailure(request, e);
            }
        };
        Worker<T, E> worker = Worker.of(request);
        if (activity != null) {
            worker.addActivityListener(activity, listener);
        } else {
            worker.addListener(listener);
        }
        worker.submit();
    }
}

package com.syvovio.mscreensynergy.task;

/**
 * TaskRunner calls these on the main thread, through the Worker's TaskListener.
 */
public interface HttpCallback<T, E> {

    void onStart(HttpRequest<T, E> request);
    void onSuccess(HttpRequest<T, E> request, E result);
    void onFailure(HttpRequest<T, E> request, Throwable throwable);

}

package com.syvovio.mscreensynergy.task;

/**
 * A request run by TaskRunner; it is an HttpTask, so it shares the one http client.
 */
public abstract class HttpRequest<T, E> extends HttpTask<T, E> {
}

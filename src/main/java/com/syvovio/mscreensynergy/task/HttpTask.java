/*
 * Base for tasks that share one static OkHttp client across all subclasses.
 */
package com.syvovio.mscreensynergy.task;

import com.squareup.okhttp.OkHttpClient;

public abstract class HttpTask<T, E> implements Task<T, E> {

    final protected static OkHttpClient httpClient = new OkHttpClient();

}

/*
 * A unit of work that turns an input into a result and may throw I/O or JSON errors.
 */
package com.syvovio.mscreensynergy.task;

import java.io.IOException;

import org.json.JSONException;

public interface Task<T, E> {

    E excute(T data) throws IOException, JSONException;

}

/*
 * Composes two tasks so the first one's output becomes the second one's input. An exception from
 * the first stops the chain before the second runs.
 */
package com.syvovio.mscreensynergy.task;

import java.io.IOException;

import org.json.JSONException;

public class ChainedTask<T, E, G> implements Task<T, G> {

    Task<T, E> first;

    Task<E, G> second;

    public ChainedTask(Task<T,E> first, Task<E, G> second) {
        this.first = first;
        this.second = second;

    }

    public static <T, E, G> Task<T, G> of(Task<T, E> first, Task<E, G> second) {

        return new ChainedTask<T, E, G>(first, second);
    }


    @Override
    public G excute(T data) throws IOException, JSONException {

        E e = first.excute(data);
        return second.excute(e);
    }


}

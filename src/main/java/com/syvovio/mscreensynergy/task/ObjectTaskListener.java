/*
 * Turns task callbacks into TaskEvent posts on the app's EventBus, each carrying the same target
 * object. Start posts an event flagged true, while success and failure both post one flagged
 * false, dropping the result and the error.
 */
package com.syvovio.mscreensynergy.task;

import com.syvovio.mscreensynergy.EventBus;

public class ObjectTaskListener<T, E> implements TaskListener<T, E> {

    private Object target;

    public ObjectTaskListener(Object target) {
        this.target = target;
    }

    @Override
    public void onTaskStart(Task<T, E> task) {
        EventBus.post(new TaskEvent(target, true));
    }

    @Override
    public void onTaskSuccess(Task<T, E> task, E data) {
        EventBus.post(new TaskEvent(target, false));
    }

    @Override
    public void onTaskFail(Task<T, E> task, Throwable e) {
        EventBus.post(new TaskEvent(target, false));
    }
}

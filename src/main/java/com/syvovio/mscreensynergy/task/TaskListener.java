/*
 * Callbacks for a task's start, its success with a result, and its failure with an error.
 */
package com.syvovio.mscreensynergy.task;

public interface TaskListener<T, E> {

    void onTaskStart(Task<T, E> task);
    void onTaskSuccess(Task<T, E> task, E data);
    void onTaskFail(Task<T, E> task, Throwable e);

}

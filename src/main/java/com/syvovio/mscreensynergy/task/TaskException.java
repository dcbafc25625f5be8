/*
 * Unchecked exception that wraps another runtime exception with a message.
 */
package com.syvovio.mscreensynergy.task;

public class TaskException extends RuntimeException {

    public TaskException(String detailMessage, RuntimeException e) {
        super(detailMessage, e);
    }
}

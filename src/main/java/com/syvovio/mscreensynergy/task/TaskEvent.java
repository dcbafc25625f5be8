/*
 * Event carrying a target object and a flag that is true for a task's start and false for its end.
 */
package com.syvovio.mscreensynergy.task;

public class TaskEvent {

    private Object data;

    private boolean start;

    public TaskEvent(Object data, boolean start) {
        this.data = data;
        this.start = start;
    }

    public Object getData() {
        return data;
    }

    public boolean getStart() {
        return start;
    }
}

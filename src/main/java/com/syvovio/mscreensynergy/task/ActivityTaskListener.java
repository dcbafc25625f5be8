/*
 * Forwards task callbacks to a wrapped listener only while a given Activity is still usable, and
 * logs and drops each callback otherwise. The Activity is held through a weak reference, so a
 * pending task does not keep it in memory.
 */
package com.syvovio.mscreensynergy.task;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ActivityTaskListener<T, E> implements TaskListener<T, E> {

    private WeakReference<Activity> activityRef;
    private TaskListener<T, E> listener;

    public ActivityTaskListener(Activity activity, TaskListener<T, E> listener) {
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * An Activity counts as alive when it is still referenced and not finishing. Below API 17,
     * where isDestroyed is unavailable, that is enough; on later releases it must also not be
     * destroyed.
     */
    private boolean isActivityAlive() {
        if (activityRef != null) {
            if (activityRef.get() == null) {
                return false;
            }
            if (activityRef.get().isFinishing()) {
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return true;
            }
            return !activityRef.get().isDestroyed();
        }
        return false;
    }

    @Override
    public void onTaskStart(Task<T, E> task) {
        if (isActivityAlive()) {
            listener.onTaskStart(task);
        } else {
            Log.i("BindingUITaskListener", "绑定的UI组件已经失效， 跳过onTaskStart");
        }
    }

    @Override
    public void onTaskSuccess(Task<T, E> task, E data) {
        if (isActivityAlive()) {
            listener.onTaskSuccess(task, data);
        } else {
            Log.i("BindingUITaskListener", "绑定的UI组件已经失效， 跳过onTaskSucess");
        }
    }

    @Override
    public void onTaskFail(Task<T, E> task, Throwable e) {
        if (isActivityAlive()) {
            listener.onTaskFail(task, e);
        } else {
            Log.i("BindingUITaskListener", "绑定的UI组件已经失效， 跳过onTaskFail");
        }
    }
}

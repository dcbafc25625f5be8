/*
 * Base fragment that forwards loading-dialog and TV status bar requests to a hosting BaseActivity
 * and sends toasts through the application object. Between onStart and onStop a bus subscriber
 * handles TaskEvents whose data is this fragment: while the user-visible hint is set it shows or
 * hides the activity's dialog, otherwise it keeps the event and reposts it when
 * setUserVisibleHint(true) arrives. onCreateView returns a cached mRootView that subclasses may
 * set, detaching it from its old parent first.
 */
package com.syvovio.mscreensynergy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.task.TaskEvent;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.syvovio.mscreensynergy.view.ErrorHelper;
import com.squareup.otto.Subscribe;

/**
 * 所有Fragment的基类。不一定是一个UI类，可以包含停留统计、上下文支持等功能。尽量与Activity的接口保持一致，具体包括：
 * <ul>
 * <li>showLoadingProgress</li>
 * <li>hideLoadingProgress</li>
 * <li>showToast</li>
 * <li>showTvStatusBar</li>
 * </ul>
 */

public class BaseFragment extends Fragment {

    /**
     * 错误处理帮助类。
     */
    ErrorHelper helper;



    /**
     * 当前视图实例。如果不为null，表示使用了缓存。
     */
    protected View mRootView;

    /**
     * 当前类名。
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Empty until the first updateReportStartTime call, which returns this value and replaces it.
     */
    private String mReportStartTime = "";

    /**
     * Empty body, so every lifecycle log call in this class has no effect.
     */
    private void log(String log) {
    }

    @Override
    public void onAttach(Activity activity) {
        log(getClass().getSimpleName() + ": onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log(getClass().getSimpleName() + ": onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log(getClass().getSimpleName() + ": onCreateView");
        if (mRootView != null) {
            log(getClass().getSimpleName() + ": use saved view");
        }
        // A view can have only one parent, so a cached root is removed from its previous container
        // before reuse; null is returned when nothing is cached.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @SuppressWarnings("unused")
    Object eventBusWrapper = new Object() {
        @Subscribe
        public void onUIBindingEvent(TaskEvent event) {
            // Ignores events whose data is not this fragment.
            if (!BaseFragment.this.equals(event.getData())) {
                return;
            }
            if (getUserVisibleHint()) {
                // Calls the activity directly, bypassing the added and visible checks in
                // showLoadingProgress; the cast requires a BaseActivity host.
                BaseActivity activity = (BaseActivity) getActivity();
                if (event.getStart()) {
                    activity.showLoadingProgress();
                } else {
                    activity.hideLoadingProgress();
                }

            } else {
                // Only the latest hidden-time event is kept; an earlier one is overwritten.
                lastEventUnhandle = event;
            }
        }
    };
    private TaskEvent lastEventUnhandle;


    @Override
    public void onStart() {
        log(getClass().getSimpleName() + ": onStart");
        super.onStart();
        // Registration spans onStart to onStop, so events posted while stopped never reach the
        // subscriber.
        EventBus.register(eventBusWrapper);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        log(getClass().getSimpleName() + ": onStop");
        super.onStop();
        EventBus.unregister(eventBusWrapper);
    }

    @Override
    public void onDestroy() {
        log(getClass().getSimpleName() + ": onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        log(getClass().getSimpleName() + ": onDetach");
        super.onDetach();
    }

    /**
     * Empty by default; subclasses override it to name their statistics module.
     */
    public String getReportModuleName() {
        return "";
    }

    protected void showLoadingProgress() {
        FileLogger.debug(TAG, "call showLoadingProgress");
        // When not added, an IllegalStateException is thrown and caught only to log a stack trace,
        // and the call returns without showing.
        if (!isAdded()) {
            Log.w(TAG, "Fragment is not added to Activity");
            try {
                throw new IllegalStateException("Try to show dialog while fragment is not added to activity.");
            } catch (Exception e) {
                FileLogger.logThrowable(e);
            }
            return;
        }
        // A hidden fragment does not raise the dialog.
        if (!isVisible()) {
            FileLogger.debug(TAG, getClass().getSimpleName() + " is not visible while showLoadingProgress.");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingProgress();
        } else {
            Log.e(TAG, "Fragment is not a instance of BaseActivity");
        }
    }

    protected void hideLoadingProgress() {
        FileLogger.debug(TAG, "call hideLoadingProgress");
        // Unlike show there is no visibility check below, so an added but hidden fragment can
        // still close the dialog.
        if (!isAdded()) {
            Log.w(TAG, "Fragment is not added to Activity");
            try {
                throw new IllegalStateException("Try to hide dialog while fragment is not added to activity.");
            } catch (Exception e) {
                FileLogger.logThrowable(e);
            }
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingProgress();
        } else {
            Log.e(TAG, "Fragment is not a instance of BaseActivity");
        }
    }

    protected void showToast(String text) {
        CHiQApplication.getInstance().
                showToastText(text);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }


    /**
     * 获取错误处理帮助类，首次调用时创建。
     *
     * @return 错误处理帮助类
     */
    public ErrorHelper getErrorHelper() {
        // Created on first call and reused afterwards.
        if (helper == null) {
            helper = new ErrorHelper();
        }
        return helper;
    }

    /**
     * 返回上次记录的开始时间，并把开始时间更新为当前时间。
     *
     * @return 上次记录的开始时间
     */
    public String updateReportStartTime() {
        // The return value is taken before finally runs, so the old time is returned and the new
        // one stored; the first call returns the empty string.
        try {
            return mReportStartTime;
        } finally {
            mReportStartTime = StatisticsReporter.getCurrentTime();
        }
    }

    protected void showTvStatusBar(boolean showAnimation) {
        if (!isAdded()) {
            Log.w(TAG, "Fragment is not added to Activity");
            // Unlike the loading methods, this exception is not caught and reaches the caller.
            throw new IllegalStateException("Try to show tv status bar  while fragment is not added to activity.");
        }
        if (!isVisible()) {
            FileLogger.debug(TAG, getClass().getSimpleName() + " is not visible while showTvStatusBar.");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showTvStatusBar(showAnimation);
        } else {
            Log.e(TAG, "Fragment is not a instance of BaseActivity");
        }
    }


    protected void hideTvStatusBar(boolean showAnimation) {
        if (!isAdded()) {
            Log.w(TAG, "Fragment is not added to Activity");
            // Also thrown to the caller; hiding has no visibility check.
            throw new IllegalStateException("Try to reset tv status bar while fragment is not added to activity.");
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideTvStatusBar(showAnimation);
        } else {
            Log.e(TAG, "Fragment is not a instance of BaseActivity");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reposts the held event once when the fragment becomes visible, where the subscriber now
        // forwards it to the activity; clearing the field prevents repeats.
        if (lastEventUnhandle != null && isVisibleToUser) {
            EventBus.post(lastEventUnhandle);
            lastEventUnhandle = null;
        }
    }
}

/*
 * Base activity that funnels loading-dialog, toast and TV status bar work through one Handler: the
 * public show/hide/toast methods only post messages, and the handler makes the UI changes in
 * posting order. A single LoadingProgressDialog is shown on MSG_START_LOADING, kept up at least
 * 500 ms, and closed by MSG_STOP_LOADING or by a 30 s MSG_CHECK_LOADING_DIALOG timeout. Between
 * onStart and onStop a bus subscriber turns TaskEvents whose data is this activity into show or
 * hide calls while the page is visible. Visibility follows onResume and onPause, which also report
 * statistics.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.task.TaskEvent;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.PhonePreferences;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.syvovio.mscreensynergy.util.VibratorHelper;
import com.syvovio.mscreensynergy.view.LoadingProgressDialog;
import com.squareup.otto.Subscribe;

public class BaseActivity extends AppCompatActivity {

    /**
     * 网络请求错误的Handler MSG
     */
    protected static final int MSG_NET_ERROR = 9999;
    /**
     * 启动显示动画的Handler MSG
     */
    protected static final int MSG_START_LOADING = 10000;
    /**
     * 启动关闭动画的Handler MSG
     */
    protected static final int MSG_STOP_LOADING = 10001;

    /**
     * 显示Toast
     */
    protected static final int MSG_SHOW_TOAST = 10002;
    /**
     * 显示顶部状态栏
     */
    protected static final int MSG_SHOW_TV_STATUS_BAR = 10003;
    /**
     * 隐藏顶部状态栏
     */
    protected static final int MSG_HIDE_TV_STATUS_BAR = 10004;
    /**
     * 加载框最短显示时间
     */
    protected static final int DIALOG_MIN_SHOW_TIME = 500;
    /**
     * 加载框自动关闭的超时时间
     */
    protected static final int DIALOG_AUTO_CLOSE_TIMEOUT = 30000;


    /**
     * 检查确认Loading Dialog是否显示
     */
    protected static final int MSG_CHECK_LOADING_DIALOG = 20000;
    /**
     * Simple name of the runtime class, so each subclass gets its own; it is also the fragment tag
     * the loading dialog is shown under.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 当前页面是否对用户可见
     */
    private boolean isVisibleToUser;
    /**
     * 碎片管理器
     */
    private FragmentManager mFragmentManager;
    /**
     * Last TaskEvent for this activity received while visible; setUserVisibleHint(true) reposts it
     * to the bus once and then clears it.
     */
    private TaskEvent lastEvent;

    /**
     * 获取一个BaseActivity的Handler。
     *
     * @return BaseActivity的Handler。
     */
    protected Handler getBaseActivityHandler() {
        return this.mActivityHandler;
    }


    /**
     * Replaced in onCreate by the instance the fragment manager restored under tag
     * TvSelectorFragment, so show, hide and back handling act on the attached fragment rather than
     * this unattached one.
     */
    private TvStatusBarFragment mTvStatusBarFragment = new TvStatusBarFragment();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Closes the dialog before state is saved, so no loading dialog stays up across a state
        // save; STOP messages still queued then return early because the dismissed flag is set.
        forceCloseLoadingDialog();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Same close as the single-bundle overload, for the persistable-state path.
        forceCloseLoadingDialog();
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Dismisses at once, skipping the 500 ms minimum and cancelling the 30 s timeout; the flag is
     * set only if dismiss() did not throw, and any exception is printed and swallowed.
     */
    private void forceCloseLoadingDialog() {
        if (!mLoadingDialogDismissed) {
            try {
                mActivityHandler.removeMessages(MSG_CHECK_LOADING_DIALOG);
                mLoadingDialog.dismiss();
                mLoadingDialogDismissed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses return true to have onCreate add FLAG_KEEP_SCREEN_ON to the window; this class
     * never clears the flag.
     */
    protected boolean isKeepScreenOn() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the status bar fragment under
        // this tag; adopting it keeps the field and the attached fragment the same object.
        Fragment restored = mFragmentManager.findFragmentByTag("TvSelectorFragment");
        if (restored instanceof TvStatusBarFragment) {
            mTvStatusBarFragment = (TvStatusBarFragment) restored;
        }
        // Read once per creation with default true; a later preference change only takes effect on
        // the next onCreate.
        mEnableVibrate = PhonePreferences.getInstance(
                getApplicationContext()).getBoolean("pref_enable_vibrate", true);
        mVibratorUtil = new VibratorHelper(this);
        if (isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsReporter.reportOnResume(this);
        // Marking the page visible also reposts any stored lastEvent.
        setUserVisibleHint(true);
        mReportStartTime = StatisticsReporter.getCurrentTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsReporter.reportOnPause(this);
        // Once hidden, bus events arriving while paused are dropped by the subscriber.
        setUserVisibleHint(false);
        // Reported under getReportModuleName(), which subclasses can override; the default is the
        // class's simple name.
        StatisticsReporter.reportModuleDuration(getReportModuleName(), StatisticsReporter.getCurrentTime());
    }

    /**
     * A stored event is posted only when visible is true, then cleared so it is posted once; false
     * just records the state.
     */
    public void setUserVisibleHint(boolean visible) {
        isVisibleToUser = visible;
        if (lastEvent != null && visible) {
            if (visible) {
                EventBus.post(lastEvent);
                lastEvent = null;
            }
        }
    }


    /**
     * Set from the statistics clock on each onResume; empty until the first resume.
     */
    protected String mReportStartTime = "";

    protected String getReportModuleName() {
        return this.getClass().getSimpleName();
    }


    private boolean mEnableVibrate = true;

    /**
     * Does nothing when the vibrate preference was off at onCreate.
     */
    protected void vibrate() {
        if (mEnableVibrate) {
            mVibratorUtil.vibrateOnce();
        }
    }

    /**
     * True while no dialog is up; START shows only when true and STOP returns early when true, so
     * duplicate show or hide calls add nothing.
     */
    private boolean mLoadingDialogDismissed = true;
    /**
     * Loading对话框的显示
     */
    private LoadingProgressDialog mLoadingDialog = new LoadingProgressDialog();
    /**
     * Wall-clock time the dialog was last shown, used by STOP to enforce the 500 ms minimum.
     */
    private long mLoadingDialogShowStart;

    private VibratorHelper mVibratorUtil;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructed the activity, whichever thread posted them.
     */
    private Handler mActivityHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_LOADING:
                    try {
                        // If already showing there is no second show, but the timeout below is
                        // still re-armed.
                        if (mLoadingDialogDismissed) {
                            mLoadingDialogDismissed = false;
                            mLoadingDialog.show(BaseActivity.this.getSupportFragmentManager(), BaseActivity.this.TAG);
                            mLoadingDialogShowStart = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Auto-close: if no STOP arrives within 30000 ms, MSG_CHECK_LOADING_DIALOG
                    // sends one.
                    mActivityHandler.sendEmptyMessageDelayed(MSG_CHECK_LOADING_DIALOG, DIALOG_AUTO_CLOSE_TIMEOUT);
                    break;
                case MSG_STOP_LOADING:
                    if (mLoadingDialogDismissed){
                        return;
                    }
                    long loadingDialogShowTime = System.currentTimeMillis()-mLoadingDialogShowStart;
                    mActivityHandler.removeMessages(MSG_CHECK_LOADING_DIALOG);
                    // Example: shown 200 ms ago, so STOP is re-sent after 300 ms and the dialog
                    // stays up at least 500 ms; a START in between does not show again because the
                    // flag is still false.
                    if (loadingDialogShowTime < DIALOG_MIN_SHOW_TIME) {
                        sendMessageDelayed(obtainMessage(MSG_STOP_LOADING), DIALOG_MIN_SHOW_TIME - loadingDialogShowTime);
                    } else {
                        try {
                            mLoadingDialog.dismiss();
                        } catch (Exception e) {
                            FileLogger.logThrowable(e);
                        }
                        // Marked dismissed even when dismiss() throws, so later STOPs return and
                        // the next START can show again.
                        mLoadingDialogDismissed = true;
                    }
                    break;
                case MSG_CHECK_LOADING_DIALOG:
                    mActivityHandler.sendEmptyMessage(MSG_STOP_LOADING);
                    break;
                case MSG_SHOW_TOAST:
                    if (msg.obj != null) {
                        ((CHiQApplication) getApplication()).showToastText(msg.obj.toString());
                    }
                    break;
                case MSG_SHOW_TV_STATUS_BAR:
                    // arg1 of 0 means animate; the public methods encode showAnimation true as 0.
                    BaseActivity.this.showTvStatusBar(true, msg.arg1 == 0);
                    break;
                case MSG_HIDE_TV_STATUS_BAR:
                    BaseActivity.this.showTvStatusBar(false, msg.arg1 == 0);
                    break;
            }
        }

    };


    /**
     * Bus subscriber object, registered in onStart and unregistered in onStop, so events only
     * arrive while the activity is started.
     */
    @SuppressWarnings("unused")
    Object blockingBindObject = new Object() {
        @Subscribe
        public void onUIBindingEvent(TaskEvent event) {
            // Only events whose data is this activity are handled; events for other pages are
            // ignored.
            if (!BaseActivity.this.equals(event.getData())) {
                return;
            }
            // While not visible the event is dropped, not stored.
            if (isVisibleToUser) {
                lastEvent = event;
                if (event.getStart()) {
                    showLoadingProgress();
                } else {
                    hideLoadingProgress();
                }
            }
        }
    };

    public void hideLoadingProgress() {
        mActivityHandler.sendEmptyMessage(MSG_STOP_LOADING);
    }

    public void showLoadingProgress() {
        // Cancelling the pending check first restarts the 30 s timeout from this call.
        mActivityHandler.removeMessages(MSG_CHECK_LOADING_DIALOG);
        mActivityHandler.sendEmptyMessage(MSG_START_LOADING);
    }

    public void hideTvStatusBar(boolean showAnimation) {
        // showAnimation true is sent as arg1 0, which the handler reads as animate.
        mActivityHandler.obtainMessage(MSG_HIDE_TV_STATUS_BAR, showAnimation ? 0 : 1, 0).sendToTarget();
    }

    public void showTvStatusBar(boolean showAnimation) {
        mActivityHandler.obtainMessage(MSG_SHOW_TV_STATUS_BAR, showAnimation ? 0 : 1, 0).sendToTarget();
    }


    public void showToast(String text) {
        // The handler shows msg.obj only when non-null, so a null text shows nothing.
        mActivityHandler.obtainMessage(MSG_SHOW_TOAST, text).sendToTarget();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }


    /**
     * 跳转页面（无参跳转）
     *
     * @param cls 跳转的页面
     */
    public void startPage(Class<?> cls) {

        startActivity(new Intent(this, cls));
    }


    /**
     * 跳转页面（传递String数据）
     *
     * @param cls       跳转的页面
     * @param intentKey 传递String的key
     * @param data      String
     */
    public void startPage(Class<?> cls, String intentKey, String data) {

        Intent intent = new Intent(this, cls);

        intent.putExtra(intentKey, data);

        startActivity(intent);
    }

    /**
     * 跳转页面（传递int数据）
     *
     * @param cls       跳转的页面
     * @param intentKey 传递int的key
     * @param data      int
     */
    public void startPage(Class<?> cls, String intentKey, int data) {

        Intent intent = new Intent(this, cls);

        intent.putExtra(intentKey, data);

        startActivity(intent);
    }

    /**
     * 跳转页面（传递boolean数据）
     *
     * @param cls       跳转的页面
     * @param intentKey 传递boolean的key
     * @param data      boolean
     */
    public void startPage(Class<?> cls, String intentKey, boolean data) {

        Intent intent = new Intent(this, cls);
        intent.putExtra(intentKey, data);
        startActivity(intent);
    }

    public void startPage(Class<?> cls, Bundle bundle) {

        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取根视图，即顶级视图。
     *
     * @return 获取当前activity的根视图。
     */
    private View getRootView() {
        // First child of the content frame, the view given to setContentView; the content view
        // must be set before the status bar is shown.
        return ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
    }


    private void showTvStatusBar(boolean show, boolean animation) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (animation) {
            // The same custom animations are set for both showing and hiding.
            ft.setCustomAnimations(R.anim.tv_status_bar_in, R.anim.tv_status_bar_out);
        }
        if (show) {
            // The fragment is added into the root view only when nothing is registered under the
            // tag; later calls just show or hide it.
            Fragment fragment = mFragmentManager.findFragmentByTag("TvSelectorFragment");
            if (fragment == null) {
                ft.add(getRootView().getId(), mTvStatusBarFragment, "TvSelectorFragment");
            }
            ft.show(mTvStatusBarFragment);
        } else {
            ft.hide(mTvStatusBarFragment);
        }
        try {
            // Commit failures are printed and swallowed, leaving the bar unchanged.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // Back first closes the status bar's selector; only when it is not showing does the
        // activity handle back.
        if (mTvStatusBarFragment.isSelectorVisible()) {
            mTvStatusBarFragment.hideTvSelector();
            return;
        }


        super.onBackPressed();
    }


    @Override
    protected void onStart() {
        super.onStart();
        EventBus.register(blockingBindObject);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.unregister(blockingBindObject);
    }

    @Override
    protected void onDestroy() {
        // Drops pending loading, toast and status bar messages so none run against the destroyed
        // activity.
        mActivityHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}

/*
 * Shows the current TV's name and connection state and opens or closes a child TvSelectorFragment
 * as a pop-up list. TV events from IppManager arrive through TvStateCallback, registered only
 * between onStart and onStop, and each one posts message 94 so updateStatus runs on the handler's
 * thread. updateStatus sets the labels and the tvConnected flag, which decides whether a tap on
 * the bar opens the selector or restarts the connection. The selector is created or restored in
 * onCreate and calls back into hideTvSelector.
 */
package com.syvovio.mscreensynergy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ipp.ITvCallback;

/**
 * Tv状态栏窗口
 */
public class TvStatusBarFragment extends BaseFragment {

    @Bind(R.id.tv_status_bar_name_view)
    protected TextView mTvNameView;

    @Bind(R.id.tv_status_bar_status_view)
    protected TextView mTvStateView;

    @Bind(R.id.tv_status_bar_status_icon_view)
    protected ImageView mTvStateIconView;

    /**
     * True when a TV is current or at least one TV is found; it gates opening the selector rather
     * than meaning a live connection.
     */
    private boolean tvConnected = false;
    private TvSelectorFragment tvSelectorFragment;
    private FragmentManager fragmentManager;

    /**
     * Created in onCreate so callbacks from any thread can hand work to this handler's looper.
     */
    private Handler statusHandler;
    private ITvCallback tvStateListener;

    private IppManager tvManager; //TV manager

    /**************************************************************************/
    /* 内部类声明                                                             */
    /**************************************************************************/

    private class StatusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 94:
                    updateStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * All four events become the same message 94, so each one triggers a full updateStatus rather
     * than a per-event change.
     */
    private class TvStateCallback extends ITvCallback.TvCallbackStub {
        @Override
        public void onTvFound(IppTvInfo tvDevice) {
            statusHandler.sendEmptyMessage(94);
        }

        @Override
        public void onTvLost(IppTvInfo tvDevice) {
            statusHandler.sendEmptyMessage(94);
        }

        @Override
        public void onTvChanged(IppTvInfo tvDevice) {
            statusHandler.sendEmptyMessage(94);
        }

        @Override
        public void onTvStateChanged(IppTvInfo tvDevice) {
            statusHandler.sendEmptyMessage(94);
        }
    }

    /**************************************************************************/
    /* 内部方法声明                                                           */
    /**************************************************************************/

    private void updateStatus() {
        // Three outcomes: a current TV shows its name and the connected icon; no current TV but
        // found devices shows disconnected and still allows the list; no devices shows the
        // none-available text and blocks the list. E.g. no current TV with two found devices gives
        // tvConnected true.
        IppTvInfo tvDevice = null;
        if (tvManager.hasCurrentTv()) {
            tvDevice = tvManager.getCurrentTv();
        }

        if (tvDevice != null) {
            mTvStateView.setText(R.string.already_connected);
            String name = tvDevice.getTvName();
            mTvNameView.setText(name);
            mTvNameView.setVisibility(View.VISIBLE);
            mTvStateIconView.setBackgroundResource(R.drawable.tv_connected);
            tvConnected = true;
        } else {
            // 有可连接的电视时仍允许打开电视列表
            int deviceCount = tvManager.getDeviceCount();
            if (deviceCount > 0) {
                mTvStateView.setText(R.string.disconnected);
                tvConnected = true;
            } else {
                mTvStateView.setText(R.string.not_tv_can_connected);
                tvConnected = false;
            }
            mTvNameView.setVisibility(View.GONE);
            mTvStateIconView.setBackgroundResource(R.drawable.tv_disconnected);
        }

        // isVisible is false while the selector is hidden or not yet added, so the list is
        // reloaded here only when it is on screen; the selector's onHiddenChanged reloads it on
        // the next show.
        if (tvSelectorFragment.isVisible()) {
            tvSelectorFragment.reloadTvList();
        }
    }

    private void showTvSelector() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The selector is added under its tag only the first time; later calls just show the same
        // instance.
        if (fragmentManager.findFragmentByTag("TvSelectorFragment") == null) {
            ft.add(R.id.tv_status_bar_container, tvSelectorFragment, "TvSelectorFragment");
        }
        ft.show(tvSelectorFragment);
        ft.commit();

        // 通知电视列表已弹出
        IppManager.getInstance().showTvName(true);
    }

    /**
     * In rename mode the first call only leaves that mode, and a second call hides the selector.
     * showTvName(false) is sent only when it is actually hidden.
     */
    void hideTvSelector() {
        if (tvSelectorFragment != null) {
            if (tvSelectorFragment.isEditMode()) {
                tvSelectorFragment.exitEditMode();
            } else {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(tvSelectorFragment);
                ft.commit();

                // 通知电视列表已收起
                IppManager.getInstance().showTvName(false);
            }
        }
    }

    /**
     * Visible means added and not hidden; a null selector counts as not visible.
     */
    boolean isSelectorVisible() {
        return ((tvSelectorFragment != null) && tvSelectorFragment.isVisible());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusHandler = new StatusHandler();
        tvManager = IppManager.getInstance();
        tvStateListener = new TvStateCallback();

        fragmentManager = getChildFragmentManager();
        // One selector instance is reused for every show and hide; after a restore, the restored one.
        Fragment restored = fragmentManager.findFragmentByTag("TvSelectorFragment");
        // A fragment under the tag that is not a TvSelectorFragment is ignored and a new selector
        // is made.
        tvSelectorFragment = restored instanceof TvSelectorFragment ? (TvSelectorFragment) restored : new TvSelectorFragment();
        // The back-reference is set on new and restored instances alike, since it is not part of
        // saved fragment state.
        tvSelectorFragment.setStatusBarFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tv_status_bar, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the bar starts so the selector begins closed; in rename mode it only
        // leaves rename mode and the list stays shown.
        hideTvSelector();
        // Events are missed while stopped, so the updateStatus right after registering catches up
        // with the current state.
        tvManager.addListener(tvStateListener);
        updateStatus();
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the order used in onStart.
        tvManager.removeListener(tvStateListener);
        super.onStop();
    }

    @OnClick(R.id.tv_status_bar_layout)
    protected void onTvStatusBarClick() {
        // tvConnected comes from the last updateStatus run.
        if (tvConnected) {
            showTvSelector();
        } else {
            showLoadingProgress();
            // With no TV found, a tap restarts the connection and re-reads the status at once; the
            // indicator is shown and hidden within this one call.
            tvManager.restartConnection();
            updateStatus();
            hideLoadingProgress();
        }
    }


}

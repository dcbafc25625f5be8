/*
 * Shows the list of discovered TVs as a pop-up under the status bar and lets the user pick one to
 * connect to, refresh the search, or rename the current TV. Views are bound in onCreateView, after
 * which the adapter is filled from IppManager's device list; reloadTvList runs again whenever the
 * fragment is shown again and when the status bar reports TV events. Clicks and the keyboard Done
 * action go through messageHandler, where code 49 submits the typed name and code 50 runs the
 * refresh. setEditMode swaps between the list and the rename form, and the owning
 * TvStatusBarFragment must be set before any click that hides the selector.
 */
package com.syvovio.mscreensynergy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.syvovio.ippphone.MirrorView;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.server.MediaHttpServerManager;
import com.syvovio.mscreensynergy.ui.adapter.TvSelectorAdapter;

import java.util.ArrayList;

public class TvSelectorFragment extends BaseFragment {

    @Bind(R.id.tv_selector_tv_listview)
    protected ListView mTvListView;

    @Bind(R.id.tv_selector_refresh_title_layout)
    protected RelativeLayout mRefreshTitleLayout;

    @Bind(R.id.tv_selector_edit_tv_name_title_layout)
    protected RelativeLayout mTvNameEditTitleLayout;

    @Bind(R.id.tv_selector_edit_tv_name_layout)
    protected RelativeLayout mTvNameEditLayout;

    @Bind(R.id.tv_selector_edit_tv_name_inputview)
    protected EditText mTvNameEditInputView;

    @Bind(R.id.tv_selector_refresh_view)
    protected ImageView mRefreshImageView;

    @Bind(R.id.tv_selector_refresh_text)
    protected TextView mRefreshTextView;

    /**
     * True while the rename form is showing; the status bar reads it to decide whether a hide
     * request only leaves rename mode.
     */
    private boolean editMode = false;
    private TvSelectorAdapter tvListAdapter;
    private IppManager tvManager; //TV manager

    private TvStatusBarFragment statusBarFragment;

    /**
     * Set once the adapter exists, so onHiddenChanged never reloads into a null adapter.
     */
    private boolean listReady = false;

    /**
     *  connected the TV information callback，That is, the connection is established
     */
    private IppManager.ConnectCallback tvInfoCallback = new IppManager.ConnectCallback() {
        // Only clears the loading indicator that onChoiceTvItemClick showed before connecting.
        @Override
        public void onConnected(IppTvInfo tv) {
            hideLoadingProgress();
        }
    };

    /**
     *  Set the current connection status of TV
     * @param tvs TV list
     */
    private void selectCurrentTv(ArrayList<IppTvInfo> tvs) {
        // Stays -1 when the list is empty, no TV is current, or the current TV is not in the list,
        // and the adapter gets -1 in those cases. E.g. with three TVs where the current one equals
        // the second, the loop stops at i = 1.
        int selectIndex = -1;
        if ((tvs.size() > 0) && (tvManager.hasCurrentTv())) {
            IppTvInfo tvInfo = tvManager.getCurrentTv();
            for (int i = 0; i < tvs.size(); ++i) {
                IppTvInfo deviceInfo = tvs.get(i);
                if (tvInfo.equals(deviceInfo)) {
                    selectIndex = i;
                    break;
                }
            }
        }
        tvListAdapter.setSelectedIndex(selectIndex);
    }

    /**
     * 在TV列表和TV名称编辑界面之间切换
     * @param edit 是否进入编辑模式
     */
    private void setEditMode(boolean edit) {
        this.editMode = edit;
        // Entering rename mode empties the input and focuses it, so the keyboard opened below
        // starts on a blank field.
        if (this.editMode) {
            tvManager.getCurrentTv();
            mTvNameEditInputView.setText("");
            mTvNameEditInputView.requestFocus();
        }
        // The soft keyboard is driven by the same flag as the form, opened on entry and closed on
        // exit.
        CommonUtil.toggleSoftInput(mTvNameEditInputView, editMode);
        // Each title bar and body is the opposite of its partner, so only one pair shows;
        // INVISIBLE keeps their layout space.
        mTvNameEditTitleLayout.setVisibility((editMode ? View.VISIBLE : View.INVISIBLE));
        mTvNameEditLayout.setVisibility((editMode ? View.VISIBLE : View.INVISIBLE));
        mRefreshTitleLayout.setVisibility((editMode ? View.INVISIBLE : View.VISIBLE));
        mTvListView.setVisibility((editMode ? View.INVISIBLE : View.VISIBLE));
    }

    /**
     *  restart search device
     */
    private void restartSearch() {
        // The list is read right after the refresh request, so reloadTvList shows whatever the
        // manager holds at that moment.
        tvManager.refreshDeviceList(false);
        reloadTvList();
    }

    private void startRefreshAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.tv_status_refreshbar_rotate);
        mRefreshImageView.startAnimation(anim);
        mRefreshTextView.setText("正在刷新");
        restartSearch();

        // 刷新效果保持1.5秒
        Handler handler = new Handler();
        // After 1500 ms on the main thread this stops the spin, restores the label and hides any
        // loading indicator.
        handler.postDelayed(new Runnable() {
            public void run() {
                mRefreshImageView.clearAnimation();
                mRefreshTextView.setText("刷新");
                hideLoadingProgress();
            }
        }, 1500);
    }

    /**
     *  submit tv name
     */
    private void submitTvName() {
        // The form is closed first; setEditMode(false) leaves the typed text in place, so it can
        // still be read next. An empty name only closes the form without contacting the TV.
        setEditMode(false);
        String name = mTvNameEditInputView.getText().toString();
        if (!name.isEmpty()) {
            showLoadingProgress();
            // setTvName runs on a worker thread; results come back to the main thread through
            // messageHandler.
            new Thread() {
                public void run() {
                    super.run();
                    if (tvManager.getTvController().setTvName(name)) {
                        // On success, message 50 is sent 2500 ms later, which starts a refresh
                        // whose own 1500 ms runnable hides the loading indicator, about 4000 ms
                        // after submitting.
                        final Message msg = messageHandler.obtainMessage(50);
                        messageHandler.sendMessageDelayed(msg, 2500);
                    } else {
                        // On failure the indicator is hidden at once, posted to the main thread.
                        messageHandler.post(new Runnable() {
                            public void run() {
                                hideLoadingProgress();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Fetches the current list, marks the current TV in it, then hands the list to the adapter; it
     * does nothing before onCreate has set tvManager.
     */
    public void reloadTvList() {
        if (tvManager != null) {
            ArrayList<IppTvInfo> devices = tvManager.getDeviceList();
            selectCurrentTv(devices);
            tvListAdapter.setTvList(devices);
            tvListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be called before any click reaches onRootViewClick or onChoiceTvItemClick, both of
     * which dereference this field.
     */
    public void setStatusBarFragment(TvStatusBarFragment statusBarFragment) {
        this.statusBarFragment = statusBarFragment;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void exitEditMode() {
        this.setEditMode(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvManager = IppManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tv_selector, container, false);
        ButterKnife.bind(this, v);

        // Starts in list mode; with edit false setEditMode only sets visibilities and the
        // keyboard.
        setEditMode(false);
        // TV list adapter
        tvListAdapter = new TvSelectorAdapter(getActivity(), tvManager.getDeviceList(), new EditListener());
        // The adapter gets an EditListener, so a row's edit action switches to the rename form.
        mTvListView.setAdapter(tvListAdapter); // set TV list adapter
        listReady = true;

        // Marks the current TV right away, since the adapter was built from the plain list.
        reloadTvList();

        // Pressing Done on the keyboard sends the same message 49 as the OK button; returning true
        // only for Done leaves other actions to default handling.
        mTvNameEditInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean processed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    messageHandler.sendEmptyMessage(49);
                    processed = true;
                }
                return processed;
            }
        });
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again, since hide and show keep the view and
        // adapter alive.
        if ((hidden == false) && (listReady)) {
            reloadTvList();
        }
    }

    /**
     * A click listener makes the title bars clickable, so taps on them end here instead of falling
     * through to a clickable parent.
     */
    @OnClick({R.id.tv_selector_refresh_title_layout, R.id.tv_selector_edit_tv_name_title_layout})
    protected void onTitleClick() {
        // title bar 不作处理
    }

    @OnClick(R.id.tv_selector_layout)
    protected void onRootViewClick() {
        // Hides the selector, or in rename mode only leaves that mode (see hideTvSelector).
        statusBarFragment.hideTvSelector();
    }

    /**
     * 重新选择TV，不刷新TV列表
     * @param parent 列表的View
     * @param view 列表每项的View
     * @param position 表示当前子项
     * @param id 表示当前子项的ID
     */
    @OnItemClick(R.id.tv_selector_tv_listview)
    protected void onChoiceTvItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The loading indicator is shown before deciding; each branch later hides it, the connect
        // branch through tvInfoCallback.
        IppTvInfo ippTvInfo = (IppTvInfo) tvListAdapter.getItem(position);

        showLoadingProgress();

        // Choosing the already current TV, or a null row, only closes the selector.
        if(ippTvInfo != null && !tvManager.isCurrentTv(ippTvInfo)){
            // 尝试连接所选电视
            if (!tvManager.isCurrentTvSn(ippTvInfo.getSN())) { // 切换到其他电视时停止当前投屏
                // isCurrentTv and isCurrentTvSn can differ: an entry that is not the current TV
                // but has its serial number skips this block, so mirroring and the server keep
                // running.
                if(MirrorView.getInstance().getMirrorMode()== MirrorView.AUDIO_ONLY) {
                    MirrorView.getInstance().stopAudioOnlyAsync();
                }
                MediaHttpServerManager.getInstance().stopServer();
            }

            // 关闭TV状态栏中的TV列表
            statusBarFragment.hideTvSelector();

            // The result comes back through tvInfoCallback, which hides the indicator once
            // connected.
            tvManager.connectTv(ippTvInfo, tvInfoCallback);
        }else{
            statusBarFragment.hideTvSelector();
            hideLoadingProgress();
        }
    }

    @OnClick(R.id.tv_selector_refresh_layout)
    protected void onRefreshClick() {
        // Routed through messageHandler like the other actions; message 50 runs
        // startRefreshAnimation.
        messageHandler.sendEmptyMessage(50);
    }

    @OnClick(R.id.tv_selector_cancel_view)
    protected void onCancelEditTvNameClick() {
        setEditMode(false);
    }

    @OnClick(R.id.tv_selector_ok_view)
    protected void onOkEditTvNameClick() {
        // Same path as the keyboard Done action: message 49 runs submitTvName.
        messageHandler.sendEmptyMessage(49);
    }

    /**
     * Built when the fragment is constructed, so it runs on that thread's looper; messages from
     * the rename worker thread are handled there, not on the worker.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 49:
                    submitTvName();
                    break;
                case 50:
                    startRefreshAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches to the rename form for any row's edit action; the position is not used.
     */
    private class EditListener extends TvSelectorAdapter.TvClickListener {
        @Override
        public void onEditClick(int position) {
            setEditMode(true);
        }
    }
}

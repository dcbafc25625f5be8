/*
 * Runs the main screen: a radio-group tab bar that swaps cached fragments in one container, and a
 * header showing the connected TV's name. The header opens a list of discovered TVs for switching
 * or renaming, and toolbar buttons for remote voice and mirroring appear according to the TV's
 * capabilities. TV callbacks from IppManager become messages on MessageHandler, which was made on
 * the main thread and does the view updates. refreshTvList and updateConnectedTv rebuild the list
 * and post button-visibility messages back to that same handler. The edit toolbar is switched by
 * Otto events received between onStart and onStop.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.ippphone.MirrorSessionListener;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.audio.RemoteVoiceStateIcon;
import com.syvovio.mscreensynergy.common.Tagged;
import com.syvovio.mscreensynergy.data.vod.VodService;
import com.syvovio.mscreensynergy.tv.TvStatusManager;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.server.MediaHttpServerManager;
import com.syvovio.mscreensynergy.ui.adapter.TvListAdapter;
import com.syvovio.mscreensynergy.ui.tabTv.TabTVFragment;
import com.syvovio.mscreensynergy.user.UnifiedUserManager;
import com.syvovio.mscreensynergy.user.UserManager;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.syvovio.mscreensynergy.view.NavigationIcon;
import com.syvovio.mscreensynergy.virtualcamera.CameraInfo;
import com.syvovio.mscreensynergy.virtualcamera.FakeCameraActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Serves as its own click, tab-change and mirror-session listener; onStatus, onRefresh and onExit
 * report mirror progress and errors.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,MirrorSessionListener{

	@Bind(R.id.tab_host)
	protected RadioGroup mTabHost;

	@Bind(R.id.main_activity_tv_list)
	protected ListView mTvListView;

	@Bind(R.id.main_activity_tv_name)
	protected TextView mCurTvNameView;

	@Bind(R.id.main_activity_tv_list_drop_down_icon)
	protected ImageView mTvDropDownView;

	@Bind(R.id.main_activity_tv_list_layout)
	protected RelativeLayout mTvListLayout;

	@Bind(R.id.main_activity_tv_name_edit_layout)
	protected RelativeLayout mEditTvNameLayout;

	@Bind(R.id.main_activity_tv_name_edit_input_view)
	protected EditText mEditTvNameInputView;

	@Bind(R.id.edit_toolBar)
	protected View edit_toolBar;

	/**
	 * drawer fragment
	 */
	private UserInfoDrawerFragment userInfoDrawer;
	/**
	 * IppManager singleton, set in onCreate and used for the device list, the current TV and
	 * connecting.
	 */
	private IppManager tvManager;
	private TvStateListener stateListener;
	@Bind(R.id.btn_far_voice)
	protected RemoteVoiceStateIcon btn_far_voice;

	@Bind(R.id.btn_takeway_look)
	protected NavigationIcon btn_takeway_look;

	/**
	 * True for one second after the first back press; a second press inside that window leaves the
	 * activity.
	 */
	private boolean exitPending = false;
	/**
	 * Last non-null TV given to setCurrentTv; only compared there.
	 */
	private IppTvInfo currentTv;
	private TvListAdapter tvListAdapter;
	/**
	 * True between an "edit.show" and an "edit.reset" event; while true, back posts a reset
	 * instead of starting the exit sequence.
	 */
	private boolean editMode;

	/**
	 * handle msg of MessageHandler
	 */
	private static final int MSG_RECONNECT_SERVER = 774;
	private static final int MSG_DO_EDIT_TV_NAME = 772;
	private static final int MSG_CONN_TV = 5;
	/**
	 * arg1 picks the toast: 1 to 4 select a message, and any other value only hides the progress.
	 */
	private static final int MSG_MIRROR_START_FAILED = 666;

    /**
     * arg1 of 1 shows the remote voice button; anything else hides it.
     */
    private static final int MSG_FAR_VOICE_UPDATE = 776;
	private MessageHandler handler;
	private FragmentManager fragmentManager;
	/**
	 * Fragment now shown in the container; hidden and reported on the next switch.
	 */
	private Fragment currentFragment;
	/**
	 * Id of the tab last shown; it starts at 0, so the first check of radio_tv always counts as a
	 * change.
	 */
	private int checkedId;
    /**
     * MSG_TV_CHANGED is also passed to updateConnectedTv as its trigger code, where it forces a
     * capability lookup.
     */
    private static final int MSG_TV_FOUND = 769;
    private static final int MSG_TV_LOST = 770;
	private static final int MSG_TV_CHANGED = 771;
	/**
	 * arg1 of 1 shows the take-look button, and arg2 of 1 places it left of the voice button
	 * instead of at the right edge.
	 */
	private static final int MSG_IP_SWITCH = 775;

	private FakeCameraReceiver broadcastReceiver = new FakeCameraReceiver();

	/**
	 * Opens FakeCameraActivity with the CameraInfo extra when the connect action arrives; any
	 * other action is ignored.
	 */
	private class FakeCameraReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The null check comes first, so an intent with no action is skipped rather than
			// throwing.
			if(action != null && action.equals("com.syvovio.mscreensynergy.action.fakecamera.connect")){
				CameraInfo cameraInfo = (CameraInfo) intent.getSerializableExtra("com.syvovio.mscreensynergy.action.fakecamera");
				FakeCameraActivity.start(MainActivity.this, cameraInfo);
			}
		}
	}

	/**
	 * Keeps one fragment per tab id in a static cache, so a tab is built once and reused for as
	 * long as the class stays loaded. For example, the first createFragment(R.id.radio_app) builds
	 * a TabAppFragment and stores it, and later calls return that same object.
	 */
	private static class FragmentFactory {
		static SparseArray<Fragment> fragmentCache =new SparseArray<>(4);

		public static Fragment createFragment(int id) {
			Log.d("FragmentFactory", "create fragment for index:" + id);
			Fragment fragment = fragmentCache.get(id);
			if (fragment != null) {
				Log.d("FragmentFactory", "exist fragment for index:" + id);
				return fragment;
			}

			switch (id) {
				case R.id.radio_tv:
					fragment = new TabTVFragment();
					break;
				case R.id.radio_projection:
					fragment = new TabProjectionFragment();
					break;
				case R.id.radio_app:
					fragment = new TabAppFragment();
					break;
			}

			// An id outside the three tabs stores null, so the next lookup misses again and
			// setCurrentFragment receives null.
			fragmentCache.put(id, fragment);

			return fragment;
		}
	}

	/**
	 * Adds the fragment to the container only on its first showing, then hides the previous one
	 * and shows this one in one transaction. The user-visible hints are flipped, and the time
	 * spent on the previous fragment is reported.
	 */
	private void setCurrentFragment(Fragment fragment) {
		if (fragment == null) {
			Log.e("MainActivity", "setCurrentFragment() got a null param!");
			return;
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!fragment.isAdded()) {
			transaction.add(R.id.container, fragment);
		}

		if (currentFragment != null) {
			transaction.hide(currentFragment);
			currentFragment.setUserVisibleHint(false);
		}

		transaction.show(fragment);
		fragment.setUserVisibleHint(true);
		transaction.commit();

		// The new fragment's start time is reset before the old one is reported. The value
		// returned by the old fragment's updateReportStartTime is what gets passed as its
		// duration.
		if(fragment instanceof BaseFragment) {
			((BaseFragment) fragment).updateReportStartTime();
		}

		if (currentFragment instanceof BaseFragment) {
			BaseFragment lastFragment = (BaseFragment) currentFragment;

			StatisticsReporter.reportModuleDuration(lastFragment.getReportModuleName(),
					lastFragment.updateReportStartTime());
		}

		// Assigned last, so the steps above still see the fragment being left.
		currentFragment = fragment;
	}

	/**
	 * 数据源变化时同步更新currentTv
	 */
	private void setCurrentTv(IppTvInfo tv) {
		// A null TV is ignored, so currentTv keeps the previous TV after a disconnect.
		if (tv == null) {
			return;
		}
		if(tv.equals(currentTv)){
			return;
		}
		currentTv = tv;
	}

	/**
	 * 编辑电视名字
	 */
	private void setEditTvNameMode(boolean isEdit) {
		if (isEdit) {
			mEditTvNameInputView.setText("");
			mEditTvNameInputView.requestFocus();
		}
		CommonUtil.toggleSoftInput(mEditTvNameInputView, isEdit);
		mEditTvNameLayout.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
		mTvListView.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Handles three cases. With devices and a current TV, the name is shown and capability
	 * messages are posted. With devices but no current TV, the prompt is shown and MSG_CONN_TV
	 * asks for a reconnect. With no devices, "not found" is shown and the arrow is removed. For
	 * example, msg MSG_RECONNECT_SERVER with a connected TV whose description is null posts no
	 * button messages, so the buttons keep their last state.
	 */
	private void updateConnectedTv(int msg) {
		ArrayList<IppTvInfo> list = tvManager.getDeviceList();
		IppTvInfo info = tvManager.getCurrentTv();

		Log.d("MainActivity", "updateConnectedTv()---msg:" + msg + "," + info);
		if (list.size() > 0) {
			if (info != null) {
				mCurTvNameView.setText(info.getTvName());
				mTvDropDownView.setVisibility(View.VISIBLE);
				TvDescriptionInfo tvDescriptionInfo = info.getDescription();
				if(msg == MSG_TV_CHANGED||tvDescriptionInfo!=null){
					if (tvDescriptionInfo == null) {
						// Falls back to the controller's cached description when the TV info has
						// none.
						tvDescriptionInfo = IppManager.getInstance().getTvController().getCachedTvDesc();
						if (tvDescriptionInfo == null) {
							Log.d("MainActivity", "updateConnectedTv()---info is null");
							handler.obtainMessage(MSG_FAR_VOICE_UPDATE, 0, 0).sendToTarget();
							handler.obtainMessage(MSG_IP_SWITCH, 0, 0).sendToTarget();
						} else {
							handler.obtainMessage(MSG_FAR_VOICE_UPDATE, tvDescriptionInfo.isSupportFarVoice() ? 1 : 0, 0).sendToTarget();
							// arg2 carries far-voice support, so the MSG_IP_SWITCH case can place
							// the take-look button beside the voice button.
							handler.obtainMessage(MSG_IP_SWITCH, tvDescriptionInfo.isSupportMirror() ? 1 : 0, tvDescriptionInfo.isSupportFarVoice() ? 1 : 0).sendToTarget();
						}
					} else {
						handler.obtainMessage(MSG_FAR_VOICE_UPDATE, tvDescriptionInfo.isSupportFarVoice() ? 1 : 0, 0).sendToTarget();
						handler.obtainMessage(MSG_IP_SWITCH, tvDescriptionInfo.isSupportMirror() ? 1 : 0, tvDescriptionInfo.isSupportFarVoice() ? 1 : 0).sendToTarget();
					}
				}
			} else {
				mCurTvNameView.setText(R.string.choice_connect_tv);
				mTvDropDownView.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(MSG_CONN_TV);
			}
		} else {
			/**电视掉线之后操作*/
			mCurTvNameView.setText(R.string.not_find_tv);
			mTvDropDownView.setVisibility(View.GONE);
		}
		if (info == null) {
			// no TV connected: the buttons of the TV that was are hidden
			handler.obtainMessage(MSG_FAR_VOICE_UPDATE, 0, 0).sendToTarget();
			handler.obtainMessage(MSG_IP_SWITCH, 0, 0).sendToTarget();
		}
		// The adapter's selection follows tvManager's current TV, null included, and invalidation
		// makes every row redraw its selected state.
		refreshTvAdapter(info);
		this.setCurrentTv(info);
	}

	private void refreshTvAdapter(IppTvInfo selected) {
		tvListAdapter.selectTv(selected);
		tvListAdapter.notifyDataSetInvalidated();
	}

	private void refreshTvFragment() {
		TabTVFragment tabPage = null;
		if (currentFragment instanceof TabTVFragment) {
			tabPage = (TabTVFragment) currentFragment;
		} else {
			// The TV tab may be built here before it has ever been shown; it is then cached and
			// reused when that tab is picked.
			tabPage = (TabTVFragment) FragmentFactory.createFragment(R.id.radio_tv);
		}
		// reload the TV tab when its VOD source no longer matches
		if (tabPage != null &&
				!VodService.getInstance().getVodPlayerSource().equalsIgnoreCase(tabPage.getVodKey())) {

			tabPage.refreshAll(true);
		}
	}

	/**
	 * The adapter gets the new list before updateConnectedTv selects the current TV within it.
	 */
	private void refreshTvList(int msg) {
		ArrayList<IppTvInfo> list = tvManager.getDeviceList();
		tvListAdapter.setTvList(list);
		tvListAdapter.notifyDataSetChanged();
		// The trigger code is passed on unchanged, so only MSG_TV_CHANGED forces the capability
		// lookup.
		updateConnectedTv(msg);
	}

	private void initDrawer() {
		// Requires the layout to contain the navigation_drawer fragment; otherwise the lookup
		// returns null and setUp fails.
		userInfoDrawer = (UserInfoDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		userInfoDrawer.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
	}

	private void initTabs() {
		// The listener is set before check, so checking radio_tv runs onCheckedChanged and shows
		// the TV tab at once.
		mTabHost.setOnCheckedChangeListener(this);
		mTabHost.check(R.id.radio_tv);
		ArrayList<IppTvInfo> list = tvManager.getDeviceList();

		tvListAdapter = new TvListAdapter(this, list, this);
		mTvListView.setAdapter(tvListAdapter);
		// MSG_TV_CHANGED is used so the first pass posts button messages even when the TV info
		// carries no description.
		refreshTvList(MSG_TV_CHANGED);
		mTvListView.setTranslationY(0.1f);
	}

	@OnItemClick(R.id.main_activity_tv_list)
	protected void onChoiceTvItemClick(AdapterView<?> parent, View view, int pos, long id) {
		IppTvInfo info = (IppTvInfo) tvListAdapter.getItem(pos);
		if (info != null) {

			// Only when a different TV is picked are audio-only mirroring and the media server
			// stopped; picking the same TV keeps them and reconnects.
			if(!tvManager.isCurrentTvSn(info.getSN())){
                if(MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY) {
					MirrorView.getInstance().stopAudioOnlyAsync();
				}
				MediaHttpServerManager.getInstance().stopServer();
			}

			showLoadingProgress();
			tvManager.connectTv(info, tvConnectCallback);
			// The list is open when an item is clicked, so this call closes it, unless the device
			// count has dropped to zero.
			tvListLabOnClick();
		}
	}

	/**
	 * Pairs with showTvName(true) when tvListLabOnClick opens the list.
	 */
	private void hideTvList() {
		mTvListLayout.setVisibility(View.GONE);
		tvManager.showTvName(false);
	}

	private void commitTvName() {
		setEditTvNameMode(false);
		hideTvList();
		// The text is read after leaving edit mode; that is possible because the field is cleared
		// only on entering it. An empty name closes the editor and list without renaming.
		final String name = mEditTvNameInputView.getText().toString();
		if (!name.isEmpty()) {
			showLoadingProgress();
			new Thread() {
				@Override
				public void run() {
					super.run();
					// setTvName runs off the UI thread. MSG_RECONNECT_SERVER refreshes the list and
					// hides the progress, two seconds later on success and at once otherwise.
					boolean renamed = false;
					// The finally posts the message even if setTvName throws, so the progress is
					// still hidden, with renamed left false and no delay.
					try {
						renamed = tvManager.getTvController().setTvName(name);
					} finally {
						handler.sendEmptyMessageDelayed(MainActivity.MSG_RECONNECT_SERVER, renamed ? 2000 : 0);
					}
				}
			}.start();
		}
	}

	@OnClick(R.id.main_activity_tv_list_layout)
	protected void onTvListLayoutClick() {
		// A tap on the list's backdrop first closes an open name editor, and a second tap hides
		// the list.
		if (mEditTvNameLayout.getVisibility() == View.VISIBLE) {
			setEditTvNameMode(false);
		} else {
			hideTvList();
		}
	}

	@OnClick(R.id.btn_user_info)
	protected void openDrawer() {
		userInfoDrawer.openDrawer();
	}

	@Override
	public void onClick(View v) {
		// Only the edit button inside TV list rows is handled; it switches the list to the rename
		// editor.
		switch (v.getId()) {
			case R.id.tv_list_item_edit_btn:
				setEditTvNameMode(true);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FileLogger.debug("MainActivity","onActivityResult()---requestCode:"+requestCode+",resultCode:"+resultCode);
		// Only request CODE_REQUEST_LISTEN with result CODE_RESULT_LISTEN starts mirroring, in mode
		// AUDIO_ONLY, the same mode value checked in onDestroy. Everything else goes to the base
		// class.
		if (requestCode == MirrorView.CODE_REQUEST_LISTEN && resultCode == MirrorView.CODE_RESULT_LISTEN) {
			MirrorView.startMirror(this, handler,MirrorView.AUDIO_ONLY);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.btn_takeway_look)
	protected void onStartTakeAwayClick() {
		FileLogger.debug("MainActivity", "onStartTakeAwayClick()---");
        MirrorView.showMirrorDialog(this,handler);
    }

	@Override
	public void onBackPressed() {
		// Back is consumed by the first step that applies: close the drawer, close the name
		// editor, hide the TV list, leave edit mode, or start the exit sequence. For example, a
		// press at 0 s shows the hint, a press at 0.6 s exits, and a press at 1.2 s shows the hint
		// again.
		if (userInfoDrawer.isDrawerOpen()) {
			userInfoDrawer.closeDrawer();
		} else if (mEditTvNameLayout.getVisibility() == View.VISIBLE) {
			setEditTvNameMode(false);
		} else if (mTvListLayout.getVisibility() == View.VISIBLE) {
			hideTvList();
		} else if (editMode) {
			//通知编辑树状取消编辑管理
			EventBus.post(new Tagged("back pressed", "edit.reset"));
		} else if (!exitPending) {
			exitPending = true;
			this.showToast(R.string.exit_hint);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					exitPending = false;
				}
			}, 1000);
		} else {
			super.onBackPressed();
		}
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back key release the mirror view is told as well; this runs apart from onBackPressed,
        // and the key still goes to super.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            MirrorView.getInstance().handleMirrorLoading();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the extra names a TV change, the TV tab is reloaded through the cache, which builds
		// it first if it has never been shown.
		if("JUMP_CHANE_BECAUSEOF_TVCHANGE".equals(intent.getStringExtra("JUMP_CAUSE"))){
			this.showToast(R.string.JUMP_CHANE_BECAUSEOF_TVCHANGE);
			TabTVFragment tabPage = (TabTVFragment) FragmentFactory.createFragment(R.id.radio_tv);
			tabPage.refreshAll(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		Log.d("MainActivity", "onCheckedChanged() id:" + id + ",current:" + checkedId);

		try {
			// radio_controller is not a tab. The previous id is checked again, which re-enters
			// this method with an equal id and does nothing, and then ControllerActivity starts.
			// For example, with radio_tv shown, a tap on controller leaves radio_tv checked and
			// opens the controller page.
			if (checkedId != id) {
				if(id==R.id.radio_controller){
					//这里只是为了拦截这个页面而已
					mTabHost.check(checkedId);
					startPage(ControllerActivity.class);
				}else{
					Fragment frg = FragmentFactory.createFragment(id);
					setCurrentFragment(frg);
					checkedId = id;
				}
			}
		} catch (Exception e) {
			// Any exception from switching tabs is logged instead of thrown.
			FileLogger.logThrowable(e);
		}
	}

	@OnClick(R.id.main_activity_tv_name)
	protected void tvListLabOnClick() {
		// With no devices, the label restarts discovery and, three seconds later,
		// MSG_RECONNECT_SERVER refreshes the list and hides the progress unless mirroring is
		// starting.
		if (tvManager.getDeviceCount() == 0) {
			/**查找TV并重连*/
			showLoadingProgress();
			tvManager.restartConnection();
			handler.sendEmptyMessageDelayed(MSG_RECONNECT_SERVER, 3000);
			return;
		}
		int visibility = mTvListLayout.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			// Opening the list also closes the name editor, turns on TV name display and restarts
			// the connection.
			setEditTvNameMode(false);
			mTvListLayout.setVisibility(View.VISIBLE);
			tvManager.showTvName(true);
            tvManager.restartConnection();
		} else {
			hideTvList();
		}
	}

	@OnClick(R.id.main_activity_tv_name_edit_ok_btn)
	protected void onEditTvNameOkClick() {
		// The OK button and the keyboard's done action both go through MSG_DO_EDIT_TV_NAME, so the
		// commit runs on the handler.
		handler.sendEmptyMessage(MSG_DO_EDIT_TV_NAME);
	}

	@Override
	protected String getReportModuleName() {
		return "MainActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FileLogger.debug("MainActivity", "Main Page creating...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// bind runs after setContentView, so every required view exists.
		ButterKnife.bind(this);

		// The handler is created on the main thread before the listener is added, because TV
		// callbacks post to it. initTabs also posts to it through updateConnectedTv.
		handler = new MessageHandler();
		fragmentManager = getSupportFragmentManager();
		stateListener = new TvStateListener();
		tvManager = IppManager.getInstance();
		tvManager.addListener(stateListener);
		TvStatusManager.getInstance();
		initDrawer();
		initTabs();
		initEditToolBar();
		mEditTvNameInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The done action is consumed; other editor actions fall through to default
					// handling.
					handler.sendEmptyMessage(MSG_DO_EDIT_TV_NAME);
					return true;
				}
				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("MainActivity", "onDestroy()---");
		// After removal, TV callbacks stop posting to this handler. Audio-only mirroring, started
		// from onActivityResult, is stopped with the activity.
		tvManager.removeListener(stateListener);
        if(MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY) {
            MirrorView.getInstance().stopAudioOnlyAsync();
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("MainActivity", "onStart()---");
		//注册otto监听事件
		EventBus.register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("MainActivity", "onResume()---");
		// Each resume refreshes the TV list at once, hides the progress unless mirroring is
		// starting, and checks the TV tab's VOD source.
		handler.sendEmptyMessage(MSG_RECONNECT_SERVER);
		refreshTvFragment();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("MainActivity", "onPause()---");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("MainActivity", "onStop()---");
		EventBus.unregister(this);
	}

	@Subscribe
	public void onSwitchEditMode(Tagged tag) {
		Object value = tag.value;
		// Events whose value is this activity are ignored. Only the labels "edit.reset" and
		// "edit.show" change editMode, the toolbar and the tab title; any other label does
		// nothing.
		if (value.equals(this)) {
			return;
		}
		if (edit_toolBar != null) {
			boolean gone = false;
			if (tag.label.equals("edit.reset")) {
				editMode = gone;
				edit_toolBar.setVisibility(View.GONE);
				findViewById(R.id.layout_main_tab_title).setVisibility(editMode ? View.GONE : View.VISIBLE);
			} else if (tag.label.equals("edit.show")) {
				editMode = true;
				edit_toolBar.setVisibility(View.VISIBLE);
				findViewById(R.id.layout_main_tab_title).setVisibility(editMode ? View.GONE : View.VISIBLE);
			}
		}
	}

	private void initEditToolBar() {
		((TextView) edit_toolBar.findViewById(R.id.toolbar_title)).setText("编辑");
		View send = edit_toolBar.findViewById(R.id.toolbar_cancel);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancel posts "edit.reset", which onSwitchEditMode receives because its value is
				// a string, not the activity.
				EventBus.post(new Tagged("cancel", "edit.reset"));
			}
		});
		send.setVisibility(View.VISIBLE);
		View del = edit_toolBar.findViewById(R.id.toolbar_del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.post(new Tagged("delete", "deletehit"));
			}
		});
		del.setVisibility(View.VISIBLE);

		// editMode is false at creation, so the toolbar starts hidden and the tab title shown.
		edit_toolBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_main_tab_title).setVisibility(editMode ? View.GONE : View.VISIBLE);

	}

	/**
	 * Created in onCreate without a looper argument, so every message is handled on the main
	 * thread. That is what lets TV callbacks and background threads post here.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_RECONNECT_SERVER:
					refreshTvList(MSG_RECONNECT_SERVER);
					// While MirrorView is starting, the progress stays up and the mirror callbacks
					// decide when it hides.
					if (!MirrorView.getInstance().isStarting()) {
						hideLoadingProgress();
					}
					break;
				case MSG_TV_FOUND:
					refreshTvList(MSG_TV_FOUND);
					// A newly found TV refreshes the list, then reconnects the last TV.
					tvManager.reconnectLastTv();
					break;
				case MSG_TV_LOST:
					refreshTvList(MSG_TV_LOST);
					break;
				case MSG_TV_CHANGED:
					updateConnectedTv(MSG_TV_CHANGED);
					// The progress is hidden once the connected TV's state has been applied.
					hideLoadingProgress();
					break;
				case MSG_DO_EDIT_TV_NAME:
					MainActivity.this.commitTvName();
					break;
				case MSG_CONN_TV:
					tvManager.reconnectLastTv();
					break;
				case MSG_MIRROR_START_FAILED:
					int tag = msg.arg1;
					hideLoadingProgress();
					int string = R.string.mirror_error;
					if (tag == 1) {
						string = R.string.connect_tv_first;
					} else if (tag == 2) {
						string = R.string.not_tv_can_connected;
					} else if (tag == 3) {
						string = R.string.mirror_tv_not_support_text;
					} else if (tag == 4) {
						string = R.string.mirror_error;
					} else {
						// Unknown codes leave before showToast, so the progress hides silently.
						break;
					}
					showToast(string);
					break;
				case MSG_FAR_VOICE_UPDATE:
					if (msg.arg1 == 1) {
						btn_far_voice.setVisibility(View.VISIBLE);
					} else {
						btn_far_voice.setVisibility(View.GONE);
					}
					break;
				case MSG_IP_SWITCH:
					int state = msg.arg1;
					int farvoice = msg.arg2;
					if (state == 1) {
						RelativeLayout.LayoutParams layoutParams;
						// With far voice present, the take-look button sits left of it with an end
						// margin; otherwise it takes the right edge.
						if (farvoice == 1) {
							layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
							layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.app_tool_bar_icon_margin), 0);
							layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_far_voice);
						} else {
							layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}
						btn_takeway_look.setLayoutParams(layoutParams);
						btn_takeway_look.setVisibility(View.VISIBLE);
					} else {
						btn_takeway_look.setVisibility(View.GONE);
					}
					break;
				default:
					Log.w("MainActivity", "MyHandler::handleMessage: Unknown message: " + msg.what);
			}
		}
	}

	@Override
	public void onStatus(int status) {
		Log.d("MainActivity", "onMirrorStarted()---");
		// The progress is hidden half a second after the status arrives. Only mirror mode AUDIO_VIDEO opens
		// the mirror activity.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideLoadingProgress();
			}
		}, 500);

		if(MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_VIDEO) {
            MirrorView.startMirrorActivity(this,status);
        }
	}

	@Override
	public void onRefresh() {
		Log.d("MainActivity", "onMirrorCompletion()---");
        // Codes E_CODE_TV_STR, E_CODE_TV_4K, E_CODE_TV_LIMIT and E_CODE_TV_BT_MUSIC each select a
        // format string whose argument is the listen label in audio-only mode and the take-look
        // label otherwise. Code E_CODE_TV_FORCE shows nothing.
        int mirrorErrorCode = MirrorView.getInstance().getMirrorErrorCode();
        boolean audioMode = MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY;
        if(mirrorErrorCode==MirrorView.E_CODE_TV_LIMIT){
            showToast(String.format(audioMode ? (getString(R.string.mirror_tv_off_limit_text)) : (getString(R.string.mirror_tv_off_limit_text)), audioMode ? (getString(R.string.mirror_listen)) : (getString(R.string.control_take_look_text))));
        }else if(mirrorErrorCode == MirrorView.E_CODE_TV_4K){
            showToast(String.format(getString(R.string.mirror_tv_off_4k_text), audioMode ? (getString(R.string.mirror_listen)) : (getString(R.string.control_take_look_text))));
        }else if(mirrorErrorCode == MirrorView.E_CODE_TV_STR){
            showToast(String.format(getString(R.string.mirror_tv_off_str_text), audioMode ? (getString(R.string.mirror_listen)) : (getString(R.string.control_take_look_text))));
		}else if(mirrorErrorCode == MirrorView.E_CODE_TV_BT_MUSIC){
			showToast(String.format(getString(R.string.mirror_tv_off_bt_music_text), audioMode ? (getString(R.string.mirror_listen)) : (getString(R.string.control_take_look_text))));
		}else if(mirrorErrorCode == MirrorView.E_CODE_TV_FORCE){
			// closed normally, no toast
        }else{
			// A completion with no listed error code shows a toast only outside audio-only mode.
			if(!audioMode) {
                showToast(R.string.mirror_completion);
            }
		}
	}

	@Override
	public void onExit() {
		Log.d("MainActivity", "onMirrorError()---");
		hideLoadingProgress();
        int mirrorErrorCode = MirrorView.getInstance().getMirrorErrorCode();
        boolean audioMode = MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY;
		if(mirrorErrorCode == MirrorView.E_CODE_TV_LIMIT){
			showToast(String.format(getString(R.string.mirror_tv_off_limit_text), audioMode ? (getString(R.string.mirror_listen)) : (getString(R.string.control_take_look_text))));
		}else if(mirrorErrorCode == MirrorView.E_CODE_TV_4K){
			showToast(String.format(getString(R.string.mirror_tv_off_4k_text), audioMode ? (getString(R.string.mirror_listen)) : (getString(R.string.control_take_look_text))));
		}else if(mirrorErrorCode == MirrorView.E_CODE_TV_STR){
			showToast(String.format(getString(R.string.mirror_tv_off_str_text), audioMode ? (getString(R.string.mirror_listen)) : (getString(R.string.control_take_look_text))));
		}else if(mirrorErrorCode == MirrorView.E_CODE_TV_BT_MUSIC){
			showToast(String.format(getString(R.string.mirror_tv_off_bt_music_text), audioMode ? (getString(R.string.mirror_listen)) : (getString(R.string.control_take_look_text))));
		}else if(mirrorErrorCode == MirrorView.E_CODE_TV_FORCE){
			// closed normally, no toast
		}else{
			showToast(R.string.mirror_error);
		}
	}

	/**
	 * Each callback only posts a message, so list and view updates happen on the handler.
	 * onTvStateChanged shares MSG_TV_CHANGED with onTvChanged.
	 */
	private class TvStateListener extends ITvCallback.TvCallbackStub{

		@Override
		public void onTvFound(IppTvInfo tvInfo) {
			handler.sendEmptyMessage(MSG_TV_FOUND);
		}

		@Override
		public void onTvLost(IppTvInfo tvInfo) {
			handler.sendEmptyMessage(MSG_TV_LOST);
		}

		@Override
		public void onTvChanged(IppTvInfo tvInfo) {
			handler.sendEmptyMessage(MSG_TV_CHANGED);
			// A TV change also re-reports login info when a user is logged in.
			if(UserManager.getInstance(getApplicationContext()).isLoggedIn()){
				UnifiedUserManager.getInstance(getApplicationContext()).reportLoginInfo();
			}
		}

		@Override
		public void onTvStateChanged(IppTvInfo tiv) {
			handler.sendEmptyMessage(MSG_TV_CHANGED);
		}
	}

	private IppManager.ConnectCallback tvConnectCallback = new IppManager.ConnectCallback() {
		@Override
		public void onConnected(IppTvInfo tvInfo) {
			// On a successful connection the TV tab's VOD source is checked and the progress
			// hidden at once.
			refreshTvFragment();
			hideLoadingProgress();
			// One second later, the description is read and the same two button messages as in
			// updateConnectedTv are posted. A null description hides both buttons.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d("MainActivity", "ConnectTvCallback---onSuccess---check");
					TvDescriptionInfo tvDescriptionInfo = IppManager.getInstance().getTvController().getCachedTvDesc();
					if (tvDescriptionInfo == null) {
						handler.obtainMessage(MSG_FAR_VOICE_UPDATE, 0, 0).sendToTarget();
						handler.obtainMessage(MSG_IP_SWITCH, 0, 0).sendToTarget();
					} else {
						handler.obtainMessage(MSG_FAR_VOICE_UPDATE, tvDescriptionInfo.isSupportFarVoice() ? 1 : 0, 0).sendToTarget();
						handler.obtainMessage(MSG_IP_SWITCH, tvDescriptionInfo.isSupportMirror() ? 1 : 0, tvDescriptionInfo.isSupportFarVoice() ? 1 : 0).sendToTarget();// 控制主界面切换全局按钮
					}
				}
			}, 1000);
		}
	};

}

/*
 * Shows the live channels of one category, named by the "type" argument, or a list of hot
 * programmes when type equals the direct_hote string, and plays a tapped row on the connected TV.
 * Channel data is read from the shared static LANTvControl.huanChannelInfoMap, whose "epgTimeTag"
 * entry records when it was last loaded and how long it stays fresh. When the data is stale or
 * missing, a fetch is started through Fill_Fragment or GetHuanChannelInfo, and its result comes
 * back as messages to ClassfifyHandler, which fills the list. Because onCreateView and
 * setUserVisibleHint can run in either order, three flags make sure a fetch starts only once the
 * view exists and the page is visible.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.DirectHotAdapter;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.DirectHotProgrammeItem;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Category_Fragment extends Fragment {
	private static final String TAG = "Category_Fragment  RequestBroadcastCyf";

	/**
	 * Result codes for the hot-programme fetch; ClassfifyHandler tests them in the same switch as
	 * the Fill_Fragment codes.
	 */
	public static final int GET_HOT_PROGRAMM_SUCCESSS = 1200;
	public static final int GET_HOT_PROGRAMM_FAILED = 1201;

	private Context mContext;
	private DirectHomePageActivity mActivity;
	private ClassfifyHandler classifyhandler;
	private View HodeView;
	private ListView mListView; // 类型list
	private ListView hoteListView = null;
	private ClassifyListAdapter listviewadapter;
	private List<HuanChannelInfo> classifiedProgramList = null;

	private boolean ifFillInOnCreatView = false; // 用来标记onCreateView是否填充了ListView的数据，false表示未填充
	private boolean flag_ifonCreatViewExecFirst = false; // 用来记录onCreateView执行了没有
	private boolean flag_ifUserVisibleHintExecFirst = false; // 用来判断页面时用户可见还是还未创建视图的时候setUserVisibleHint放在oncreatview之前执行了

	/**
	 * Category name from the arguments; isDirectHot compares it with directHot to choose between
	 * the two list modes.
	 */
	private String type = "";
	private String directHot = "";

	private DirectHotAdapter directHotAdapter = null;

	private List<DirectHotProgrammeItem> directHotItems = null;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before any loading, so that a later setUserVisibleHint call knows the lists exist
		// and can be filled.
		flag_ifonCreatViewExecFirst = true;
		System.out.println("TV_Fragment onCreateView");
		HodeView = inflater.inflate(R.layout.direct_classify, container, false);
		mContext = getActivity();
		mActivity = getHomeActivity();
		mListView = (ListView) HodeView.findViewById(R.id.classifylistview);
		hoteListView = (ListView) HodeView.findViewById(R.id.hotlistview);

		Bundle bun = getArguments();

		if (mContext != null) {
			directHot = mContext.getResources().getString(
					R.string.direct_hote);
		}

		// Category name from the "type" argument.
		type = bun.getString("type");

		Config.debugPrint("Category_Fragment", "-------------type="+type);

		directHotItems = new ArrayList<DirectHotProgrammeItem>();

		// Fills the list at once when the cached data is fresh; otherwise a fetch starts here only
		// if the page was already made visible.
		initViewinonCreatView();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "点击了某个节目  position=  " + position);
				// Taps are ignored until a category list has been loaded.
				if (classifiedProgramList != null) {

					play(position);

				}

			}
		});

		hoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (directHotItems != null) {
					playHot(position);
				}

			}
		});

		return HodeView;

	}

	/**
	 * True only when both strings are non-null and equal.
	 */
	private boolean isDirectHot() {
		boolean res = false;
		if (directHot != null && type != null) {
			if (directHot.equals(type)) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Plays a hot item only when isTvSupport(isNeedTrunToLogin, null) is false. Any exception is printed and
	 * swallowed.
	 */
	private void playHot(int position) {
		if (LANTvControl.isConnectDevice()) {
			try {
				if (!VersionCompatibility.isTvSupport(VersionCompatibility.isNeedTrunToLogin, null)) {
					// A new PlayControlBar is created on each tap, before the static show and play
					// calls.
					new PlayControlBar(getActivity(), 0);

					DirectHotProgrammeItem item = directHotItems
							.get(position);

					HuanChannelInfo hotInfo = new HuanChannelInfo();
					hotInfo.setChannelName(item.getChannelName());
					hotInfo.setChannelCode(item.getChannelCode());
					hotInfo.setProgramName(item.getProgrammeName());
					hotInfo.setWikiTitle(item.getWikiTitle());
					// The TV channel index is looked up by channel name; a missing name or a null
					// value falls back to Config.netChannelStartIndex.
					if (LANTvControl.channelNameToIndexMap
							.containsKey(item.getChannelName())) {
						if (LANTvControl.channelNameToIndexMap.get(item
								.getChannelName()) != null) {
							hotInfo.setChannelIndex(LANTvControl.channelNameToIndexMap
									.get(item.getChannelName()));
						} else {
							hotInfo.setChannelIndex(Config.netChannelStartIndex);
						}
					} else {
						hotInfo.setChannelIndex(Config.netChannelStartIndex);
					}

					PlayControlBar.show();
					PlayControlBar.play(hotInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {

				ChToast.makeTextAtMiddleScreen(getActivity(),
						getResources().getText(R.string.bind_TV_notice)
								.toString(), Toast.LENGTH_SHORT);
				LANTvControl.tvPowerOn();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

		}
	}

	/**
	 * Follows the same connection and support checks as playHot but passes the stored
	 * HuanChannelInfo unchanged, and any exception is not caught here.
	 */
	private void play(int position) {
		if (LANTvControl.isConnectDevice()) {
			if (!VersionCompatibility.isTvSupport(VersionCompatibility.isNeedTrunToLogin, null)) {
				new PlayControlBar(getActivity(), 0);

				PlayControlBar.show();
				PlayControlBar
						.play(classifiedProgramList.get(position));
			}

		} else {

			ChToast.makeTextAtMiddleScreen(getActivity(),
					getResources().getText(R.string.bind_TV_notice)
							.toString(), Toast.LENGTH_SHORT);

			Log.i("devuser_", "TV 84");
			LANTvControl.tvPowerOn();

		}
	}

	/*
	 * 注意这个方法是：当用户可见时回调的，并且可能在oncreatview之前执行
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Config.debugPrint("Category_Fragment", "---type="+type+" isVisibleToUser="+isVisibleToUser);
		// Only a change to visible triggers work; hiding the page just passes the hint on to
		// super.
		if (isVisibleToUser) {
			flag_ifUserVisibleHintExecFirst = true;
			// If the view is not built yet, only flag_ifUserVisibleHintExecFirst is recorded, and
			// initViewinonCreatView later acts on it.
			if (flag_ifonCreatViewExecFirst) {
				// The hot page fetches again each time it becomes visible; a category page reloads
				// only if onCreateView did not fill it.
				if (isDirectHot()) {
					initViewinUserVisibleForDirectHot(true);
				} else {
					if (!ifFillInOnCreatView) { // onCreateView没有执行填充ListView的数据方法的话，那么我这里执行，如果执行了，那么ifFillInOnCreatView=ture
						// 以防执行两次

						initViewinUserVisible(true); // 填充ListView的数据
					} else {

						if (LANTvControl.huanChannelInfoMap.size() == 0) { // 网络获取失败
							ChToast.makeTextAtMiddleScreen(mContext, "欢网获取数据失败", Toast.LENGTH_SHORT);

						} else if (classifiedProgramList.size() == 0) {
							ChToast.makeTextAtMiddleScreen(mContext, "没有直播"
									+ type + "的频道", Toast.LENGTH_SHORT);
						}
					}

				}

			} else {
				System.out.println("flag_ifonCreatViewExecFirst == false");
			}

		}

		super.setUserVisibleHint(isVisibleToUser);

	}

	/**
	 * Returns null when the host activity is not a DirectHomePageActivity.
	 */
	private DirectHomePageActivity getHomeActivity() {
		DirectHomePageActivity mianActivity = null;
		if (getActivity() instanceof DirectHomePageActivity) {
			mianActivity = (DirectHomePageActivity) getActivity();
		}
		return mianActivity;
	}

	/*
	 * oninCreateView界面填充
	 */
	private void initViewinonCreatView() {
		/* 从map取出时间戳字段，跟当前时间比较 */
		if (LANTvControl.huanChannelInfoMap != null
				&& LANTvControl.huanChannelInfoMap.size() != 0) {
			// Data is fresh when the ms elapsed since timeTag is at most updateEPGTime, e.g.
			// timeTag 1,000,000, now 1,600,000, updateEPGTime 900,000 gives 600,000, which is
			// fresh.
			HuanChannelInfo channelinfo = LANTvControl.huanChannelInfoMap
					.get("epgTimeTag");
			if (channelinfo != null) {
				Calendar cal = Calendar.getInstance();
				long currysTime = cal.getTimeInMillis() - channelinfo.getTimeTag();
				if (currysTime <= channelinfo.getUpdateEPGTime()) { // 定时更新还没有过期
					if (isDirectHot()) {
						initViewinUserVisibleForDirectHot(false);
					} else {

						// Set even when the resulting list is empty, so becoming visible then
						// shows a toast instead of reloading.
						ifFillInOnCreatView = true; // 标记已经填充了ListView的数据
						GetHuanChannelInfo getClassifiedProgram = new GetHuanChannelInfo();
						classifiedProgramList = getClassifiedProgram
								.getChannelInfoListByType(type);
						if (classifiedProgramList != null
								&& classifiedProgramList.size() != 0) {
							listviewadapter = new ClassifyListAdapter(mContext,
									classifiedProgramList);
							mListView.setAdapter(listviewadapter);
							hoteListView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}

				} else { // 已经过期
					if (isDirectHot()) {
						initViewinUserVisibleForDirectHot(false);
					} else {
						// Left false so the next visible hint retries the load.
						ifFillInOnCreatView = false;
						initViewinUserVisible(false);
					}

				}
			} else {
				// 没有更新时间戳字段
				if (isDirectHot()) {
					initViewinUserVisibleForDirectHot(false);
				} else {
					ifFillInOnCreatView = false;
					initViewinUserVisible(false);
				}

			}

		} else {

			if (isDirectHot()) {
				initViewinUserVisibleForDirectHot(false);
			} else {
				ifFillInOnCreatView = false;
				initViewinUserVisible(false);
			}

		}

	}

	/*
	 * setUserVisibleHint界面填充
	 */
	private void initViewinUserVisible(boolean whitchuser) {
		// If the map is non-empty but has no "epgTimeTag" entry, the data is fetched as when it
		// has expired.
		if (LANTvControl.huanChannelInfoMap != null
				&& LANTvControl.huanChannelInfoMap.size() != 0) {
			HuanChannelInfo channelinfo = LANTvControl.huanChannelInfoMap
					.get("epgTimeTag");
			if (channelinfo != null) {
				Calendar cal = Calendar.getInstance();
				long currysTime = cal.getTimeInMillis() - channelinfo.getTimeTag();
				if (currysTime <= channelinfo.getUpdateEPGTime()) {
					GetHuanChannelInfo getClassifiedProgram = new GetHuanChannelInfo();
					classifiedProgramList = getClassifiedProgram
							.getChannelInfoListByType(type);
					// fill_listview also dismisses the progress dialog and shows a toast when the
					// list is empty.
					fill_listview();
				} else { // 已经过期，更新epg
					getdataFromWH(whitchuser);
				}
			} else {
				getdataFromWH(whitchuser);
			}
		} else {
			getdataFromWH(whitchuser);
		}
	}

	/**
	 * whitchuser is true when called on becoming visible. When false, a call from onCreateView
	 * fetches only if the page was already visible, so pages that have not been shown yet do not
	 * fetch. The outcome arrives on classifyhandler as a Fill_Fragment message code.
	 */
	private void getdataFromWH(boolean whitchuser) {
		if (whitchuser) {
			// A new handler replaces the field on each fetch.
			classifyhandler = new Category_Fragment.ClassfifyHandler();
			Fill_Fragment fill_prag = new Fill_Fragment(mContext,
					classifyhandler, mActivity.progressdiag);
			fill_prag.getdataFromWH();

		} else if (flag_ifUserVisibleHintExecFirst) {
			classifyhandler = new Category_Fragment.ClassfifyHandler();
			Fill_Fragment fill_prag = new Fill_Fragment(mContext,
					classifyhandler, mActivity.progressdiag);
			fill_prag.getdataFromWH();
		}
	}

	/**
	 * On success the category list replaces the hot list on screen. On an empty result, an empty
	 * shared map is reported as a failed fetch, and otherwise as having no channels of this type.
	 */
	private void fill_listview() {
		if (classifiedProgramList != null
				&& classifiedProgramList.size() != 0) {

			listviewadapter = new ClassifyListAdapter(mContext,
					classifiedProgramList);
			mActivity.progressdiag.dismiss();
			mListView.setAdapter(listviewadapter);
			hoteListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mActivity.progressdiag.dismiss();
			if (LANTvControl.huanChannelInfoMap.size() == 0) { // 网络获取失败

				ChToast.makeTextAtMiddleScreen(mContext, "欢网获取数据失败", Toast.LENGTH_SHORT);
			} else if (classifiedProgramList != null
					&& classifiedProgramList.size() == 0) {

				ChToast.makeTextAtMiddleScreen(mContext, "没有直播" + type + "的频道",
						Toast.LENGTH_SHORT);
			}

		}
	}

	/**
	 * Uses the same rule as getdataFromWH: always fetch when made visible, and from onCreateView
	 * only if the page was already visible.
	 */
	private void initViewinUserVisibleForDirectHot(boolean isVisible) {
		if (isVisible) {
			getHotProgramFromHW();
		} else if (flag_ifUserVisibleHintExecFirst) {
			getHotProgramFromHW();
		}
	}

	private void getHotProgramFromHW() {
		// The dialog is dismissed by the GET_HOT_PROGRAMM_SUCCESSS and GET_HOT_PROGRAMM_FAILED
		// branches of the handler.
		mActivity.progressdiag.show();
		classifyhandler = new ClassfifyHandler();

		GetHuanChannelInfo getProgramInfo = new GetHuanChannelInfo(
				classifyhandler);
		getProgramInfo.getWikiLiveHotSyn();
		Config.debugPrint("Category_Fragment", "------getHotProgramFromHW-------");
	}

	/*
	 * 公共界面接收类
	 */
	public class ClassfifyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread whose looper the handler was created on; here it is created from
			// fragment callbacks, so the views are touched on the main thread.
			switch (msg.what) {
			case Fill_Fragment.GETPROGRAMFORMHWSUCCESS: // 获取到欢网数据，适行填充界面
				// On success the refreshed shared map is queried again for this page's type.
				GetHuanChannelInfo getClassifiedProgram = new GetHuanChannelInfo();
				classifiedProgramList = getClassifiedProgram
						.getChannelInfoListByType(type);
				fill_listview();
				break;
			case Fill_Fragment.GETPROGRAMFORMHWFAILD: // 未获取到欢网数据
				mActivity.progressdiag.dismiss();
				ChToast.makeTextAtMiddleScreen(mContext, "欢网获取数据失败", Toast.LENGTH_SHORT);
				break;
			// Only reports the channel count and does not dismiss the progress dialog.
			case Fill_Fragment.GET_CHANNEL_CODE_FROM_TV_SUCCESS:
				ChToast.makeTextAtMiddleScreen(mContext, "频道个数"
						+ LANTvControl.myCodeList.size(), Toast.LENGTH_SHORT);
				break;
			case Fill_Fragment.GET_CHANNEL_CODE_FROM_TV_FAILED:

				mActivity.progressdiag.dismiss();
				ChToast.makeTextAtMiddleScreen(mContext, "从电视获取频道失败", Toast.LENGTH_SHORT);
				break;

			case Fill_Fragment.ALERT_UNCONNECT_TV:
				mActivity.progressdiag.dismiss();
				ChToast.makeTextAtMiddleScreen(
						mContext,
						mContext.getResources()
								.getText(R.string.bind_TV_notice).toString(), Toast.LENGTH_SHORT);
				break;

			case GET_HOT_PROGRAMM_SUCCESSS:
				refreshDirectHoteProgramme();
				break;
			case GET_HOT_PROGRAMM_FAILED:
				getHotProgrammeFailed();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 获取热播数据失败
	 */
	private void getHotProgrammeFailed() {
		mActivity.progressdiag.dismiss();
		ChToast.makeTextAtMiddleScreen(mContext, "欢网获取数据失败", Toast.LENGTH_SHORT);
	}

	/**
	 * 成功获取到热播后更新数据
	 */
	private void refreshDirectHoteProgramme() {
		Config.debugPrint("Category_Fragment", "------refreshDirectHoteProgramme-------");
		mActivity.progressdiag.dismiss();

		// A hot-programme result is ignored unless this page is the hot page.
		if (isDirectHot()) {
			directHotItems.clear();
			// Rebuilds the list from the static GetHuanChannelInfo.hotProgrammeItems. Each item's
			// channel name is replaced by the first codeInfoMap key whose entry has the same
			// channel code, found by a linear search under codeInfoMapLock; items with no match
			// keep their own name.
			for (int i = 0, size = GetHuanChannelInfo.hotProgrammeItems.size(); i < size; i++) {
				DirectHotProgrammeItem item = GetHuanChannelInfo.hotProgrammeItems
						.get(i);
				if (item != null) {

					String code = item.getChannelCode();
					synchronized (LANTvControl.codeInfoMapLock) {
						if (LANTvControl.codeInfoMap != null) {
							if (LANTvControl.codeInfoMap.size() > 0) {
								Set<String> channelNameList = LANTvControl.codeInfoMap
										.keySet();
								String channelName = "";
								Iterator<String> iterator = channelNameList
										.iterator();
								while (iterator.hasNext()) {
									channelName = iterator.next();
									if (LANTvControl.codeInfoMap
											.get(channelName) != null) {
										if (LANTvControl.codeInfoMap.get(
												channelName).getChannelCode()
												.equals(code)) {
											Config.debugPrint("Category_Fragment",
													"code ="+code);
											Config.debugPrint("Category_Fragment",
													"LANTvControl.codeInfoMap.get(channelName).getChannelCode()="+LANTvControl.codeInfoMap
														.get(channelName).getChannelCode());
											Config.debugPrint("Category_Fragment",
													"channelName ="+channelName);

											item.setChannelName(channelName);
											break;
										}
									}

								}
							}
						}
					}

				}
				// Null items are added too.
				directHotItems.add(item);
			}

			// A new adapter is built on each refresh, and the hot list replaces the category list
			// on screen.
			directHotAdapter = new DirectHotAdapter(mContext, directHotItems);
			hoteListView.setAdapter(directHotAdapter);

			hoteListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

	}
}

/*
 * Shows one menu level whose entries come from a JSON page description, and handles taps on those
 * entries. The host first calls setCurrentPageInfo with the JSON and a next-page listener.
 * onCreate parses that JSON into haveSubData and fills the adapter, and onCreateView binds the
 * list and reports the page's showName. Tapping an enabled entry either opens a deeper level
 * through the listener or, for dialog entries, fetches text from LANTvControl on a worker thread
 * that hands the result to mHandler to show a MenuAdapterDialog. When the TV pushes an update
 * through onIPPCallBack for a matching page name, the listed items are replaced.
 */
package com.syvovio.mscreensynergy.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.itemdata.ItemHaveSubData;
import com.syvovio.mscreensynergy.pagedata.PageData;
import com.syvovio.mscreensynergy.widget.MenuAdapterDialog;

@SuppressLint("ValidFragment")
public class ItemHasSubMenuFragment extends MenuBaseFragment implements AdapterView.OnItemClickListener {

	private String pageinfoStr;
	private ItemHaveSubData haveSubData;
	private MenuBaseAdapter baseAdapter;
	private Thread mThread;
	private ListView menuListView;
	
	/**
	 * Shared between the click handler, the worker thread and mHandler: the click sets
	 * selItemData, the worker writes dialogStr, and the handler reads it.
	 */
	ItemData selItemData = null;
	String dialogStr = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * showDialog runs there rather than on the worker thread. An empty or null dialogStr shows
	 * nothing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialogStr != null && !dialogStr.equals("")) {
				showDialog();
				super.handleMessage(msg);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseAdapter = new MenuBaseAdapter(getActivity());
		// setCurrentPageInfo must run before this, or pageinfoStr is null. The adapter is filled
		// without a change notification because no ListView uses it yet.
		paraseCurrentInfo(pageinfoStr);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View menuView = inflater.inflate(R.layout.listview_layout, null);

		menuListView = (ListView) menuView.findViewById(R.id.setting_menu);
		Log.v("MenuBaseAdapter", "onCreateView");
		menuListView.setAdapter(baseAdapter);
		menuListView.setOnItemClickListener(this);
		
		// This relies on paraseCurrentInfo having produced a non-null haveSubData in onCreate.
		eventListener.onDialogDismissCallBack(haveSubData.showName);
		return menuView;
	}

	/**
	 * 解析每级MENU页面需要解析得到替换自的需要的内容
	 * 
	 * @param jsonStr
	 *            当前MENU页面的json数据
	 */
	public void paraseCurrentInfo(String jsonStr) {
		haveSubData = (ItemHaveSubData) parseJson2Object(jsonStr,
				ItemHaveSubData.class);
		if (haveSubData != null) {
			if(haveSubData.mNextPageData != null) {
				if (haveSubData.mNextPageData != null) {
					baseAdapter.setInfoNotNotify(haveSubData.mNextPageData.items);
				}
			}
		}
	}

	/******************************** OVERRIDE Methods *********************************************/
	@Override
	public void updateCurrentPageInfo(String info) {
		haveSubData.mNextPageData = (PageData) parseJson2Object(info,PageData.class);
		baseAdapter.setInfoNotNotify(haveSubData.mNextPageData.items);
		baseAdapter.notifyDataSetChanged();
	}

	public void setCurrentPageInfo(String info, onNextPageListener listener) {
		this.pageinfoStr = info;
		this.pageListener = listener;
	}

	/**
	 * TODO 获取到点击事件需要显示的对话框的信息后 {@link #showDialog}() 显示对话框
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		selItemData = (ItemData) baseAdapter.getItem(position);
		// Entries with isEnable other than 1 ignore taps. Info, switch and progress entries stay
		// on this page and do nothing here. Only dialog entries trigger a fetch, and every other
		// type moves to the next level.
		if (selItemData.isEnable == 1) { 
			if (selItemData.type == DataType.item_dialog ||
					selItemData.type == DataType.item_info ||
					selItemData.type == DataType.item_switch ||
					selItemData.type == DataType.item_progress) {
				if (selItemData.type == DataType.item_dialog) {
					selItemData = haveSubData.mNextPageData.items.get(position);
					// The menu data is fetched on a separate thread, so the network call does not
					// block the thread delivering the click.
					mThread = new Thread(new getMenuDataRunnable());
					mThread.start();
				}
			} else {
				//跳转下一级
				pageListener.onNextInfoCallBack(haveSubData.mNextPageData.items.get(position), selItemData.type);
			}
		}
	}

	/**
	 * TODO 显示该级别目录的对话框
	 */
	private void showDialog() {
		// The fetch can finish after the fragment is detached, so a missing activity means no
		// dialog is shown.
		if (getActivity() == null) {
			return;
		}
		MenuAdapterDialog adapterDialog = new MenuAdapterDialog(getActivity(), dialogStr);
		adapterDialog.show();
	}

	@Override
	public void onIPPCallBack(String pagename,String info) {
		Log.v("MenuBaseAdapter","<<<<<<<<<<<<<<<"+pagename);
		// This is a containment test, not equality. For example, a current page named
		// "menu_picture" refreshes on a push for "picture". The adapter's stored item info is
		// cleared before the new items are loaded.
		if (haveSubData.getMNextPageData().name.contains(pagename)) {
			baseAdapter.deleteStoreItemInfo();
			updateCurrentPageInfo(info);
		}
	}

	/****************************** 内部类 ************************************/
	class getMenuDataRunnable implements Runnable {
		@Override
		public void run() {
			dialogStr = null;
			dialogStr = LANTvControl.getCurrentPageMenuData(selItemData.name, false);
			// The message carries no data; the handler reads dialogStr, which was written just
			// before.
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}

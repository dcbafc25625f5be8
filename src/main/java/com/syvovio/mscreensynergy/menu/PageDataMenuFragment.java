/*
 * Shows one menu page as a list, after parsing it from a JSON string into PageData, and forwards
 * taps to the right handler. Items that open a page or a source, and enabled options, go to the
 * page listener. Dialog items fetch text from the TV on a worker thread and show it through
 * mHandler. setCurrentPageInfo must run before onCreate, which parses the stored JSON, and
 * onCreateView reads pageData by then. onIPPCallBack reparses the page and refreshes the list when
 * a pushed page name contains this page's name.
 */
package com.syvovio.mscreensynergy.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.pagedata.PageData;
import com.syvovio.mscreensynergy.widget.MenuAdapterDialog;

/**
 * 子菜单数据UI处理
 * 用于控制显示底层子菜单的方式
 */
@SuppressLint("ValidFragment")
public class PageDataMenuFragment extends MenuBaseFragment implements AdapterView.OnItemClickListener ,View.OnClickListener{
	private PageData pageData;
	private static String pageName = null;
	private Button AllSettingMenuBtn;
	private String pageInfoStr;//保存底层页面对戏那个
	private Thread mThread;//请求TV 相关数据的Thread
	ItemData selItemData = null;
	String dialogStr  = null;
	
	/**
	 * Runs on the thread that created the fragment, so showDialog touches views there after
	 * getData has written dialogStr. The message content is ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showDialog();
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseAdapter = new MenuBaseAdapter(getActivity());
		// Fills the adapter created just above, so the adapter must exist before this call.
		updateCurrentPageInfo(pageInfoStr);
	}
	
	/**
	 * 设置当前页面信息
	 * @param json：JSON串
	 */
	@Override
	public void setCurrentPageInfo(String json,onNextPageListener listener){
		// Only stores the values, and parsing waits for onCreate, so this must be called before
		// the fragment is created.
		pageInfoStr = json;
		pageListener = listener;
	}
	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View menuView = inflater.inflate(R.layout.listview_layout, null);
		menuListView = (ListView) menuView.findViewById(R.id.setting_menu);
		
		AllSettingMenuBtn = (Button)menuView.findViewById(R.id.all_setting_btn);
		menuListView.setAdapter(baseAdapter);
		menuListView.setOnItemClickListener(this);
		AllSettingMenuBtn.setOnClickListener(this);
		eventListener.onDialogDismissCallBack(pageData.getName());
		// The all-settings button is shown and made clickable only when the page name contains the
		// normal_setting string. Otherwise it keeps the state set by the layout.
		if(pageData.name.contains(getActivity().getResources().getString(R.string.normal_setting))){
			AllSettingMenuBtn.setVisibility(View.VISIBLE);
			AllSettingMenuBtn.setClickable(true);
		}
		return menuView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the row position. The adapter rows come from pageData.items, so the same index
		// hands the original item to the listener.
		ItemData data = (ItemData) baseAdapter.getItem(arg2);
		// Options are followed only when isEnable is 1. A disabled option, like any type not named
		// here, does nothing unless it is a dialog item.
		if(data.type ==DataType.item_havesub||data.type==DataType.item_source||(data.type == DataType.item_option&& data.isEnable == 1)){
			pageListener.onNextInfoCallBack(pageData.items.get(arg2), data.type);
		}else if(data.type ==DataType.item_dialog){
			selItemData = pageData.items.get(arg2);
			// The TV request runs off the main thread. selItemData is stored first because getData
			// reads it.
			mThread = new Thread(new getData());
			mThread.start();
		}
	}

	private  void showDialog(){
		// Missing or empty text shows nothing, and when getActivity is null the dialog is skipped.
		if(dialogStr!=null&&!dialogStr.equals("")&&getActivity()!=null){
			MenuAdapterDialog adapterDialog = new MenuAdapterDialog(getActivity(),dialogStr);
			adapterDialog.show();
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void updateCurrentPageInfo(String json) {
		// Replaces pageData. The list is refreshed only when parsing yields a page with items;
		// otherwise the adapter keeps its previous rows.
		pageData = (PageData) parseJson2Object(json,PageData.class); 
        if (pageData!=null && pageData.items !=null) {
            baseAdapter.setInfoList(pageData.items);
        }
	}

	/**
	 * 更新当前页面信息
	 */
	@Override
	public void onIPPCallBack(String pageName, String json) {
        // Matches by containment, so a pushed page whose name includes this page's name also
        // refreshes it.
        if (pageName.contains(pageData.name)) {
			updateCurrentPageInfo(json);
		}
	}

	@Override
	public void onClick(View v) {
		// This local pageName shadows the static field. The same string serves as both text fields
		// of the page item built here.
		String pageName = getActivity().getResources().getString(R.string.normal_setting_menu);
		ItemData data = new ItemData(pageName, 0, pageName, DataType.page);
		pageListener.onNextInfoCallBack(data, DataType.page);	
	}
	class getData implements Runnable{
		@Override
		public void run() {
			if(selItemData!=null){
				// Blocking call to the TV. The result is handed over through the shared field and
				// shown by mHandler.
				dialogStr = LANTvControl.getCurrentPageMenuData(selItemData.name, false);
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}

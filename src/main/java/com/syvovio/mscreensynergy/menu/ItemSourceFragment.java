/*
 * Shows the TV's input sources as a single-choice list and sends a newly chosen source to the TV.
 * setCurrentPageInfo stores the JSON, and onCreate parses it into sourceData and gives
 * OptionDataAdapter the source names, their hasSignal flags and the current index. A tap on a
 * different row updates the selection and sends the serialized sourceData through LANTvControl on
 * a worker thread. TV pushes and updateCurrentPageInfo do nothing here.
 */
package com.syvovio.mscreensynergy.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.itemdata.ItemSourceData;
import com.syvovio.mscreensynergy.menu.adapter.OptionDataAdapter;

public class ItemSourceFragment extends MenuBaseFragment implements
		AdapterView.OnItemClickListener {

	private OptionDataAdapter dataAdapter;
	private String pageInfo;
	private Thread mThread;
	private ItemSourceData sourceData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataAdapter = new OptionDataAdapter(getActivity());
		paraseCurrentInfo(pageInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View menuView = inflater.inflate(R.layout.listview_layout, null);
		menuListView = (ListView) menuView.findViewById(R.id.setting_menu);
		menuListView.setAdapter(dataAdapter);
		menuListView.setOnItemClickListener(this);
		eventListener.onDialogDismissCallBack(sourceData.showName);
		return menuView;
	}

	@Override
	public void updateCurrentPageInfo(String json) {
	}

	public void paraseCurrentInfo(String json) {
		sourceData = (ItemSourceData) parseJson2Object(json, ItemSourceData.class);
		// hasSignal fills the per-row flag list that the option page fills with all true values,
		// so each source's own flag reaches the adapter.
		dataAdapter.setPageInfo(sourceData.sourceNames, sourceData.hasSignal, sourceData.value);
	}

	@Override
	public void setCurrentPageInfo(String info, onNextPageListener listener) {
		this.pageListener = listener;
		pageInfo = info;
	}

	@Override
	public void onIPPCallBack(String pagename, String info) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Re-selecting the current source does nothing. Otherwise the adapter, sourceData.value
		// and the sent JSON all take the new index together.
		if (sourceData.value != position) {
			dataAdapter.setAdapterSelectItem(position);
			sourceData.value = position;
			// The JSON is built before the thread starts, so the worker sends the state as it was
			// at this tap.
			final String jsonData = JsonUtil.toJson(sourceData, ItemSourceData.class);
			mThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					LANTvControl.setConnectReq2TV(sourceData.name, jsonData);
					
				}
			});
			mThread.start();
			
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}

/*
 * Shows a single-choice list of option values for one TV setting and sends a new choice to the TV.
 * setCurrentPageInfo stores the JSON, and onCreate parses it into optionData and hands the values,
 * one flag per value, and the current index to OptionDataAdapter. A tap on a different row updates
 * the adapter and optionData.value, then sends the serialized optionData through LANTvControl on a
 * worker thread. TV pushes and updateCurrentPageInfo leave the page unchanged.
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
import com.syvovio.mscreensynergy.itemdata.ItemOptionData;
import com.syvovio.mscreensynergy.menu.adapter.OptionDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemOptitionFragment extends MenuBaseFragment implements AdapterView.OnItemClickListener {
	private OptionDataAdapter dataAdapter;
	private String pageInfo;
	private Thread mThread;
	private ItemOptionData optionData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataAdapter = new OptionDataAdapter(getActivity());
		paraseCurrentInfo(pageInfo);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View menuView = inflater.inflate(R.layout.listview_layout, null);
		menuListView = (ListView) menuView.findViewById(R.id.setting_menu);
		menuListView.setAdapter(dataAdapter);
		menuListView.setOnItemClickListener(this);
		
		eventListener.onDialogDismissCallBack(optionData.showName);
		return menuView;
	}

	@Override
	public void updateCurrentPageInfo(String json) {}

	public void paraseCurrentInfo(String json) {
		// This needs pageInfo to hold valid JSON; a null result fails on optionData.values in the
		// next line.
		optionData = (ItemOptionData) parseJson2Object(json, ItemOptionData.class);
		List<Boolean> flagLists = new ArrayList<Boolean>();
		// Every option gets a true flag. For example, three values give [true, true, true].
		for (int i = 0; i < optionData.values.size(); i++) {
			flagLists.add(true);
		}
		dataAdapter.setPageInfo(optionData.values, flagLists, optionData.value);
	}

	@Override
	public void setCurrentPageInfo(String info, onNextPageListener listener) {
		this.pageListener = listener;
		pageInfo = info;
	}

	@Override
	public void onIPPCallBack(String pagename, String info) {}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// Tapping the row that is already selected sends nothing. With value 1, tapping row 2 sets
		// value to 2 and sends it.
		if (optionData.value != position) {
			dataAdapter.setAdapterSelectItem(position);
			optionData.value = position;
			// Serialized before the thread starts, so the sent JSON matches the selection just
			// made.
			final String jsonData = JsonUtil.toJson(optionData, ItemOptionData.class);
			mThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					LANTvControl.setConnectReq2TV(optionData.name, jsonData);
					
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

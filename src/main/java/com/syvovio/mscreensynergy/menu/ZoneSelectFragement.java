/*
 * Time-zone page. JSON passed to setCurrentPageInfo is parsed into ItemZoneData in onCreate, and
 * its city info list is first shown with one row per province. Tapping a province replaces the
 * rows with that province's cities in the same list. Tapping a city stores its name in zoneData,
 * serialises the whole object back to JSON and sends it to the TV on a new thread. It then asks
 * the event listener to go back.
 */
package com.syvovio.mscreensynergy.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.CityInfo;
import com.syvovio.mscreensynergy.basedata.DataType;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.itemdata.ItemZoneData;

import java.util.ArrayList;
import java.util.List;

/**
 * 时区设置
 */
public class ZoneSelectFragement extends MenuBaseFragment implements AdapterView.OnItemClickListener {
	private ItemZoneData zoneData;
	private String  pageInfo;
	private Thread cityThread;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseAdapter = new MenuBaseAdapter(getActivity());
		updateCurrentPageInfo(pageInfo);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View cityView = inflater.inflate(R.layout.listview_layout, null);
		menuListView = (ListView) cityView.findViewById(R.id.setting_menu);
		menuListView.setAdapter(baseAdapter);
		menuListView.setOnItemClickListener(this);
		eventListener.onDialogDismissCallBack(zoneData.showName);
		return cityView;
	}
	
	@Override
	public void updateCurrentPageInfo(String json) {  
		zoneData = (ItemZoneData) parseJson2Object(json, ItemZoneData.class);
		// Rows come straight from zoneData, so parsing must yield an object with mCityInfoList
		// set.
		baseAdapter.setInfoList(BindProvice());
	}
	@Override
	public void setCurrentPageInfo(String json,onNextPageListener listener) {  
		pageListener =  listener;
		pageInfo = json;
	}
	@Override
	public void onIPPCallBack(String pageName, String json) {  }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ItemData data  = (ItemData)baseAdapter.getItem(arg2);
		// Any row that is not a province is treated as a city; the list only ever holds these two
		// types.
		if(data.type ==DataType.item_zone_provice){
			baseAdapter.setInfoList(BindCitys(data.name));
		}else{
			// Written before the thread starts so the serialised JSON carries the chosen city.
			zoneData.cityName = data.name;
			cityThread = new Thread(new Runnable() {
				@Override
				public void run() {
					String  cityJson = JsonUtil.toJson(zoneData, ItemZoneData.class);
					LANTvControl.setConnectReq2TV(zoneData.showName, cityJson);
				}
			});
			cityThread.start();
			// Going back does not wait for the send thread to finish.
			eventListener.onFragmentBackEvent();
		}
	}
	
	private List<ItemData> BindProvice(){
		List<ItemData> lisDatas = new ArrayList<ItemData>();
		// One province row per CityInfo, in list order.
		for(int i = 0;i<zoneData.mCityInfoList.size();i++){
			lisDatas.add(new ItemData(zoneData.mCityInfoList.get(i).getName(), 0, zoneData.mCityInfoList.get(i).getName(), DataType.item_zone_provice));
		}
		return lisDatas;
	}
	private List<ItemData> BindCitys(String provices){
		List<ItemData> lisItemDatas = new ArrayList<ItemData>();
		// The tapped name came from BindProvice over the same list, so the first equal name is
		// used. For example, with provinces [A, B], tapping B gives breakpoint 1 and lists B's
		// cities.
		int breakpoint = -1;
		for(int i = 0;i<zoneData.mCityInfoList.size();i++){
			if(zoneData.mCityInfoList.get(i).name.equals(provices)){
				breakpoint = i;
				break;
			}
		}
		CityInfo info = zoneData.mCityInfoList.get(breakpoint);
		for(int j = 0;j<info.getInfos().size();j++){
			lisItemDatas.add(new ItemData(info.getInfos().get(j).name, 0, info.getInfos().get(j).name, DataType.item_zone_city));
		}
		return lisItemDatas;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}

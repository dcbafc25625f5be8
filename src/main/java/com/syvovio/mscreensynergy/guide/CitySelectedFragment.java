/*
 * Guide page where the user picks a province and then a city, and the choice is sent to the
 * connected TV. onCreate fetches the zone data at once when a device is connected; otherwise it
 * shows a waiting dialog and waits for onIppDeviceFindService. The fetch runs on a thread, stores
 * the reply in pageInfo and posts to mHandler, whose updateCurrentPageInfo parses it into zoneData
 * and fills the adapter with provinces. Adapter callbacks switch between the province and city
 * lists and record the city, and the OK button sends zoneData to the TV and moves to the app-list
 * page.
 */
package com.syvovio.mscreensynergy.guide;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.basedata.CityInfo;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.itemdata.ItemZoneData;
import com.syvovio.mscreensynergy.requestbroadcast.HttpOnStatus;
import com.syvovio.mscreensynergy.tools.SharedPref;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CitySelectedFragment extends BaseFragment implements View.OnClickListener {
    private ListView citListView;
    private GuideBaseAdapter baseAdapter;
    private Button next_btn;
    private ItemZoneData zoneData;
    private Thread mThread;
    private String pageInfo;
    private TextView proviceTextView;
    private RelativeLayout layout;
    private RelativeLayout list_layout;
    private SharedPref sharedPref;
    private boolean current_city = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(GuideFragementActivity.guideContext, "chiq_preference");
        baseAdapter = new GuideBaseAdapter(GuideFragementActivity.guideContext, cityPageListener);
        if (LANTvControl.getConnectDevice() != null)
            getCurrentPageData();
        else
            dialogEventListener.onDialogShowEvent("设备接入过程中...");
    }

    GuideBaseAdapter.onSelCityPageListener cityPageListener = new GuideBaseAdapter.onSelCityPageListener() {
        @Override
        public void onNextCallback(List<CityInfo> ciInfos, String name) {
            // A province was tapped: the header showing its name appears, and the list switches to
            // that province's cities in selection mode.
            layout.setVisibility(View.VISIBLE);
            proviceTextView.setText(name);
            baseAdapter.setPageInfo(ciInfos, false);
        }

        @Override
        public void onCitySel(String city) {
            // Only the name is written into zoneData; it is the value later handed to
            // onTurn2ApkListPage and serialized to the TV.
            zoneData.cityName = city;
        }
    };

    HttpOnStatus onStatus = new HttpOnStatus() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(String result) {
            try {
                // Stores true under user_head_register_result only when the reply's code field
                // equals "1000". Any other code, a missing field or unparsable JSON stores false.
                if (new JSONObject(result).getString("code").equals("1000")) {
                    sharedPref.putBoolean("user_head_register_result", true);
                } else {
                    sharedPref.putBoolean("user_head_register_result", false);
                }
            } catch (Exception e) {
                sharedPref.putBoolean("user_head_register_result", false);
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initFragmentValue() {
        zoneData = (ItemZoneData) parseJsonToBean(pageInfo, ItemZoneData.class);
        // A null parse result leaves the list empty and zoneData null, which makes the OK button
        // take the "N" path.
        if (zoneData != null)
            baseAdapter.setPageInfo(zoneData.mCityInfoList, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View cityView = inflater.inflate(R.layout.city_sel_layout, null);
        initUIValue(cityView);
        citListView.setAdapter(baseAdapter);
        return cityView;
    }

    private void initUIValue(View view) {
        citListView = (ListView) view.findViewById(R.id.city_list);
        next_btn = (Button) view.findViewById(R.id.ok_btn);
        list_layout = (RelativeLayout) view.findViewById(R.id.list_layout);
        layout = (RelativeLayout) view.findViewById(R.id.provice_layout);
        proviceTextView = (TextView) view.findViewById(R.id.provice_name);
        next_btn.setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    private void getCurrentPageData() {
        dialogEventListener.onDialogShowEvent("加载城市列表...");
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // pageInfo is assigned before the message is sent, so by the time the handler
                // calls updateCurrentPageInfo the field holds the reply. updateCurrentPageInfo
                // ignores its own argument, and initFragmentValue reads this field instead.
                pageInfo = LANTvControl.getCurrentPageMenuData("地区设置", false);
                Log.v("CitySelectedFragment", "getCurrentPageData<<<<<<<<<" + pageInfo);
                Message msg = mHandler.obtainMessage();
                mHandler.sendMessage(msg);
            }
        });
        mThread.start();
    }

    @Override
    public void registerPageClickListener(onPageClickListener listener,
                                          String pageData) {
        pageClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok_btn) {
            if (zoneData == null)
                pageClickListener.onTurn2ApkListPage("N");
            else {
                mThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The TV request runs on its own thread while the navigation below happens
                        // at once, without waiting for the send to finish.
                        LANTvControl.setConnectReq2TV(zoneData.name, JsonUtil.toJson(zoneData, ItemZoneData.class));
                    }
                });
                mThread.start();

                pageClickListener.onTurn2ApkListPage(zoneData.cityName);
            }
        } else if (view.getId() == R.id.provice_layout) {
            // Tapping the header hides it, whitens the list area and goes back to the province
            // list in navigation mode.
            layout.setVisibility(View.GONE);
            list_layout.setBackgroundColor(Color.WHITE);
            baseAdapter.setPageInfo(zoneData.mCityInfoList, true);
        }
    }

    @Override
    public void IPPCallBack(String pagename, String data) {
    }

    @Override
    public void updateCurrentPageInfo(String pageInfo) {
        dialogEventListener.onDialogDismissEvent();
        initFragmentValue();
    }

    @Override
    public void onIppDeviceFindService(boolean result) {
        String deviceName = sharedPref.getString("connect_tvinfo_guide", "");
        // The stored device name defaults to empty, so without a saved name the fetch runs only if
        // the connected device's name is also empty.
        if (result && LANTvControl.getConnectDevice().mName.equals(deviceName)) {
            getCurrentPageData();
        }

    }

}

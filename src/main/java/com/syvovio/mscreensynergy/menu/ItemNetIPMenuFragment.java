/*
 * Edits a network IP settings page and sends the edited values to the TV. setCurrentPageInfo keeps
 * the page JSON, and onCreate parses it into netIPData and hands it to NetIPAdapter. Pressing the
 * ok button serializes the adapter's current values and sends them on a worker thread, but only
 * when they differ from the last JSON seen. A TV push whose page name exactly equals
 * netIPData.name reloads the adapter.
 */
package com.syvovio.mscreensynergy.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.collect.JsonUtil;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.intf.onNextPageListener;
import com.syvovio.mscreensynergy.itemdata.ItemNetIPData;
import com.syvovio.mscreensynergy.menu.adapter.NetIPAdapter;

public class ItemNetIPMenuFragment extends MenuBaseFragment implements View.OnClickListener {
	private NetIPAdapter ipAdapter;
	private String pageInfo;
	private Thread mThread;
	private ItemNetIPData netIPData;
	private Button ok_btnButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ipAdapter = new NetIPAdapter(getActivity());
		// pageInfo must already be set by setCurrentPageInfo. A parse that yields null leaves the
		// adapter unfilled, and onCreateView then fails on netIPData.showName.
		updateCurrentPageInfo(pageInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View menuView = inflater.inflate(R.layout.netip_layout, null);
		menuListView = (ListView) menuView.findViewById(R.id.ip_list);
		ok_btnButton = (Button) menuView.findViewById(R.id.ok_btn);
		ok_btnButton.setOnClickListener(this);
		menuListView.setAdapter(ipAdapter);
		
		eventListener.onDialogDismissCallBack(netIPData.showName);
		ok_btnButton.setVisibility(View.VISIBLE);
		return menuView;
	}

	@Override
	public void updateCurrentPageInfo(String json) {
		netIPData = (ItemNetIPData) parseJson2Object(json, ItemNetIPData.class);
		if(netIPData != null) {
			ipAdapter.setItemDataLists(netIPData);
		}
	}

	@Override
	public void setCurrentPageInfo(String info, onNextPageListener listener) {
		// Only the JSON is kept; this page never opens a deeper level, so the listener is not
		// stored.
		this.pageInfo = info;
	}

	@Override
	public void onIPPCallBack(String pagename, String info) {
		Log.v("ipp callback", "<<<<<<<<<<<<<<<"+pagename);
		if (pagename.equals(netIPData.name)) {
			updateCurrentPageInfo(info);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
    	switch (id) {
		case R.id.ok_btn:
			ItemNetIPData netIPData = ipAdapter.getSetIpData();
			String infoString = JsonUtil.toJson(netIPData, ItemNetIPData.class);
			// pageInfo starts as the page JSON and afterwards holds the last sent JSON. Pressing
			// ok again with unchanged values therefore sends nothing.
			if (!infoString.equals(pageInfo)) {
				pageInfo = infoString;
				sendIP2TV(netIPData.name,infoString);
			}
		default:
			break;
		}
	}
	
	/**
	 * Both arguments are passed through unchanged to LANTvControl.setConnectReq2TV on a new
	 * thread. mThread keeps only the most recent one.
	 */
	private void sendIP2TV(final String info,final String name) {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				LANTvControl.setConnectReq2TV(info, name);
			}
		});
		mThread.start();
	}
}

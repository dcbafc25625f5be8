/*
 * Shows a two-choice network page with the first option preselected and parses the page JSON given
 * at registration into GuidePageData. The parsed data becomes
 * GuideFragementActivity.guidePageData. Its TV name, soft-AP SSID and password are saved under the
 * keys NetConnectingFragment reads. The next button reports the choice through onNetSelCallBack.
 */
package com.syvovio.mscreensynergy.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.pagedata.GuidePageData;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.widget.ChToast;

/**
 * 网络设置类
 *
 */
public class NetWorkSetFragment extends BaseFragment implements View.OnClickListener{
	private ImageView 		cableImageView;
	private ImageView		wifiImageView;
	private Button 			next_stepButton;
	
	private String nextPageSel = null;
	
	private GuidePageData 	pageData;
	/**
	 * false matches the first checkbox, whose image onCreateView sets as selected.
	 */
	private boolean			wifisel = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View 	selView = inflater.inflate(R.layout.net_connect_select, null);
		
		cableImageView = (ImageView)selView.findViewById(R.id.checkbox);
		wifiImageView  = (ImageView)selView.findViewById(R.id.wifi_checkbox);
		cableImageView.setImageResource(R.drawable.checkbox_selecten);
		
		cableImageView.setOnClickListener(NetWorkSetFragment.this);
		wifiImageView.setOnClickListener(NetWorkSetFragment.this);
		
		next_stepButton = (Button)selView.findViewById(R.id.next_btn);
		next_stepButton.setOnClickListener(NetWorkSetFragment.this);
		
		return selView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void IPPCallBack(String currentPageInfo, String ippCallBackInfo) {
		
	}
	
	private void updateView() {
		try {
			// On an exception pageData keeps its earlier value, so the listener is asked for page
			// info only when nothing has parsed yet or the parser returned null.
			pageData = (GuidePageData)parseJsonToBean(pageInfoStr, GuidePageData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(pageData == null) {
			if(pageClickListener != null)
				pageClickListener.onGetGuidePageInfo();
		}else {
			// Shared so NetConnectingFragment's send2TV can take items by index from it.
			GuideFragementActivity.guidePageData = pageData;
			StoreCurrentGuidePageINFO(pageData);
		}
	}
	
	// Store guide info.
	private void StoreCurrentGuidePageINFO(GuidePageData pagedata) {
		if(pagedata != null) {
			SharedPref sharedPref = new SharedPref(GuideFragementActivity.guideContext, "chiq_preference");
			sharedPref.putString("connect_tvinfo_guide", pagedata.getlocalName());
			sharedPref.putString("sofap_info_guide", pagedata.getSSID());
			sharedPref.putString("soft_ap_pwd", pagedata.getPassWord());
		}
	}
	

	@Override
	public void registerPageClickListener(onPageClickListener listener, String str) {
		pageClickListener = listener;
		pageInfoStr   	  = str;
		
		updateView();
	}
	
	@Override
	public void onIppDeviceFindService(boolean isMatch) {
		
	}
	
	@Override
	public void updateCurrentPageInfo(String str) {
		
	}
	
	@Override
	public void onClick(View v) { // 下一步网络页面
		
		// Until page info has arrived, every click, checkbox or next, only shows a toast.
		if(pageInfoStr == null)
		{
			ChToast.makeTextAtMiddleScreen(getActivity(), getResources().getString(R.string.connect_tv), Toast.LENGTH_SHORT);
			return;
		}

		if(v.getId() == R.id.next_btn){
			pageClickListener.onNetSelCallBack(wifisel);
		
		} else {
			if(v.getId() == R.id.checkbox ) { // 有线网络
				wifisel = false;
			}else if(v.getId() == R.id.wifi_checkbox){ //无线网络
				wifisel = true;
			}
			// The cast holds because only the two checkboxes reach this branch; the next button is
			// handled above.
			updateCurrentView((ImageView)v);
		}
	}
	
	private void updateCurrentView(ImageView v) {
		// Both are reset first so exactly one image shows as selected.
		cableImageView.setImageResource(R.drawable.checkbox_unselect);
		wifiImageView.setImageResource(R.drawable.checkbox_unselect);
		
		v.setImageResource(R.drawable.checkbox_selecten);
	}
}

/*
 * Shows videos related to the current one in a grid on the detail screen. onCreateView takes the
 * activity's relatedList object itself and builds the adapter on it. Because the list is shared,
 * showRelated only has to tell the adapter the data changed.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syvovio.mscreensynergy.R;

import java.util.HashMap;
import java.util.List;

public class VideoDFragmentRelated extends Fragment {
	
	private GridView relatedGridView;		//相关点播的GridView
    private VideoDRelatedAdapter relatedAdapter;		//相关点播的适配器
    private List<HashMap<String, Object>> relatedList;		//相关点播信息
    
    private View HoldView = null; 
    private Context mContext;
    private VideoDetailActivity mActivity;        	//VideoDetailActivity
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();	
		// The host activity must be a VideoDetailActivity, and any other host fails at this cast.
		mActivity=(VideoDetailActivity)mContext;
		relatedList=mActivity.relatedList;
		HoldView = inflater.inflate(R.layout.vdetail_related_layout, container, false);
		initView();	
		
		return HoldView;
	}
	

    /** 初始化控件  **/
	private void initView(){
		relatedGridView=(GridView ) HoldView.findViewById(R.id.relatedGridView);
		relatedAdapter=new VideoDRelatedAdapter(mContext, relatedList);
		relatedGridView.setAdapter(relatedAdapter);
	}
	

	
	/**
	 * Call this after the activity has updated relatedList, and only after onCreateView, since
	 * relatedAdapter is set only there.
	 */
	public void showRelated(){
		relatedAdapter.notifyDataSetChanged();
	}

}

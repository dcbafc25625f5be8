/*
 * Shows the video summary text on the detail screen.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

public class VideoDFragmentIntro  extends Fragment  {
	
	
	private TextView summaryText;
	 
	private View HoldView = null;
	  
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HoldView = inflater.inflate(R.layout.vdetail_intro_layout, container, false);
		initView();


		return HoldView;
	}
	

    /** 初始化控件  **/
	private void initView(){
		summaryText=(TextView)HoldView.findViewById(R.id.summaryText);	
	}
	
	/**
	 * Needs onCreateView to have run first, since summaryText is assigned only there.
	 */
	public void setSummary(String str){
		String blankStr="\t\t\t";
		// All whitespace, including line breaks, is removed and three tabs are prepended as an
		// indent, so "A b\nc" becomes three tabs followed by "Abc".
		String newStr=blankStr.concat(str.replaceAll("\\s", ""));
		summaryText.setText(newStr);
	}


}

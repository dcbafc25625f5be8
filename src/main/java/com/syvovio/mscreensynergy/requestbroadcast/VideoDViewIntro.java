/*
 * Inflates the introduction layout and shows a summary in its text view, prefixed with three tabs
 * as an indent.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

public class VideoDViewIntro extends RelativeLayout {
	private TextView summaryText;
	public int summaryHeight = 0;
	
	public VideoDViewIntro(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dirreq_intro_layout,this);
		initView();
	}
	
	private void initView(){
		summaryText = (TextView) findViewById(R.id.summaryText);		
	}
	public void setSummary(String str) {
		String blankStr = "\t\t\t";
		// Every whitespace character is removed, including spaces between words: "a b\nc" becomes
		// "\t\t\tabc".
		String newStr = blankStr.concat(str.replaceAll("\\s", ""));
		summaryText.setText(newStr);
	}
}

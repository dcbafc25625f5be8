/*
 * Builds the trailing widgets for settings rows: arrow and check images, switches, progress bars,
 * IP inputs and text views, several of them from JSON that JsonUtil parses into ItemOptionData or
 * ItemInfoData. getInstance hands out one shared instance, and each view is created with the
 * static context stored by the latest getInstance call. The builders that take a JSON string
 * return null when that string is null or does not parse.
 */
package com.syvovio.mscreensynergy.menu;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.itemdata.ItemInfoData;
import com.syvovio.mscreensynergy.itemdata.ItemOptionData;
import com.syvovio.mscreensynergy.widget.IPInputEditTextView;
import com.syvovio.mscreensynergy.widget.SettingMenuProgressBar;
import com.syvovio.mscreensynergy.widget.SlipSwitch;

public class MenuBaseViewManger {
	private static Context mContext;
	private static MenuBaseViewManger viewManger;
	private static LANTvControl tvControl;
	private	String jsonData;

	/**
	 * Lazy singleton without locking; the stored context is overwritten on every call, even when
	 * the instance already exists.
	 */
	public static  MenuBaseViewManger getInstance(Context mcontext){
		mContext = mcontext;
		if(viewManger == null){
			viewManger = new MenuBaseViewManger();
		}
		return viewManger;
	}
	
	public View addNextImageBtn(){
		ImageView imageView = new ImageView(mContext, null, R.style.myownerItenRightLogo);
		imageView.setImageResource(R.drawable.arrow_all);
		return imageView;
	}

	public View addSelectImageBtn(){
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.apk_item_sel);
		return imageView;
	}

	/**
	 * The parsed switch flag picks the widget: false gives the arrow image, true gives a
	 * SlipSwitch bound to the parsed options.
	 */
	public View addOpitionView(String data){

		if(data == null){
			return null;
		}
		else{
			Log.v("data", "<<<<<<<<<<<<<<<<<<<<<<"+data);
			View view;
			ItemOptionData itemOptionData = (ItemOptionData) parseJson2Object(data, ItemOptionData.class);
			if(itemOptionData == null){
				return null;
			}
			if(!itemOptionData.getSwithFlag()){
				view = addNextImageBtn();
			}
			else
				view  = new SlipSwitch(mContext,itemOptionData);
			return view;
		}
	}
	
	public  View addslipView(String data){
		if(data == null){
			return null;
		}
		else{
			Log.v("data", "<<<<<<<<<<<<<<<<<<<<<<"+data);
			ItemOptionData itemOptionData = (ItemOptionData) parseJson2Object(data, ItemOptionData.class);
			if(itemOptionData == null){
				return null;
			}
			return new SlipSwitch(mContext,itemOptionData);
		}
	}
	
	public View addSwitchSlipView(ItemOptionData data,onDataChangeCallBack callBack){
		if(data == null){
			return null;
		}else
			return new SlipSwitch(mContext,data,callBack);
	}
	
	/**
	 * Unlike the other string builders, this one passes the data, null or not, straight to
	 * SettingMenuProgressBar and returns whatever its addValue gives.
	 */
	public View addProgressBarView(String data){
		SettingMenuProgressBar progressBar = new SettingMenuProgressBar(mContext, data);
		return progressBar.addValue();
	}
	
	public View addEditIPView(onDataChangeCallBack callBack,ItemData data){
		IPInputEditTextView inputEditTextView = new IPInputEditTextView(mContext, callBack,data);
		return inputEditTextView.initUIResource();
	}
	
	/**
	 * Only the info1 field of the parsed ItemInfoData is shown.
	 */
	public View addTextView(String data){
		TextView teView = new TextView(mContext);
		if(data == null){
			return null;
		}
		else{
		ItemInfoData itemInfoData = (ItemInfoData) parseJson2Object(data, ItemInfoData.class);
			if(itemInfoData == null){
				return null;
			}
			else
				teView.setText(itemInfoData.info1);
		}
		return teView;
	}
	
	public interface onDataChangeCallBack{
		
		void dataChange(int incValue);
		
		void dataSet(String name,String data);
	}
	
	public View addTextViewDirec(String data){
		TextView teView = new TextView(mContext);
		teView.setText(data);
		return teView;
	}
	
	/**
	 * Returns whatever JsonUtil.fromJson gives, so callers cast to the class they passed and check
	 * for null.
	 */
	private Object parseJson2Object(String jsonString,Class<?> instanceClass){
		Object object = JsonUtil.fromJson(jsonString, instanceClass);
		return object;
	}
}

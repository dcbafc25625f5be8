/*
 * Abstract view base that holds a context, an inflater and a LANTvControl for its subclasses.
 * setItemData stores the item and then calls onReadResourceValue, so subclasses read their values
 * from itemData there. JSON text is turned into objects through Google_Gson.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.itemdata.ItemData;
import com.syvovio.mscreensynergy.tools.Google_Gson;

public abstract class DefineBaseView extends View {
	protected Context mContext;
	protected ItemData itemData;
	protected LayoutInflater inflater;
	protected LANTvControl tvControl;

	public DefineBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Each view builds its own LANTvControl, though getCurrentData calls a static method of
		// that class instead.
		tvControl = new LANTvControl();
	}
	
	protected String getCurrentData(String pageName) {
		// Passes false as the second argument for every page name.
		return LANTvControl.getCurrentPageMenuData(pageName, false);
	}

	public void setItemData(final ItemData data) {
		this.itemData = data;
		onReadResourceValue();
	}
	
	// abstract method

	/**
	 * 读取页面的属性值
	 */
	public abstract void onReadResourceValue();

	/**
	 * 上报考功果数据
	 */
	public abstract void onReportData();

	/**
	 * java对象支持
	 */
	static public Object parseJsonToBean(String jsondata, Class<?> clazz) {
		return Google_Gson.fromJson(jsondata, clazz);
	}

}

/*
 * Extends the base page with three item references: an option item stored in mPictureAjust, an
 * item with sub-data stored in mNet, and a source item. Unlike GuidePageData these fields have no
 * @Expose, so a Gson instance that requires the annotation serializes only the inherited item
 * list.
 */
package com.syvovio.mscreensynergy.pagedata;

import com.syvovio.mscreensynergy.itemdata.ItemHaveSubData;
import com.syvovio.mscreensynergy.itemdata.ItemOptionData;
import com.syvovio.mscreensynergy.itemdata.ItemSourceData;

public class NormalPageData extends PageData{

	ItemOptionData mPictureAjust;
	
	ItemHaveSubData  mNet;
	
	ItemSourceData   mSource;
	
	public void setItemHaveSubData(ItemHaveSubData subData){
		this.mNet = subData;
	}
	
	public ItemHaveSubData getItemHaveSubData(){
		return this.mNet;
	}
	
	public ItemOptionData getItemOptionData(){
		return this.mPictureAjust;
	}
	
	public void setItemOptionData(ItemOptionData optionData){
		this.mPictureAjust = optionData;
	}
	
	public ItemSourceData getItemSourceData(){
		return this.mSource;
	}
	
	public void setItemSourceData(ItemSourceData data){
		this.mSource = data;
	}
	
}

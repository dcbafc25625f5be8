/*
 * Holds one photo entry: type, thumbnail, name, object id and total time, each with a getter and
 * setter. PhotoAdapter reads itemThumb directly and replaces it through setItemThumb when a
 * thumbnail arrives late.
 */
package com.syvovio.mscreensynergy.localpush;

import android.graphics.Bitmap;

public class PhotoItem {
	int itemType = 0;
	Bitmap itemThumb;
	String itemName;
	String objid;
	int localResTotalTime;
		
	/**
	 * Stores arguments as given; a null thumbnail is allowed and shows as an empty image in
	 * PhotoAdapter.
	 */
	public PhotoItem(int Type,Bitmap Thumb,String Name,String obj_id,int totalTime){
		itemType = Type;
		itemThumb = Thumb;
		itemName = Name;
		objid = obj_id;
		localResTotalTime = totalTime;
	}
	
	public int getItemType(){
		return itemType;
	}
	
	public void setItemType(int Type){
		itemType = Type;
	}
	
	public Bitmap getItemThumb(){
		return itemThumb;
	}
	
	public void setItemThumb(Bitmap Thumb){
		itemThumb = Thumb;
	}
	
	public String getItemName(){
		return itemName;
	}
	
	public void setItemName(String Name){
		itemName = Name;
	}
	
	public String getObiId(){
		return objid;
	}
	
	public void setObjid(String obj_id){
		objid = obj_id;
	}
	
	public void setLocalResTotalTime(int totalTime){
		localResTotalTime = totalTime;
	}
	
	
	public int getLocalResTotalTime(){
		return localResTotalTime;
	}
}

/*
 * Holds one video entry: type, thumbnail, name, object id, total time, size and take-time text,
 * each with a getter and setter. VideoAdapter reads itemThumb directly through package access and
 * shows size and takeTime together on one line.
 */
package com.syvovio.mscreensynergy.localpush;

import android.graphics.Bitmap;

public class VideoItem {
	
	int itemType = 0;
	Bitmap itemThumb;
	String itemName;
	String objid;
	int localResTotalTime;
	int size;
	/**
	 * Kept as text and shown unchanged by VideoAdapter after the size.
	 */
	String takeTime;
	
	/**
	 * Stores each argument as given without checks, so nulls pass straight through.
	 */
	public VideoItem(int Type,Bitmap Thumb,String Name,String obj_id,int totalTime,int File_size,String filetaketime){
		itemType = Type;
		itemThumb = Thumb;
		itemName = Name;
		objid = obj_id;
		localResTotalTime = totalTime;
		size = File_size;
		takeTime = filetaketime;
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
	
	public void setSize(int File_size){
		size = File_size;
	}
	
	public int getSize(){
		return size;
	}
	
	public void setTakeTime(String taketime){
		takeTime = taketime;
	}
	
	public String getTakeTime(){
		return takeTime;
	}
}
